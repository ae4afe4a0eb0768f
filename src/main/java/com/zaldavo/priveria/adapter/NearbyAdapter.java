/*
 * Feeds a RecyclerView with three row kinds: a banner row at position 0 that holds a paged
 * carousel of top lives and a filter button, a splendid row at position 6 that holds a strip of
 * popular lives, and one row per nearby user at every other position. The setters fill private
 * lists, and getItemCount, getItemViewType and onBindViewHolder all read those lists together, so
 * the splendid row exists only while popular lives are set and there are more than six nearby
 * users. Tapping a row opens a live stream screen or a personal page through an Intent, and
 * tapping the banner's filter is posted on the EventBus default bus. The setters for top and
 * popular lives do not redraw anything, so their data appears at the next bind, such as the full
 * redraw triggered by setNearUserData.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.NearUserbeen;
import com.zaldavo.priveria.data.PopularLivesBeen;
import com.zaldavo.priveria.data.TopLivesBeen;
import com.zaldavo.priveria.event.ShowNearbyDialogEvent;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.SplendidLiveActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.calrilia.emotionkeyboard.utils.DisplayUtils;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class NearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Each list is created here and is only cleared and refilled by the setters. The banner pager
     * and the click listeners read the same list objects, so they see their contents as they are
     * at the moment of use.
     */
    private List<TopLivesBeen> topLivesBeenList = new ArrayList<>();
    private List<PopularLivesBeen> popularLivesBeenList=new ArrayList<>();
    private List<NearUserbeen> nearUserbeenList = new ArrayList<>();

    /**
     * These type codes are returned by getItemViewType and switched on when creating and binding
     * rows. Any other code leaves onCreateViewHolder returning null.
     */
    public final int BANNER = 1;
    public final int NEARBY = 2;
    public final int SPLENDID=3;

    /**
     * Set through setLastIndex. When true, the last nearby user row shows its footer.
     */
    private boolean isLastIndex;
    private boolean isrefresh;
    /**
     * Raised by setPopularLiveData and lowered by the first SPLENDID bind after it. The popular
     * strip is therefore rebuilt once per data set, and later binds leave the holder's existing
     * child views in place.
     */
    private boolean isSetPopularData;

    /**
     * This is the adapter position of the splendid row: the banner and five nearby users sit above
     * it. It matches the position>5 shift in onBindViewHolder.
     */
    private int splendidIndex=6;

    public NearbyAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored, and no redraw happens. With isrefresh true the current users are
     * replaced; otherwise the new page is appended. Either way the whole list is redrawn, which
     * also shows any top or popular data set beforehand.
     */
    public void setNearUserData(List<NearUserbeen> nearUserbeenList, boolean isrefresh) {
        this.isrefresh = isrefresh;
        if (nearUserbeenList != null) {
            if (isrefresh) {
                this.nearUserbeenList.clear();
            }
            this.nearUserbeenList.addAll(nearUserbeenList);
            notifyDataSetChanged();
        }
    }


    /**
     * Replaces the top lives, and null is ignored. No change is notified, so the carousel shows
     * the new data only when the banner row is next bound.
     */
    public void setTopLiveData(List<TopLivesBeen> topLivesBeenList){
        if(topLivesBeenList!=null){
            this.topLivesBeenList.clear();
            this.topLivesBeenList.addAll(topLivesBeenList);
        }
    }

    /**
     * 设置精彩 直播数据
     */
    public void setPopularLiveData(List<PopularLivesBeen> popularLivesBeenList){
        // A null list leaves both the stored lives and the rebuild flag unchanged.
        if(popularLivesBeenList!=null){
            isSetPopularData=true;
            this.popularLivesBeenList.clear();
            this.popularLivesBeenList.addAll(popularLivesBeenList);
        }
    }

    public void setLastIndex(boolean lastIndex) {
        this.isLastIndex = lastIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a type code other than BANNER, NEARBY or SPLENDID.
        RecyclerView.ViewHolder viewHolder=null;
        switch (viewType) {
            case BANNER:
                viewHolder=new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_nearby_banner,parent,false));
                break;
            case NEARBY:
                viewHolder=new NearbyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby,parent,false));
                break;
            case SPLENDID:
                viewHolder=new SplendidViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_splendid_live,parent,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case BANNER:
                BannerViewHolder bannerViewHolder= (BannerViewHolder) holder;
                // A new pager adapter is attached on every bind, so the carousel is rebuilt from
                // the current topLivesBeenList each time the banner row is bound.
                NearbyBannerAdapter nearbyBannerAdapter=new NearbyBannerAdapter();
                // The margin between pages is 30 px. Up to three pages on each side of the current
                // one stay instantiated, so a carousel of a few lives is not recreated while
                // swiping.
                bannerViewHolder.nearby_banner_viewpager.setPageMargin(30);
                bannerViewHolder.nearby_banner_viewpager.setOffscreenPageLimit(3);
                bannerViewHolder.nearby_banner_viewpager.setAdapter(nearbyBannerAdapter);
                bannerViewHolder.filter_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new ShowNearbyDialogEvent());
                    }
                });
                // With no top lives the carousel area is hidden, but the filter bar stays usable.
                if(topLivesBeenList.size()==0){
                    bannerViewHolder.hot_live_layout.setVisibility(View.GONE);
                } else {
                    bannerViewHolder.hot_live_layout.setVisibility(View.VISIBLE);
                    int index=0;
                    // With two or more lives the pager opens on page 1. For two or three lives,
                    // the page swap in NearbyBannerAdapter puts the first list item on that page.
                    // A single live stays on page 0, and the dot for the opening page is
                    // highlighted.
                    if(topLivesBeenList!=null && topLivesBeenList.size()>1){
                        bannerViewHolder.nearby_banner_viewpager.setCurrentItem(1);
                        index=1;
                    } else {
                        index=0;
                    }
                    setPagerPoint(bannerViewHolder.point_layout,index);
                }
                // Old listeners are removed first, so a rebound holder does not gather one extra
                // listener per bind.
                bannerViewHolder.nearby_banner_viewpager.clearOnPageChangeListeners();
                bannerViewHolder.nearby_banner_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Dots follow the page position, not the swapped list index.
                        setPagerPoint(bannerViewHolder.point_layout,i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                break;
            case NEARBY:
                final NearbyViewHolder nearbyViewHolder= (NearbyViewHolder) holder;
                // skip the banner and splendid rows to get the index into nearUserbeenList
                position--;
                // Example with popular lives and ten users: there are 12 rows. Positions 1–5 map
                // to indexes 0–4, position 6 is the splendid row, and positions 7–11 map to
                // indexes 5–9. With six or fewer users no position passes 6, so this second shift
                // never fires.
                if(popularLivesBeenList.size()>0 && position>5){
                    position--;
                }
                // Captured for the click listener, which looks the user up again in the list at
                // tap time.
                int finalPosition=position;

                // A random default avatar is used as the placeholder while the head image loads,
                // and the image is passed through CropCircleBroderTransformation.
                int defaulId = StaticConstantClass.getRandomDefaultHeaderImage();
                Glide.with(mContext).load(nearUserbeenList.get(finalPosition).headimg).centerCrop()
                        .placeholder(defaulId).dontAnimate()
                        .transform(new BitmapTransformation[]{new CropCircleBroderTransformation(mContext)})
                        .into(nearbyViewHolder.head_img);

                // An on_live value of 1 marks a user who is streaming now. The animated badge from
                // the app assets is shown, and tapping the row opens the stream instead of the
                // profile.
                if (nearUserbeenList.get(finalPosition).on_live == 1) {
                    nearbyViewHolder.living_layout.setVisibility(View.VISIBLE);
                    nearbyViewHolder.living_img.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load("file:///android_asset/living.gif").into(nearbyViewHolder.living_img);
                } else {
                    nearbyViewHolder.living_layout.setVisibility(View.GONE);
                    nearbyViewHolder.living_img.setVisibility(View.GONE);
                }

                nearbyViewHolder.title_txt.setText(nearUserbeenList.get(finalPosition).username);
                // Gender 1 shows the man icon and 2 the woman icon; any other value hides the
                // icon.
                if (nearUserbeenList.get(finalPosition).gender == 1) {
                    nearbyViewHolder.gender.setVisibility(View.VISIBLE);
                    nearbyViewHolder.gender.setImageResource(R.drawable.gender_man);
                } else if (nearUserbeenList.get(finalPosition).gender == 2) {
                    nearbyViewHolder.gender.setVisibility(View.VISIBLE);
                    nearbyViewHolder.gender.setImageResource(R.drawable.gender_woman);
                } else {
                    nearbyViewHolder.gender.setVisibility(View.GONE);
                }
                StaticConstantClass.setUserVipRank(nearUserbeenList.get(finalPosition).member, nearbyViewHolder.vip);
                nearbyViewHolder.gvl_grade.loadGradeData(nearUserbeenList.get(finalPosition).rank);
                if (nearUserbeenList.get(finalPosition).is_auth == 1) {
                    nearbyViewHolder.auth.setVisibility(View.VISIBLE);
                } else {
                    nearbyViewHolder.auth.setVisibility(View.GONE);
                }
                // Relation info takes priority over the user's signature, and each has its own
                // text colour. With neither present, the text is set to empty.
                if (!TextUtils.isEmpty(nearUserbeenList.get(finalPosition).relation_info)) {
                    nearbyViewHolder.sgin_txt.setTextColor(mContext.getResources().getColor(R.color.c247FFD));
                    nearbyViewHolder.sgin_txt.setText(nearUserbeenList.get(finalPosition).relation_info);
                } else if (!TextUtils.isEmpty(nearUserbeenList.get(finalPosition).user_sign)) {
                    nearbyViewHolder.sgin_txt.setTextColor(mContext.getResources().getColor(R.color.c788296));
                    nearbyViewHolder.sgin_txt.setText(nearUserbeenList.get(finalPosition).user_sign);
                } else {
                    nearbyViewHolder.sgin_txt.setText("");
                }

                // The footer is shown for an item flagged lastPage, or when setLastIndex(true) was
                // called and this index is the last one in nearUserbeenList.
                if(nearUserbeenList.get(finalPosition).lastPage || (isLastIndex && finalPosition==nearUserbeenList.size()-1)){
                    nearbyViewHolder.bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    nearbyViewHolder.bottom_layout.setVisibility(View.GONE);
                }

                // The login time is divided by 1000 before it is formatted, and the label "刚刚下线"
                // is shortened to "刚刚". When getTimeInfo returns null the location text is not
                // set, so a reused row keeps its earlier text.
                String location=ToolUtils.getTimeInfo(nearUserbeenList.get(finalPosition).login_time/1000L);
                if(location!=null && location.equals("刚刚下线")){
                    location="刚刚";
                }
                if(location!=null) {
                    nearbyViewHolder.location.setText(nearUserbeenList.get(finalPosition).distance + " " +location );
                }

                nearbyViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For a live user, any open StreamLookActivity is popped first. A new one
                        // is then started with numtype 4, type 1 and the user's live_id. Other
                        // users open NewPersonalActivity with user_id passed as a string.
                        if (nearUserbeenList.get(finalPosition).on_live == 1) {
                            if (ScreenManager.getScreenManager() != null) {
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            }
                            Intent it = new Intent(mContext, StreamLookActivity.class);
                            it.putExtra("numtype", 4);
                            it.putExtra("type", 1);
                            it.putExtra("live_id", nearUserbeenList.get(finalPosition).live_id);
                            it.putExtra("cover", "");
                            mContext.startActivity(it);
                        } else {
                            Intent it = new Intent(mContext, NewPersonalActivity.class);
                            it.putExtra("isclose", true);
                            it.putExtra("user_id", String.valueOf(nearUserbeenList.get(finalPosition).user_id));
                            mContext.startActivity(it);
                        }
                    }
                });
                break;
            case SPLENDID:
                // Runs only once after each setPopularLiveData call. Without this check, every
                // rebind would inflate the whole strip again.
                if(isSetPopularData) {
                isSetPopularData=false;
                SplendidViewHolder splendidViewHolder = (SplendidViewHolder) holder;
                splendidViewHolder.more_live_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(mContext, SplendidLiveActivity.class);
                        mContext.startActivity(it);
                        MobclickAgent.onEvent(mContext, "100203");
                    }
                });
                // Old cover views are removed before the strip is refilled, so the covers are not
                // duplicated.
                splendidViewHolder.splendid_layout.removeAllViews();
                for (int i = 0; i < popularLivesBeenList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_splendid, null);
                    ImageView cover_img = view.findViewById(R.id.cover_img);
                    TextView name_txt = view.findViewById(R.id.name_txt);
                    TextView location_txt=view.findViewById(R.id.location);
                    // Three square covers fit across the screen after 30 dp of spacing. For
                    // example, a 1080 px width at density 3 gives (1080 - 90) / 3 = 330 px. The
                    // cast expects item_splendid to place cover_img inside a LinearLayout.
                    int topLiveImgSzie = (StaticConstantClass.screenWidth - DisplayUtils.dp2px(mContext, 30)) / 3;
                    LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) cover_img.getLayoutParams();
                    imgLp.width = topLiveImgSzie;
                    imgLp.height = topLiveImgSzie;
                    cover_img.setLayoutParams(imgLp);

                    Glide.with(mContext).load(popularLivesBeenList.get(i).cover)
                            .placeholder(R.drawable.newpage_default)
                            .bitmapTransform(new CenterCrop(mContext),new RoundedCornersTransformation(mContext, 10,0, RoundedCornersTransformation.CornerType.ALL))
                            .into(cover_img);
                    name_txt.setText(popularLivesBeenList.get(i).username);
                    location_txt.setText(popularLivesBeenList.get(i).distance);
                    splendidViewHolder.splendid_layout.addView(view);
                    // Copied so that each listener opens the live from its own loop pass.
                    int finalIndex = i;
                    cover_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ScreenManager.getScreenManager() != null) {
                                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                            }
                            Intent it = new Intent(mContext, StreamLookActivity.class);
                            it.putExtra("numtype", 4);
                            it.putExtra("type", 1);
                            it.putExtra("live_id", popularLivesBeenList.get(finalIndex).liveId);
                            it.putExtra("cover", "");
                            mContext.startActivity(it);
                            MobclickAgent.onEvent(mContext, "100202");
                        }
                    });
                }
             }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The banner row (the filter bar, and the top lives when there are any) is always counted.
        int count=1;
        // This uses the same condition as getItemViewType, so the counts and types agree. For
        // example, ten users plus popular lives give 10 + 1 + 1 = 12 rows, while six users give 6
        // + 1 = 7 rows and no splendid row.
        if(popularLivesBeenList.size()>0 && nearUserbeenList.size()>6){
            count +=1;
        }
        return nearUserbeenList.size() + count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner even when there are no users, so an empty user list still shows
        // one row.
        if(position==0){
            return BANNER;
        } else if(popularLivesBeenList.size()!=0 && nearUserbeenList.size()>6 && position == splendidIndex){
            return SPLENDID;
        } else {
            return NEARBY;
        }
    }

    /**
     * 设置 rollingpageview 点
     */
    private void setPagerPoint(LinearLayout point_layout, int pos) {
        // Rebuilds the dots from scratch: one 6 dp dot per top live, spaced 6 dp apart, with the
        // dot at pos highlighted. A pos outside the list highlights none, and an empty list leaves
        // the layout empty.
        point_layout.removeAllViews();
        LinearLayout.LayoutParams rollpointlp;
        if (topLivesBeenList != null && topLivesBeenList.size() > 0) {
            for (int i = 0; i < topLivesBeenList.size(); i++) {
                ImageView point = new ImageView(mContext);
                rollpointlp = new LinearLayout.LayoutParams(DisplayUtils.dp2px(mContext, 6), DisplayUtils.dp2px(mContext, 6));

                if (i == 0) {
                    rollpointlp.leftMargin = 0;
                } else {
                    rollpointlp.leftMargin = DisplayUtils.dp2px(mContext, 6);
                }
                if (i == pos) {
                    point.setImageResource(R.drawable.shape_point_f60549);
                } else {
                    point.setImageResource(R.drawable.shape_point_c9c9c9);
                }
                point_layout.addView(point, rollpointlp);
            }
        }
    }

    /**
     * Pages the top lives. It reads the outer topLivesBeenList directly, so its page count always
     * follows that list.
     */
    private class NearbyBannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topLivesBeenList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=LayoutInflater.from(container.getContext()).inflate(R.layout.nearby_hot_recommend,container,false);
            ImageView banner_img=view.findViewById(R.id.banner_img);
            ImageView top_img=view.findViewById(R.id.top_img);
            int currentIndex=position;
            // swap the first two pages so the top-ranked live sits in the middle
            if (topLivesBeenList != null) {
                // For three lives, page 0 shows item 1 with the no_2 badge, page 1 shows item 0
                // with no_1, and page 2 shows item 2 with no_3. Other list sizes keep pages and
                // items aligned, and items past index 2 get no badge here.
                if (topLivesBeenList.size() == 3) {
                    switch (currentIndex) {
                        case 0:
                            currentIndex = 1;
                            break;
                        case 1:
                            currentIndex = 0;
                            break;
                    }
                } else if (topLivesBeenList.size() == 2) {
                    switch (currentIndex) {
                        case 0:
                            currentIndex = 1;
                            break;
                        case 1:
                            currentIndex = 0;
                            break;
                    }
                }
            }
            switch (currentIndex) {
                case 0:
                    top_img.setImageResource(R.drawable.no_1);
                    break;
                case 1:
                    top_img.setImageResource(R.drawable.no_2);
                    break;
                case 2:
                    top_img.setImageResource(R.drawable.no_3);
                    break;
            }
            Glide.with(mContext).load(topLivesBeenList.get(currentIndex).cover)
                    .bitmapTransform(new CenterCrop(mContext),new RoundedCornersTransformation(mContext, 25,0, RoundedCornersTransformation.CornerType.ALL))
                    .into(banner_img);
            // Captured so the tap opens the same live whose cover this page shows.
            int finalCurrentIndex = currentIndex;
            banner_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ScreenManager.getScreenManager() != null) {
                        ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                    }

                    Intent it = new Intent(mContext, StreamLookActivity.class);
                    it.putExtra("numtype", 4);
                    it.putExtra("type", 1);
                    it.putExtra("live_id", topLivesBeenList.get(finalCurrentIndex).liveId);
                    it.putExtra("cover", "");
                    mContext.startActivity(it);

                    MobclickAgent.onEvent(mContext, "100201");
                }
            });
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager destroy and recreate every page each
            // time this adapter reports a data change.
            return POSITION_NONE;
        }
    }

    /**
     * Holds the views of one nearby user row. They are looked up once when the holder is created
     * and reused on every bind.
     */
    public class NearbyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_layout;
        RelativeLayout living_layout;
        ImageView head_img;
        ImageView living_img;
        TextView title_txt;
        ImageView gender;
        ImageView vip;
        GradeViewLayout gvl_grade;
        ImageView auth;
        TextView sgin_txt;
        TextView location;
        LinearLayout bottom_layout;

        public NearbyViewHolder(View itemView) {
            super(itemView);
            item_layout=itemView.findViewById(R.id.item_layout);
            living_layout=itemView.findViewById(R.id.living_layout);
            head_img=itemView.findViewById(R.id.head_img);
            living_img=itemView.findViewById(R.id.living_img);
            title_txt=itemView.findViewById(R.id.title_txt);
            gender=itemView.findViewById(R.id.gender);
            vip=itemView.findViewById(R.id.vip);
            gvl_grade=itemView.findViewById(R.id.gvl_grade);
            auth=itemView.findViewById(R.id.auth);
            sgin_txt=itemView.findViewById(R.id.sgin_txt);
            location=itemView.findViewById(R.id.location);
            bottom_layout=itemView.findViewById(R.id.bottom_layout);
        }
    }

    public class SplendidViewHolder extends RecyclerView.ViewHolder {

        LinearLayout more_live_layout;
        LinearLayout splendid_layout;
        public SplendidViewHolder(View itemView){
            super(itemView);
            more_live_layout=itemView.findViewById(R.id.more_live_layout);
            splendid_layout=itemView.findViewById(R.id.splendid_layout);
        }
    }

    /**
     * Holds the carousel, its dots, the filter button and the hot live area of the banner row.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ViewPager nearby_banner_viewpager;
        LinearLayout point_layout;
        LinearLayout filter_layout;
        LinearLayout hot_live_layout;

        public BannerViewHolder(View itemView) {
            super(itemView);
            nearby_banner_viewpager=itemView.findViewById(R.id.nearby_banner_viewpager);
            point_layout=itemView.findViewById(R.id.point_layout);
            filter_layout=itemView.findViewById(R.id.filter_layout);
            hot_live_layout=itemView.findViewById(R.id.hot_live_layout);

            // The pager is the screen width minus 40 dp wide, and 15/33 of that width tall.
            // Multiplying before dividing limits integer rounding: a 1080 px screen at density 3
            // gives 960 by 436 px. The cast expects the pager's parent to be a LinearLayout.
            int bannerWidth=StaticConstantClass.screenWidth - DisplayUtils.dp2px(mContext,40);
            int bannerHeight=(bannerWidth*15)/33;
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) nearby_banner_viewpager.getLayoutParams();
            layoutParams.width=bannerWidth;
            layoutParams.height=bannerHeight;
            nearby_banner_viewpager.setLayoutParams(layoutParams);
        }
    }
}
