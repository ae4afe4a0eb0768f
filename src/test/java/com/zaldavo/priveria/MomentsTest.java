package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.VideoDetailActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Moments and short videos: the moments page, likes, comments, publishing, a user's moments, the video pages. */
public class MomentsTest extends AppTestBase {

    private Application app;
    private State.User me;
    private State.User author;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyShareperference.setPrivacy(app, true);
        author = state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "作者", 0);
        me = state().addUser("1350000" + (int) (Math.random() * 9000 + 1000), "我", 0);
        StaticConstantClass.userInfoBean = new UserInfoBean();
        StaticConstantClass.userInfoBean.setUser_token(state().issueToken(me));
        StaticConstantClass.userInfoBean.setUser_id(me.id);
        StaticConstantClass.userInfoBean.setUser_name(me.name);
        MyShareperference.saveUserInfo(app, StaticConstantClass.userInfoBean);
    }

    @After
    public void tearDown() {
        StaticConstantClass.userInfoBean = null;
        for (State.Moment m : state().moments()) {
            state().deleteMoment(m);
        }
    }

    @Test
    public void theMomentsPageOpensPicturesAndVideosAndAPricedOneAfterPaying() {
        State.Moment picture = pictures(author, "海边", 0);
        State.Moment video = video(author, "跳舞", 0);
        State.Moment priced = pictures(author, "私房", 20);
        RecyclerView grid = momentsPage();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 10000);
        assertEquals(3, grid.getAdapter().getItemCount());

        Activity main = (Activity) grid.getContext();
        cell(grid, 2).findViewById(R.id.video_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsSingleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picture.tid, open.getLongExtra("tid", 0));
        cell(grid, 1).findViewById(R.id.video_image).performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.tid, open.getLongExtra("tid", 0));
        assertEquals(1, open.getIntExtra("fromtype", 0));

        // priced: the price is asked first; without coins the purchase opens the recharge screen
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        assertEquals("查看该动态将消耗20逗米", text(ShadowDialog.getLatestDialog(), R.id.tv_look_file_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        waitFor(() -> next(main, MyNewALiCoinsActivity.class) != null, 10000);
        assertTrue(priced.buyers.isEmpty());

        me.coins = 50;
        idleFor(1100);
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        Intent[] bought = new Intent[1];
        waitFor(() -> (bought[0] = next(main, DynamicDetailsSingleActivity.class)) != null, 10000);
        assertEquals(priced.tid, bought[0].getLongExtra("tid", 0));
        assertEquals(30, me.coins);
        assertTrue(priced.buyers.contains(me.id));
    }

    @Test
    public void aLikeAndItsUndoMoveTheCountByOne() {
        State.Moment m = pictures(author, "海边", 0);
        m.likes.add(author.id);
        DynamicDetailsSingleActivity single = Robolectric.buildActivity(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid)).setup().get();
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, 10000);
        assertEquals("1", row(list).<TextView>findViewById(R.id.like_num).getText().toString());

        row(list).findViewById(R.id.like_layout).performClick();
        waitFor(() -> m.likes.contains(me.id), 10000);
        idleFor(100);
        assertEquals("2", row(list).<TextView>findViewById(R.id.like_num).getText().toString());

        row(list).findViewById(R.id.like_layout).performClick();
        waitFor(() -> !m.likes.contains(me.id), 10000);
        idleFor(100);
        assertEquals("1", row(list).<TextView>findViewById(R.id.like_num).getText().toString());
        assertEquals(1, m.likes.size());
    }

    @Test
    public void buyingFromTheSingleMomentShowsItsPictures() {
        State.Moment m = pictures(author, "私房", 20);
        m.blurImages.add(state().putFile("blur" + m.tid + ".png", "image/png", new byte[]{2}));
        me.coins = 25;
        DynamicDetailsSingleActivity single = Robolectric.buildActivity(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid)).setup().get();
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, 10000);
        assertEquals(m.blurImages.get(0), pictureShown(list));

        row(list).findViewById(R.id.head_layout).performClick();
        assertEquals("查看该动态将消耗20逗米", text(ShadowDialog.getLatestDialog(), R.id.tv_look_file_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        waitFor(() -> m.images.get(0).equals(pictureShown(list)), 10000);
        assertEquals(5, me.coins);
    }

    // ---- helpers ----

    /** The first picture the moment's row shows. */
    private static Object pictureShown(ListView list) {
        return row(list).<android.widget.GridView>findViewById(R.id.three_style_images).getAdapter().getItem(0);
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /** The main screen's home tab on its last page, the moments; returns that page's grid. */
    private RecyclerView momentsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager_home);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idleFor(100);
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getAdapter().getCount() - 1).getView();
        return page.findViewById(R.id.recycler_view);
    }

    /** The next screen activity started, when it is of that class (others are skipped). */
    private static Intent next(Activity activity, Class<?> type) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position + " is laid out", holder);
        return holder.itemView;
    }

    private State.Moment pictures(State.User user, String text, int price) {
        State.Moment m = state().addMoment(user, 1, text);
        m.images.add(state().putFile("m" + m.tid + ".png", "image/png", new byte[]{1}));
        m.imageSizes.add("{320,320}");
        m.price = price;
        return m;
    }

    private State.Moment video(State.User user, String text, int price) {
        State.Moment m = state().addMoment(user, 2, text);
        m.video = state().putFile("v" + m.tid + ".mp4", "video/mp4", new byte[]{1});
        m.videoSize = "{720,1280}";
        m.price = price;
        return m;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
