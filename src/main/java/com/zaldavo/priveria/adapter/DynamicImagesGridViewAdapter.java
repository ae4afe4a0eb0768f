/*
 * Feeds a grid of image URLs, hiding any beyond the ninth unless showAll is set, and marks URLs
 * containing ".gif" with a badge. getView reuses cached cell views through ViewHolder and then
 * sizes the cell. A lone image is sized from its size string by setOneImageSize, while several
 * images become equal squares, three to the screen width. When items are hidden, the ninth cell
 * carries an overlay with the total count. Bitmaps are loaded with Glide against the application
 * instance.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.List;

public class DynamicImagesGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Dimensions of a single image, read only when the list holds exactly one URL; setOneImageSize
     * expects a pair wrapped in one character on each side, such as "[640,480]", and strips those
     * characters before parsing.
     */
    private String size;
    /**
     * When false, the grid is capped at nine cells and the last of them shows the total.
     */
    private boolean showAll;

    public DynamicImagesGridViewAdapter(Context context, List<String> list, String size,boolean showAll) {
        this.context = context;
        this.list = list;
        this.size = size;
        this.showAll = showAll;
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty grid.
        if(list==null){
            return 0;
        }
        if(!showAll){
            // Example: 14 URLs without showAll give 9 cells; 5 URLs give 5.
            return list.size()>9?9:list.size();
        }else{
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_images_gridview_item,parent,false);
            holder.Image = (ImageView) convertView.findViewById(R.id.Image);
            holder.showNum = (RelativeLayout) convertView.findViewById(R.id.showNum);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.showGif = (ImageView) convertView.findViewById(R.id.showGif);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.Image.getLayoutParams();
        // Sizing is skipped when the image has no layout params yet; otherwise the same params
        // object is edited and set back.
        if(params!=null){

                // Uses the full list size, not getCount, so a single URL keeps its own proportions
                // instead of becoming a square tile.
                if(list.size()==1){
                    setOneImageSize(size,holder.Image,0);
                }else{
                    // Three equal columns from the screen width less 34dp of spacing; on a 1080px
                    // screen where 34dp is 102px this gives (1080 - 102) / 3 = 326px squares.
                    int width = (StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 34)) / 3;
                        // The count overlay is handed the same params object before its width and
                        // height are set, so it ends up with exactly the image square's size.
                        holder.showNum.setLayoutParams(params);
                        params.height = width;
                        params.width = width;
                    // CENTER_CROP fills the square, cropping whichever side is longer.
                    holder.Image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            holder.Image.setLayoutParams(params);
        }
        // With showAll set, the overlay's visibility is never changed here and stays as the
        // inflated layout left it.
        if(!showAll){
            // Position 8 is the ninth and last visible cell; with 14 URLs it shows "14" followed
            // by the counter character.
            if(list.size() > 9 && position == 8){
                holder.showNum.setVisibility(View.VISIBLE);
                holder.num.setText(String.valueOf(list.size())+"张");
            }else{
                holder.showNum.setVisibility(View.GONE);
            }
        }
        // Glide is bound to the application rather than the adapter's context, so these loads
        // follow the application lifecycle, not an activity's.
        Glide.with(DBApplication.getInstance()).load(list.get(position)).asBitmap().dontAnimate().into(holder.Image);
        // The badge appears whenever ".gif" occurs anywhere in the URL.
        if(list.get(position).contains(".gif")){
            holder.showGif.setVisibility(View.VISIBLE);
        }else{
            holder.showGif.setVisibility(View.GONE);
        }
        return convertView;
    }
    private void setImageWidthHeight(String size, View view,int type,int imgWidth){
        int maxSize =DensityUtil.dip2px(DBApplication.getInstance(),220);
        int width =DensityUtil.dip2px(DBApplication.getInstance(),220);
        int height =DensityUtil.dip2px(DBApplication.getInstance(),220);
        if(size!=null&&size.length()>0){
            String[] size1=size.split(",");
            int w=DensityUtil.dip2px(DBApplication.getInstance(),220);
            if(size1!=null&&size1.length==2){
                String widthStr=size1[0].toString();
                if(widthStr!=null&&widthStr.length()>0){
                    w=Integer.parseInt(widthStr.substring(1).trim());
                }
                String heightStr=size1[1].toString();
                int h=DensityUtil.dip2px(DBApplication.getInstance(),220);
                if(heightStr!=null&&heightStr.length()>0){
                    h=Integer.parseInt(heightStr.substring(0,heightStr.length()-1).trim());
                }
                width=w;
                height=h;
            }
        }
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(type==50){
            imageParams.width = DensityUtil.dip2px(DBApplication.getInstance(),125);
            imageParams.height = DensityUtil.dip2px(DBApplication.getInstance(),126);
        }else{
            float w = (float)width / maxSize;
            float h = (float)height / maxSize;
            if(w > h){
                h = w;
            }
            if(h >= 1){
                imageParams.width = (int)(width / h);
                imageParams.height = (int)(height / h);
                if(imageParams.width < imgWidth){
                    if(imageParams.height < maxSize){
                        imageParams.height = (int) ((float)imgWidth / imageParams.width * imageParams.height);
                        if(imageParams.height > maxSize){
                            imageParams.height = maxSize;
                        }
                    }else{
                        imageParams.width = imgWidth;
                    }
                }
            }else{
                int cHeight = DensityUtil.dip2px(DBApplication.getInstance(),90);
                if(width >= cHeight && height >= cHeight){
                    imageParams.width = width;
                    imageParams.height = height;
                }else if(width < cHeight){
                    imageParams.width = cHeight;
                    imageParams.height = (int)((float)height * cHeight / width);
                    if(imageParams.height < cHeight){
                        imageParams.height = cHeight;
                        imageParams.width = (int)((float)width * cHeight / height);
                    }
                }else if(height < cHeight){
                    imageParams.height = cHeight;
                    imageParams.width = (int)((float)width * cHeight / height);
                    if(imageParams.width < cHeight){
                        imageParams.width = cHeight;
                        imageParams.height = (int)((float)height * cHeight / width);
                    }
                }
            }
        }
        view.setLayoutParams(imageParams);
    }

    /**
     * Fits one image inside a maxSize (220dp) box by its height-to-width ratio. A ratio of 2 or
     * more gives a 110dp-wide strip at full height; 1 to 2 keeps full height and scales the width;
     * 0.5 to 1 keeps full width and scales the height; below 0.5 gives a 110dp-high strip at full
     * width. Type 50 instead forces a fixed 125 by 126 dp box.
     */
    private void setOneImageSize(String size, View view,int type){
        int maxSize =DensityUtil.dip2px(DBApplication.getInstance(),220);
        int width =DensityUtil.dip2px(DBApplication.getInstance(),220);
        int height =DensityUtil.dip2px(DBApplication.getInstance(),220);
        int scale = DensityUtil.dip2px(DBApplication.getInstance(),110);
        // Parsed numbers are used as given, not converted from dp, so only their ratio matters; a
        // null or empty string keeps the 220 by 220 defaults, ratio 1, which yields a full maxSize
        // square.
        if(size!=null&&size.length()>0){
            String[] size1=size.split(",");
            int w=DensityUtil.dip2px(DBApplication.getInstance(),220);
            if(size1!=null&&size1.length==2){
                String widthStr=size1[0].toString();
                if(widthStr!=null&&widthStr.length()>0){
                    // A non-numeric part makes parseInt throw NumberFormatException, which
                    // propagates out of getView.
                    w=Integer.parseInt(widthStr.substring(1).trim());
                }
                String heightStr=size1[1].toString();
                int h=DensityUtil.dip2px(DBApplication.getInstance(),220);
                if(heightStr!=null&&heightStr.length()>0){
                    h=Integer.parseInt(heightStr.substring(0,heightStr.length()-1).trim());
                }
                width=w;
                height=h;
            }
        }
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if(type == 50){
            imageParams.width = DensityUtil.dip2px(DBApplication.getInstance(),125);
            imageParams.height = DensityUtil.dip2px(DBApplication.getInstance(),126);
        }else{
            // Example: "[640,480]" gives 0.75, so the width becomes maxSize and the height 480 *
            // maxSize / 640, three quarters of maxSize. A zero width makes the ratio infinite
            // (tall strip), and zero for both makes it NaN, which matches no branch and leaves the
            // params unchanged.
            float currentScale = (float)height / width;
            if(currentScale >= 2){
                imageParams.width = scale;
                imageParams.height = maxSize;
            }else if(currentScale >= 1 && currentScale < 2){
                imageParams.height = maxSize;
                imageParams.width = (int)(width * ((float)maxSize/height));
            }else if(currentScale >= 0.5 && currentScale < 1){
                imageParams.height = (int)(height * ((float)maxSize/width));
                imageParams.width = maxSize;
            }else if(currentScale < 0.5){
                imageParams.height = scale;
                imageParams.width = maxSize;
            }
        }
        view.setLayoutParams(imageParams);
    }
    /**
     * Views are looked up once at inflation and kept in the cell's tag, so recycled cells skip
     * findViewById.
     */
    class ViewHolder{
        ImageView Image;
        RelativeLayout showNum;
        TextView num;
        ImageView showGif;
    }
}
