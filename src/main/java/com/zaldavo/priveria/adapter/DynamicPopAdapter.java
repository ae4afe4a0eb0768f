/*
 * Binds feed entries to cards in a RecyclerView: an avatar cropped to a circle, the nickname, a
 * paid marker, optional text, and one cover picture. The cover is the first image of a type 1
 * entry or the video cover of a type 2 entry. onBindViewHolder sizes it through setViewSize, which
 * caches a pixel size per URL in hashMap and gives the cover's container the same size. It then
 * loads the bitmap at exactly that size over a color picked at random from img_bg_resources. A
 * fresh token in the cover's tag lets a finished load check that the holder was not rebound
 * meanwhile, and taps go to DynamicClickEvent with an area code and the bound position.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DynamicPopAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DynamicItemModel> list;
    /**
     * Cover width in pixels: half of the screen width left after a 3dp gap, computed once in the
     * constructor.
     */
    private int halfWidth;
    /**
     * Cover sizes keyed by image or cover URL, so a URL seen before reuses its size without
     * reparsing.
     */
    private HashMap<String,SizeModel> hashMap;
    private Random random;
    /**
     * Placeholder colors; onBindViewHolder picks one at random on each bind.
     */
    public int img_bg_resources[] = new int[]{
            R.color.cA3C4CD,
            R.color.cF1EBC6,
            R.color.cD8EBCE,
            R.color.cFBF0DC,
            R.color.cF0E3F5,
            R.color.cDFDEF4
    };
    public interface DynamicClickEvent{
        // eventType: 0 avatar, 1 header area, 3 image/video, 9 text
        void onClick(int eventType,int position,String emojiChar);
    }
    /**
     * Receives every tap; the listeners call it without a null check.
     */
    private DynamicClickEvent dynamicClickEvent;
    public DynamicPopAdapter(Context context, List<DynamicItemModel> list,DynamicClickEvent dynamicClickEvent) {
        this.context = context;
        this.list = list;
        this.dynamicClickEvent = dynamicClickEvent;
        halfWidth = (StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 3)) / 2;
        hashMap = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_new_layout_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        holder.head_layout = (RelativeLayout) view.findViewById(R.id.head_layout);
        holder.head_image = (ImageView) view.findViewById(R.id.head_image);
        holder.is_living = (TextView) view.findViewById(R.id.is_living);
        holder.user_name = (TextView) view.findViewById(R.id.user_name);
        holder.secret = (ImageView) view.findViewById(R.id.secret);
        holder.secret_info = (TextView) view.findViewById(R.id.secret_info);
        holder.follow = (TextView) view.findViewById(R.id.follow);
        holder.dy_info = (TextView) view.findViewById(R.id.dy_info);
        holder.video_area = (LinearLayout) view.findViewById(R.id.video_area);
        holder.video_image_layout = (RelativeLayout) view.findViewById(R.id.video_image_layout);
        holder.video_image = (ImageView) view.findViewById(R.id.video_image);
        holder.playImage = (ImageView) view.findViewById(R.id.playImage);
        holder.imageLayout = (LinearLayout) view.findViewById(R.id.imageLayout);
        holder.gifLayout = (ImageView) view.findViewById(R.id.gifLayout);
        holder.imageNum = (TextView) view.findViewById(R.id.imageNum);
        return holder;
    }
    @Override
    public long getItemId(int position) {
        // The entry's tid, not the position, serves as the item id.
        return list.get(position).tid;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final DynamicItemModel dynamicItemModel = list.get(position);
        // A randomly chosen default avatar shows while the real one loads.
        int defaultImage=StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance())
                .load(dynamicItemModel.headimg)
                .placeholder(defaultImage)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.head_image);
        viewHolder.user_name.setText(dynamicItemModel.nickname);
        // Any positive price shows both secret views; zero or less hides them.
        if(dynamicItemModel.price>0){
            viewHolder.secret.setVisibility(View.VISIBLE);
            viewHolder.secret_info.setVisibility(View.VISIBLE);
        }else{
            viewHolder.secret.setVisibility(View.GONE);
            viewHolder.secret_info.setVisibility(View.GONE);
        }

        if(dynamicItemModel.text!=null&&dynamicItemModel.text.length()>0){
            viewHolder.dy_info.setVisibility(View.VISIBLE);
            viewHolder.dy_info.setText(dynamicItemModel.text);
        }else{
            viewHolder.dy_info.setVisibility(View.GONE);
        }

        if(random==null){
            random = new Random();
        }
        int index = 0;
        // nextInt(6) yields 0 to 5; the bound check falls back to the first color if the array
        // holds fewer than six entries.
        int randomIndex = random.nextInt(6);
        if(randomIndex < img_bg_resources.length){
            index = randomIndex;
        }
        final int res_index = img_bg_resources[index];
        // A new token on each bind: load callbacks compare it with the tag and drop their bitmap
        // if the holder has been rebound since, so a slow load cannot paint another entry's cover.
        // The tag key is the cover view's own id resource.
        final Object loadToken = new Object();
        viewHolder.video_image.setTag(R.id.video_image, loadToken);
        // Type 1 needs at least one image; its size comes from imgSize, a JSON array whose first
        // element describes img.get(0).
        if(dynamicItemModel.type==1&&dynamicItemModel.img != null &&dynamicItemModel.img.size()>0){
            viewHolder.playImage.setVisibility(View.GONE);
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            if( dynamicItemModel.img.size() < 10){
                viewHolder.imageNum.setText(String.valueOf(dynamicItemModel.img.size()));
            }else{
                viewHolder.imageNum.setText(String.valueOf(dynamicItemModel.img.size()));
            }
            // Any parse or sizing exception is swallowed, so the bind still reaches addClickEvent.
            try {
                JSONArray jsonArray = JSON.parseArray(dynamicItemModel.imgSize);
                if(jsonArray!=null&&jsonArray.size()>0) {
                    // The element's text is wrapped in one character on each side, e.g.
                    // "[640,480]"; stripping them leaves "640,480" for setViewSize.
                    String size = jsonArray.get(0).toString();
                    SizeModel sizeModel = setViewSize(size.substring(1, size.length() - 1), viewHolder.video_image, viewHolder.video_image_layout
                            ,dynamicItemModel.img.get(0));
                    // No load runs without a usable size; override makes Glide decode the bitmap
                    // at the cell's pixel size.
                    if(sizeModel != null && sizeModel.width > 0 && sizeModel.height > 0){
                        Glide.with(DBApplication.getInstance())
                                .load(dynamicItemModel.img.get(0))
                                .asBitmap()
                                .override(sizeModel.width,sizeModel.height)
                                .placeholder(res_index)
                                .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                if(viewHolder.video_image.getTag(R.id.video_image) == loadToken){
                                    viewHolder.video_image.setImageBitmap(resource);
                                }

                            }
                        });
                    }
                    // The GIF badge follows the first image URL only.
                    if(dynamicItemModel.img.get(0).contains(".gif")){
                        viewHolder.gifLayout.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.gifLayout.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){

            }

        }else if(dynamicItemModel.type==2){
            viewHolder.playImage.setVisibility(View.VISIBLE);
            viewHolder.imageLayout.setVisibility(View.GONE);
            // videoSize is outside the try, so a type 2 entry must carry a non-null videoSize in
            // the same wrapped "w,h" form, or the exception escapes onBindViewHolder.
            SizeModel sizeModel = setViewSize(dynamicItemModel.videoSize.substring(1,dynamicItemModel.videoSize.length()-1), viewHolder.video_image, viewHolder.video_image_layout
                    ,dynamicItemModel.cover);
            if(sizeModel != null && sizeModel.width > 0 && sizeModel.height > 0){
                Glide.with(DBApplication.getInstance())
                        .load(dynamicItemModel.cover)
                        .asBitmap()
                        .override(sizeModel.width,sizeModel.height)
                        .placeholder(res_index)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                if(viewHolder.video_image.getTag(R.id.video_image) == loadToken){
                                    viewHolder.video_image.setImageBitmap(resource);
                                }

                            }
                        });
            }
            // Unlike type 1, the cover URL is null-checked before the GIF test.
            if(dynamicItemModel.cover !=null && dynamicItemModel.cover.contains(".gif")){
                viewHolder.gifLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.gifLayout.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind and capture this bind's position, which is what the
        // callback receives.
        addClickEvent(viewHolder,position,dynamicItemModel.type);
    }
    /**
     * Each callback passes null for emojiChar.
     */
    private void addClickEvent(final ViewHolder viewHolder,final int position,final int type){
        viewHolder.head_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(0,position,null);
            }
        });
        viewHolder.head_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(1,position,null);
            }
        });
        viewHolder.video_image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(3,position,null);
            }
        });
        viewHolder.dy_info.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dynamicClickEvent.onClick(9,position,null);
            }
        });
    }

    /**
     * Returns the cover size in pixels after applying it to view and parentView, or null when view
     * has no layout params. On a cache miss, a missing second part throws
     * ArrayIndexOutOfBoundsException and a non-numeric one throws NumberFormatException, and
     * nothing is cached.
     */
    private SizeModel setViewSize(String size, View view,View parentView,String key){
        SizeModel sizeModel ;
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(imageParams!=null){
            sizeModel = hashMap.get(key);
            if(sizeModel != null){
                imageParams.width = sizeModel.width;
                imageParams.height = sizeModel.height;
                view.setLayoutParams(imageParams);
                setParentViewSize(parentView,sizeModel);
                return sizeModel;
            }else{
                // the size string must still parse as "width,height"
                Integer.parseInt(size.split(",")[0].trim());
                Integer.parseInt(size.split(",")[1].trim());
                // The parsed numbers are discarded: every new key gets halfWidth and 1.624 times
                // that as height.
                imageParams.width = halfWidth;
                imageParams.height = (int)(imageParams.width * 1.624);
                // Caps tall covers: with halfWidth 500 the height is 812px, and it is kept only
                // while that stays under 330dp in pixels.
                if(imageParams.height >= DensityUtil.dip2px(context,330)){
                    imageParams.height = DensityUtil.dip2px(context, 330);
                }
                view.setLayoutParams(imageParams);
                sizeModel = new SizeModel(imageParams.width,imageParams.height);
                // Cached under the URL, so later binds of the same URL take the cache branch
                // above.
                hashMap.put(key,sizeModel);
                setParentViewSize(parentView,sizeModel);
                return sizeModel;
            }
        }

        return null;
    }
    /**
     * Pixel width and height of a cover, shared between the cache and the Glide override.
     */
    private class SizeModel{
        public SizeModel(int width,int height){
            this.width = width;
            this.height = height;
        }
        public int width;
        public int height;
    }
    /**
     * Views are looked up once in onCreateViewHolder and reused on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView head_image,secret,video_image,playImage,gifLayout;
        LinearLayout video_area,imageLayout;
        RelativeLayout head_layout,video_image_layout;
        TextView is_living,user_name,secret_info,follow,dy_info,imageNum;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * parentView's params are cast to LinearLayout.LayoutParams, so it must sit in a LinearLayout;
     * the container then takes the cover's exact size.
     */
    public void setParentViewSize(View view,SizeModel sizeModel){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if(params!=null){
            params.width=sizeModel.width;
            params.height=sizeModel.height;
            view.setLayoutParams(params);
        }
    }
}
