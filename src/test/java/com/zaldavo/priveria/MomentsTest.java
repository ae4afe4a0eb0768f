/*
 * Robolectric tests that drive the app's moments screens against the records held by state(). Each
 * test seeds users and moments through state() and opens screens with open(), which keeps every
 * controller for tearDown. It then taps views and waits until the records or the views change.
 * setUp signs in "me" with a token issued by state(), kept both in
 * StaticConstantClass.userInfoBean and in preferences. tearDown drains pending work, destroys the
 * screens, clears the static user, listener and media lists, and deletes every moment. The nested
 * ContentProvider answers MediaStore queries from in-memory lists, so the pickers list only files
 * a test writes.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ksyun.media.player.KSYTextureView;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyDynamicActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.NewsPublishActivity;
import com.zaldavo.priveria.ui.PublishBrowseActivity;
import com.zaldavo.priveria.ui.SelectFileActivity;
import com.zaldavo.priveria.ui.TakeSelectFileActivity;
import com.zaldavo.priveria.ui.VideoDetailActivity;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.VideoDetailPlayerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.SubscribeDragGridView;
import com.zaldavo.priveria.view.TagRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Moments and short videos: the moments page, likes, comments, publishing, a user's moments, the video pages. */
public class MomentsTest extends AppTestBase {

    /** How long a reply may take on a busy machine. */
    private static final long WAIT = 20000;

    /**
     * The application of the current Robolectric run, fetched again in each setUp.
     */
    private Application app;
    /**
     * The signed-in user: setUp puts a token issued for this user into the static bean, so
     * requests go out as this user unless a test swaps the token.
     */
    private State.User me;
    /**
     * Owner of most seeded moments, kept apart from me so that likes, purchases and reports made
     * by me can be told from the owner's own data.
     */
    private State.User author;
    /**
     * Every controller started through open(), in start order; tearDown walks this list so no
     * screen started by a test outlives it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyShareperference.setPrivacy(app, true);
        // The phone number is a fixed prefix plus four digits: Math.random() * 9000 + 1000 lies in
        // 1000.0 to 9999.99, and the int cast gives 1000 to 9999, so a random value of 0.5 yields
        // 5500 and the number "13600005500".
        author = state().addUser("1360000" + (int) (Math.random() * 9000 + 1000), "作者", 0);
        me = state().addUser("1350000" + (int) (Math.random() * 9000 + 1000), "我", 0);
        me.lastSignDay = java.time.LocalDate.now();
        // The bean gets the token, id and name of me; the same bean is then saved to preferences,
        // so code reading either place sees the same user.
        StaticConstantClass.userInfoBean = new UserInfoBean();
        StaticConstantClass.userInfoBean.setUser_token(state().issueToken(me));
        StaticConstantClass.userInfoBean.setUser_id(me.id);
        StaticConstantClass.userInfoBean.setUser_name(me.name);
        MyShareperference.saveUserInfo(app, StaticConstantClass.userInfoBean);
    }

    @After
    public void tearDown() {
        // replies still on their way land in this test, not in the next one
        settle();
        // Cleared only after settle() has let late replies run, so those replies still see the
        // user they were sent for.
        StaticConstantClass.userInfoBean = null;
        // PHOTOS and VIDEOS are static, so without this a picture written by one test would still
        // be listed by the next test's picker.
        MediaStoreProvider.PHOTOS.clear();
        MediaStoreProvider.VIDEOS.clear();
        // screens of this test stay registered with the app's statics; the next test starts anew
        for (ActivityController<?> controller : opened) {
            // Pause, stop and destroy follow the order the system uses, which lets each screen run
            // its own teardown code before the next test.
            controller.pause().stop().destroy();
        }
        // Clears ScreenManager's record of open screens, which open() never touches directly.
        ScreenManager.getScreenManager().popAllActivity();
        StaticConstantClass.addPublishFileListener = null;
        // Removes every moment in state(), including moments by users other than me and author, so
        // the next test's pages start empty.
        for (State.Moment m : state().moments()) {
            state().deleteMoment(m);
        }
    }

    /**
     * Three moments are seeded, and the grid lists them newest first: cell 0 is the priced one,
     * cell 1 the video and cell 2 the first picture. Each kind opens a different screen, and the
     * priced one needs a confirmed purchase first.
     */
    @Test
    public void theMomentsPageOpensPicturesAndVideosAndAPricedOneAfterPaying() {
        State.Moment picture = pictures(author, "海边", 0);
        State.Moment video = video(author, "跳舞", 0);
        State.Moment priced = pictures(author, "私房", 20);
        RecyclerView grid = momentsPage();
        // The adapter is only set once the page's request has returned, so the null check comes
        // before the count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, WAIT);
        assertEquals(3, grid.getAdapter().getItemCount());

        Activity main = (Activity) grid.getContext();
        // Cell 2 is the oldest moment, the free picture, and it opens the single-moment screen
        // with its tid.
        cell(grid, 2).findViewById(R.id.video_image).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsSingleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picture.tid, open.getLongExtra("tid", 0));
        cell(grid, 1).findViewById(R.id.video_image).performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video.tid, open.getLongExtra("tid", 0));
        // A video from this grid is started with a fromtype extra of 1.
        assertEquals(1, open.getIntExtra("fromtype", 0));

        // priced: the price is asked first; without coins the purchase opens the recharge screen
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.secret).getVisibility());
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        // The dialog text carries the moment's price of 20 taken from priced.price.
        assertEquals("查看该动态将消耗20逗米", text(ShadowDialog.getLatestDialog(), R.id.tv_look_file_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        // me.coins has not been raised yet, so the purchase fails and the recharge screen is
        // started instead.
        waitFor(() -> next(main, MyNewALiCoinsActivity.class) != null, WAIT);
        // The failed purchase left no buyer on the moment.
        assertTrue(priced.buyers.isEmpty());

        me.coins = 50;
        // More than a second passes before the next tap; the same 1100 ms gap comes before
        // repeated taps throughout these tests.
        idleFor(1100);
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        // A one-slot array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] bought = new Intent[1];
        waitFor(() -> (bought[0] = next(main, DynamicDetailsSingleActivity.class)) != null, WAIT);
        assertEquals(priced.tid, bought[0].getLongExtra("tid", 0));
        // 50 coins less the price of 20 leaves 30.
        assertEquals(30, me.coins);
        assertTrue(priced.buyers.contains(me.id));
        // The cell is laid out again by cell(), so its lock badge reflects the refreshed bought
        // state.
        assertEquals("bought, the grid no longer shows it locked", View.GONE, cell(grid, 0).findViewById(R.id.secret).getVisibility());
    }

    /**
     * 25 moments make three pages of 10, 10 and 5; the test checks that a slow swipe past the end
     * of the first two pages loads the next one.
     */
    @Test
    public void theMomentsPageLoadsTheNextPageAtItsEnd() {
        for (int i = 0; i < 25; i++) {
            pictures(author, "第" + i + "条", 0);
        }
        RecyclerView grid = momentsPage();
        // Only the first page of 10 arrives at first.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10, WAIT);
        // A 3000 px slow drag reaches the end of the first page and triggers loading the second.
        swipeUp(grid, 3000);
        waitFor(() -> grid.getAdapter().getItemCount() == 20, WAIT);
        swipeUp(grid, 6000);
        // With moments numbered 0 to 24 and listed newest first, position p shows number 24 - p,
        // so position 19 shows number 5.
        RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(19);
        assertNotNull(last);
        assertEquals("第5条", ((TextView) last.itemView.findViewById(R.id.dy_info)).getText().toString());
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.dy_info).getVisibility());
    }

    /**
     * The author's own like is seeded first so the count starts at 1 and must move to 2 and back
     * to 1, not from 0.
     */
    @Test
    public void aLikeAndItsUndoMoveTheCountByOne() {
        State.Moment m = pictures(author, "海边", 0);
        m.likes.add(author.id);
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        // row() builds a fresh view with no recycled one, so each read reflects the adapter's
        // current data.
        assertEquals("1", row(list).<TextView>findViewById(R.id.like_num).getText().toString());

        row(list).findViewById(R.id.like_layout).performClick();
        // The like first lands in the moment's likes set; the short idle after it lets the screen
        // update its count.
        waitFor(() -> m.likes.contains(me.id), WAIT);
        idleFor(100);
        assertEquals("2", row(list).<TextView>findViewById(R.id.like_num).getText().toString());

        row(list).findViewById(R.id.like_layout).performClick();
        waitFor(() -> !m.likes.contains(me.id), WAIT);
        idleFor(100);
        assertEquals("1", row(list).<TextView>findViewById(R.id.like_num).getText().toString());
        // Only the author's seeded like remains after the undo.
        assertEquals(1, m.likes.size());
    }

    /**
     * A priced moment with a blurred copy shows the blurred picture until bought; 25 coins cover
     * the price of 20.
     */
    @Test
    public void buyingFromTheSingleMomentShowsItsPictures() {
        State.Moment m = pictures(author, "私房", 20);
        m.blurImages.add(state().putFile("blur" + m.tid + ".png", "image/png", new byte[]{2}));
        me.coins = 25;
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        // Before buying, the row's first picture is the blurred file's URL.
        assertEquals(m.blurImages.get(0), pictureShown(list));

        row(list).findViewById(R.id.head_layout).performClick();
        assertEquals("查看该动态将消耗20逗米", text(ShadowDialog.getLatestDialog(), R.id.tv_look_file_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        // After paying, the row shows the real picture instead of the blurred one.
        waitFor(() -> m.images.get(0).equals(pictureShown(list)), WAIT);
        // 25 coins less the price of 20 leaves 5.
        assertEquals(5, me.coins);
    }

    /**
     * Runs the comment dialog through a first comment, a reply by another user and the deletion of
     * that reply, checking counts on both the screen and the moment.
     */
    @Test
    public void commentsGrowByACommentAndAReplyAndShrinkByADeletedOne() {
        State.Moment m = pictures(author, "海边", 0);
        Dialog comments = openComments(m);
        ListView view = comments.findViewById(R.id.comment_recy).findViewById(android.R.id.list);
        // The ListView wraps its adapter to add header rows; rows are read from the wrapped
        // adapter so position 0 is the first comment, not a header.
        Adapter list = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        EditText input = comments.findViewById(R.id.comment_edt);
        View send = comments.findViewById(R.id.send_btn_txt);
        send.performClick();
        // An empty send is refused with a toast and sends nothing.
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());

        type(input, "好看");
        idleFor(1100);
        send.performClick();
        waitFor(() -> list.getCount() == 1, WAIT);
        assertEquals("好看", commentText(list, view, 0));
        // The dialog's header count follows the moment's commentNum of 1.
        assertEquals("评论(1)", this.<TextView>view(comments, R.id.total_comment_num_txt).getText().toString());
        assertEquals(1, m.commentNum);

        // the author replies from their own phone; the reply shows under a new load of the list
        State.Moment same = m;
        // From here requests carry a token for author, so the reply is recorded as written by
        // author while the screen stays open.
        StaticConstantClass.userInfoBean.setUser_token(state().issueToken(author));
        StaticConstantClass.userInfoBean.setUser_id(author.id);
        // Tapping a comment's text makes the next send a reply to that comment's writer, as the
        // hint then shows.
        list.getView(0, null, view).findViewById(R.id.content_txt).performClick();
        assertEquals("回复我:", input.getHint().toString());
        type(input, "谢谢");
        idleFor(1100);
        send.performClick();
        waitFor(() -> same.commentNum == 2 && list.getCount() == 2, WAIT);
        // The reply is listed first, newest first, with the replied-to user's name ahead of its
        // text.
        assertEquals("回复 我: 谢谢", commentText(list, view, 0));
        assertEquals("the next text is a comment again, and the hint says so", "说点什么…", input.getHint().toString());

        // the author deletes their reply with a long press
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // The first child after the headers is the newest row, the reply, and a long press on it
        // opens the row menu.
        view.getChildAt(view.getHeaderViewsCount()).findViewById(R.id.allArea).performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.report_list_view);
        // Item 0 of the menu deletes the reply.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> same.commentNum == 1 && list.getCount() == 1, WAIT);
        // Only the first comment is left after the reply is removed.
        assertEquals("好看", commentText(list, view, 0));
    }

    /**
     * The moment is deleted after its screen has loaded it, so the comment tap reaches a moment
     * that no longer exists and gets a toast saying so.
     */
    @Test
    public void theCommentsOfADeletedMomentSaySo() {
        State.Moment m = pictures(author, "海边", 0);
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        state().deleteMoment(m);
        row(list).findViewById(R.id.comment_layout).performClick();
        waitFor(() -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    /**
     * Follows a picture from the picker through the publish screen, with a price and a label
     * chosen, to the new moment on the user's own list.
     */
    @Test
    public void publishingPicturesWithALabelAndAPriceShowsTheMomentInMyMoments() throws Exception {
        // The picture is written and listed in the media provider before any picker opens.
        MediaStoreProvider.photo(app, "beach.png", 800, 600);
        RecyclerView grid = momentsPage();
        Activity main = (Activity) grid.getContext();
        ((View) grid.getParent().getParent()).findViewById(R.id.add).performClick();
        Intent pick = next(main, SelectFileActivity.class);
        // A type extra of true is what the picker receives from the add button.
        assertTrue(pick.getBooleanExtra("type", false));

        SelectFileActivity picker = open(SelectFileActivity.class, pick);
        RecyclerView files = picker.findViewById(R.id.rv_select_file);
        cell(files, 0).findViewById(R.id.cb_all_photo_item).performClick();
        picker.findViewById(R.id.tv_select_file_send).performClick();
        Intent publishIntent = next(picker, NewsPublishActivity.class);
        NewsPublishActivity publish = open(NewsPublishActivity.class, publishIntent);
        idleFor(300);
        // The picker finishes once it has handed its choice to the publish screen.
        assertTrue(picker.isFinishing());
        SubscribeDragGridView chosen = publish.findViewById(R.id.sdg_news_publish);
        assertEquals(2, chosen.getAdapter().getCount()); // the photo and the "add" cell

        // labels and prices come from trend/info/ctxadd
        RecyclerView prices = publish.findViewById(R.id.rv_news_publish_price);
        waitFor(() -> prices.getAdapter() != null, WAIT);
        // Cell 1 of the price list offers 10, the price this moment gets.
        assertEquals("10", ((TextView) cell(prices, 1).findViewById(R.id.tv_price_item)).getText().toString());
        cell(prices, 1).performClick();
        LinearLayout tags = publish.findViewById(R.id.ll_news_publish_tag);
        waitFor(() -> tags.getChildCount() > 0, WAIT);
        ((TagRelativeLayout) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getImageAdd().performClick();
        idleFor(100);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "旅行").performClick();

        ((EditText) publish.findViewById(R.id.edt_news_publish)).setText("看海");
        publish.findViewById(R.id.tl_news_publish).performClick();
        // The moment appears in state() before the screen has the reply, so the checks on its
        // fields come before the dialog check.
        waitFor(() -> mine().size() == 1, WAIT);
        State.Moment m = mine().get(0);
        assertEquals("看海", m.text);
        assertEquals(10, m.price);
        assertEquals(List.of("旅行"), m.labels);
        assertEquals(1, m.images.size());
        assertEquals(1, m.blurImages.size());
        // The stored file's key is the text after the last slash of the image URL; for
        // ".../files/abc.png" that is "abc.png".
        assertNotNull(state().file(m.images.get(0).substring(m.images.get(0).lastIndexOf('/') + 1)));
        // the server has the moment before its reply reaches the screen
        waitFor(() -> "发布成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_dec)).getText().toString()), WAIT);

        // More than a second passes before the next started screen is read.
        idleFor(1100);
        Intent shown = next(publish, MyDynamicActivity.class);
        // The flag extra self asks the list for the user's own moments.
        assertEquals("self", shown.getStringExtra("flag"));
        MyDynamicActivity mineScreen = open(MyDynamicActivity.class, shown);
        ListView list = mineScreen.findViewById(R.id.list_view).findViewById(android.R.id.list);
        // The list fills after its own request, so a short idle comes before the wait.
        idleFor(600);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), WAIT);
        // The first data row after the headers is the moment just published.
        assertEquals(m.tid, ((DynamicItemModel) list.getAdapter().getItem(list.getHeaderViewsCount())).tid);
    }

    /**
     * The publish screen opened with no intent has no picture or video, and the publish tap
     * answers with a toast.
     */
    @Test
    public void publishingWithNothingChosenAsksForAPictureOrAVideo() {
        NewsPublishActivity publish = open(NewsPublishActivity.class, null);
        publish.findViewById(R.id.tl_news_publish).performClick();
        assertEquals("请选择图片或视频后进行发布", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the publish screen with one picture of that name, as the picker hands it on, and publishes. */
    private void publishOnePicture(String name) throws Exception {
        // A 400 x 300 picture matches the size extra "{400,300}" passed below.
        String photo = MediaStoreProvider.photo(app, name, 400, 300);
        // Type 1 with a path and an empty videoPic are the extras a picture publish screen is
        // started with.
        NewsPublishActivity publish = open(NewsPublishActivity.class,
                new Intent(app, NewsPublishActivity.class).putExtra("type", 1).putExtra("size", "{400,300}")
                        .putExtra("path", photo).putExtra("videoPic", ""));
        RecyclerView prices = publish.findViewById(R.id.rv_news_publish_price);
        // The publish tap comes only after the price list has loaded.
        waitFor(() -> prices.getAdapter() != null, WAIT);
        publish.findViewById(R.id.tl_news_publish).performClick();
    }

    /**
     * The progress dialog is closed while the upload's reply is still waiting on the main looper;
     * the screen then reports a failed upload and no moment exists for me.
     */
    @Test
    public void closingThePublishProgressStopsTheUpload() throws Exception {
        publishOnePicture("hill.png");
        // The picture is compressed on a worker; the main looper then runs one task at a time until
        // its upload (keyed by the compressed picture's name) has reached the server. The reply is
        // still queued when the progress dialog's X is tapped.
        File shooting = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/shooting");
        // Key of the compressed picture's upload, read from its file name once the file exists.
        String key = null;
        // At most 500 rounds of about 20 ms each; the loop ends as soon as state() holds a file
        // under the key.
        for (int i = 0; i < 500 && (key == null || state().file(key) == null); i++) {
            String[] names = shooting.list();
            for (String name : names == null ? new String[0] : names) {
                // A name such as "picture_abc.jpg" gives "abc": substring drops the eight
                // characters of the prefix and the last four of the extension.
                key = name.startsWith("picture_") ? name.substring(8, name.length() - 4) : key;
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // One main-looper task per round lets the upload move forward without also running
                // its queued reply.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(20);
        }
        assertNotNull(state().file(key));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_publish_progress_close).performClick();
        waitFor(() -> "抱歉上传失败".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        idleFor(1000);
        // Closing the dialog before the reply left no moment for me, although the file itself was
        // uploaded.
        assertTrue(mine().isEmpty());
    }

    /**
     * The dialog is closed before the compressed picture is handed back, so no upload starts and
     * no moment is made.
     */
    @Test
    public void closingThePublishProgressWhileThePictureIsCompressedPublishesNothing() throws Exception {
        publishOnePicture("lake.png");
        // The progress dialog was queued before the compression began, so it opens ahead of the
        // compressed picture's return.
        while (ShadowDialog.getLatestDialog() == null) {
            // Tasks run one at a time only until the progress dialog exists, leaving the
            // compression's result still queued.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_publish_progress_close).performClick();
        // Six settle() rounds, about three seconds of sleeping, give any late upload time to show
        // up before the check.
        for (int i = 0; i < 6; i++) {
            settle();
        }
        assertTrue(mine().isEmpty());
    }

    /**
     * Picks a video, confirms it, and publishes; the moment must carry both a cover URL and a
     * video URL, and the stored video must be as long as the local file.
     */
    @Test
    public void publishingAVideoUploadsItsCoverAndTheVideo() throws Exception {
        String path = MediaStoreProvider.video(app, "dance.mp4");
        SelectFileActivity picker = open(SelectFileActivity.class,
                new Intent(app, SelectFileActivity.class).putExtra("type", true).putExtra("count", 0));
        // Cell 0 is the only video the provider lists.
        cell(picker.findViewById(R.id.rv_select_file), 0).performClick();
        Intent confirm = next(picker, TakeSelectFileActivity.class);
        assertEquals(path, confirm.getStringExtra("videoPath"));
        TakeSelectFileActivity take = open(TakeSelectFileActivity.class, confirm);
        take.findViewById(R.id.iv_select_file_finish).performClick();
        Intent publishIntent = next(take, NewsPublishActivity.class);
        assertEquals(2, publishIntent.getIntExtra("type", 0));
        // videoPic carries the local video path on to the publish screen.
        assertEquals(path, publishIntent.getStringExtra("videoPic"));

        NewsPublishActivity publish = open(NewsPublishActivity.class, publishIntent);
        RecyclerView prices = publish.findViewById(R.id.rv_news_publish_price);
        // The file named by the path extra is written after the screen opens, so the wait also
        // requires it to be non-empty.
        waitFor(() -> prices.getAdapter() != null && new File(publishIntent.getStringExtra("path")).length() > 0, WAIT);
        ((EditText) publish.findViewById(R.id.edt_news_publish)).setText("跳舞");
        publish.findViewById(R.id.tl_news_publish).performClick();
        waitFor(() -> mine().size() == 1, WAIT);
        State.Moment m = mine().get(0);
        assertEquals(2, m.type);
        assertEquals("跳舞", m.text);
        // Both URLs point into state()'s files area under its base URL.
        assertTrue(m.cover.startsWith(state().baseUrl() + "files/") && m.video.startsWith(state().baseUrl() + "files/"));
        // The uploaded video keeps all bytes of the local file, which MediaStoreProvider.video
        // wrote.
        assertEquals(new File(path).length(), state().file(m.video.substring(m.video.lastIndexOf('/') + 1)).bytes.length);
    }

    /**
     * The same list screen is opened three ways, by user, by label and for oneself, with rows
     * ordered newest first; then one's own moment is deleted from it.
     */
    @Test
    public void aUsersMomentsByUserAndByLabelAndDeletingOnesOwn() {
        State.Moment beach = pictures(author, "海边", 0);
        beach.labels.add("旅行");
        video(author, "跳舞", 0);
        State.Moment mine = pictures(me, "我的", 0);
        mine.labels.add("旅行");

        // from the author's home page
        ListView list = myMoments(new Intent().putExtra("flag", "other").putExtra("user_id", (long) author.id), 2);
        // Only author's two moments are listed, the later video first.
        assertEquals("跳舞", momentAt(list, 0).text);
        assertEquals("海边", momentAt(list, 1).text);
        // by a label
        list = myMoments(new Intent().putExtra("flag", "label").putExtra("user_id", 0).putExtra("label", "旅行"), 2);
        // Both labelled moments are listed, whoever wrote them; mine was added after beach, so it
        // comes first.
        assertEquals(mine.tid, momentAt(list, 0).tid);
        assertEquals(beach.tid, momentAt(list, 1).tid);
        // my own, deleted with its remove button
        list = myMoments(new Intent().putExtra("flag", "self").putExtra("user_id", (long) me.id), 1);
        // The row view is built straight from the adapter, past the headers, and its remove button
        // opens a menu.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.remove_layout).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.report_list_view);
        menu.performItemClick(null, 0, 0);
        waitFor(() -> state().moment(mine.tid) == null, WAIT);
        Activity screen = (Activity) list.getContext();
        // With its only moment gone, the screen shows its empty view with a prompt to publish.
        waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE, WAIT);
        assertEquals("您还没有发布任何动态，立即去发布吧", ((TextView) screen.findViewById(R.id.tv_main_empty_title)).getText().toString());
    }

    /**
     * After 12 of my moments fill the first page of 10, a refresh event must reload that first
     * page rather than append to the list.
     */
    @Test
    public void aRefreshAfterALogInReloadsMyMomentsFromTheFirstPage() {
        for (int i = 0; i < 12; i++) {
            pictures(me, "第" + i + "条", 0);
        }
        ListView list = myMoments(new Intent().putExtra("flag", "self").putExtra("user_id", (long) me.id), 10);
        // The newest of the 12, number 11, heads the first page.
        assertEquals("第11条", momentAt(list, 0).text);
        pictures(me, "新的", 0);
        // a login (or a purchase) tells the open pages to refresh
        EventBus.getDefault().post(new RefreshMyEvent());
        waitFor(() -> "新的".equals(momentAt(list, 0).text), WAIT);
        // A reload from the first page keeps 10 data rows, with the new moment on top.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /**
     * The author's page is reached by tapping the moment's head; it shows a count of the author's
     * moments and the heads of two viewers who gave gifts.
     */
    @Test
    public void anAuthorsPageFromTheirHeadShowsTheirMomentsAndTheHeadsOfTheirGivers() {
        State.Moment beach = pictures(author, "海边", 0);
        video(author, "跳舞", 0);
        // two viewers gave the author gifts in a live room
        State.Gift gift = state().gifts().get(0);
        // Two viewers give the first gift of state() to author, one twice and one once.
        state().home.give(state().addUser(null, "甲", 0), author, gift, 2);
        state().home.give(state().addUser(null, "乙", 0), author, gift, 1);
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", beach.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        row(list).findViewById(R.id.head_image).performClick();
        NewPersonalActivity page = open(NewPersonalActivity.class, next(single, NewPersonalActivity.class));
        waitFor(() -> page.findViewById(R.id.otherDynamic).getVisibility() == View.VISIBLE, WAIT);
        // The author has two moments, and the page shows that count.
        assertEquals("(2)", ((TextView) page.findViewById(R.id.other_num)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.img2)).getDrawable());
        // img2 is filled and img3 is empty, matching two givers.
        assertNull(((ImageView) page.findViewById(R.id.img3)).getDrawable());

        page.findViewById(R.id.otherDynamic).performClick();
        Intent moments = next(page, MyDynamicActivity.class);
        assertEquals("other", moments.getStringExtra("flag"));
        // The author's page starts the list with flag other, and the list shows both moments,
        // newest first.
        ListView shown = myMoments(moments, 2);
        assertEquals("跳舞", momentAt(shown, 0).text);
        assertEquals("海边", momentAt(shown, 1).text);
    }

    /**
     * With its token dropped, the list's first request fails; the app signs in again with the
     * stored password and then loads the list.
     */
    @Test
    public void myMomentsLoadAfterAReLogin() {
        // my account signs in with a password as a phone login left it stored
        storePasswordLogin(me, "my-secret");
        pictures(me, "旧照片", 0);
        // the token is no longer valid: the list's 10001 logs in again, then the list loads
        state().dropTokens(me);
        myMoments(new Intent().putExtra("flag", "self").putExtra("user_id", (long) me.id), 1);
        // The static bean ends up holding a new token that state() maps back to me.
        assertTrue(state().userByToken(StaticConstantClass.userInfoBean.getUser_token()) == me);
    }

    /**
     * 12 moments are seeded with number 1 a picture and the rest videos. The grid's first 10,
     * newest first, are numbers 11 down to 2, so cell 9 is video 2.
     */
    @Test
    public void shortVideosPlayLoadTheNextPageAndTakeLikesFollowsAndComments() {
        // the oldest two (a video and a picture moment) come on the second page
        State.Moment[] made = new State.Moment[12];
        for (int i = 0; i < made.length; i++) {
            made[i] = i == 1 ? pictures(author, "照片", 0) : video(author, "视频" + i, 0);
        }
        RecyclerView grid = momentsPage();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10, WAIT);
        cell(grid, 9).findViewById(R.id.video_image).performClick();
        // The video screen opens on the tapped video, the last of the loaded ten.
        VideoDetailActivity videos = open(VideoDetailActivity.class, next((Activity) grid.getContext(), VideoDetailActivity.class));
        RecyclerView pages = videos.findViewById(R.id.video_detail_rcy);
        KSYTextureView player = VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(videos);
        // the opened video plays; it is the last one loaded, so the next page comes
        View page = cell(pages, 9);
        // The second page holds number 1, a picture, and video 0; the pager counts 11, so only the
        // video is added.
        waitFor(() -> player.isPlaying() && pages.getAdapter().getItemCount() == 11, WAIT);
        assertEquals("视频2", ((TextView) page.findViewById(R.id.content_txt)).getText().toString());
        settle();

        page.findViewById(R.id.praise_img).performClick();
        waitFor(() -> made[2].likes.contains(me.id), WAIT);
        // The count on the page follows the single like by me.
        waitFor(() -> "1".equals(((TextView) page.findViewById(R.id.praise_num_txt)).getText().toString()), WAIT);
        page.findViewById(R.id.atent_img).performClick();
        waitFor(() -> state().isFollowing(me, author), WAIT);
        // Once me follows author, the follow button becomes INVISIBLE.
        waitFor(() -> page.findViewById(R.id.atent_img).getVisibility() == View.INVISIBLE, WAIT);
        page.findViewById(R.id.comment_layout).performClick();
        // The comment dialog opens from the video page with a count of 0.
        assertEquals("评论(0)", this.<TextView>view(ShadowDialog.getLatestDialog(), R.id.total_comment_num_txt).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // a swipe up shows the next page's video
        pages.scrollBy(0, 1920);
        RecyclerView.ViewHolder shown = pages.findViewHolderForAdapterPosition(10);
        assertNotNull(shown);
        // Position 10 is video 0, the one the second page added.
        assertEquals("视频0", ((TextView) shown.itemView.findViewById(R.id.content_txt)).getText().toString());
    }

    /**
     * The older of two videos, at position 1, is opened and deleted from its page; the newer one
     * at position 0 must still take a like.
     */
    @Test
    public void deletingMyLastVideoLeavesThePreviousOneToLike() {
        video(me, "旧视频", 0);
        State.Moment newer = video(me, "新视频", 0);
        ListView list = myMoments(new Intent().putExtra("flag", "self").putExtra("user_id", (long) me.id), 2);
        Activity screen = (Activity) list.getContext();
        // Position 1 after the headers is the older video.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.video_area).performClick();
        VideoDetailActivity videos = open(VideoDetailActivity.class, next(screen, VideoDetailActivity.class));
        RecyclerView pages = videos.findViewById(R.id.video_detail_rcy);
        KSYTextureView player = VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(videos);
        // cell() lays out the pager so the page at position 1 is bound and starts playing.
        cell(pages, 1);
        waitFor(player::isPlaying, WAIT);
        settle();

        videos.findViewById(R.id.report).performClick();
        idleFor(100);
        // The popup opened by the report button holds the delete choice.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delectLayout).performClick();
        waitFor(() -> mine().size() == 1, WAIT);
        settle();
        // Page 0, the newer video, is still bound after the deletion and takes the like.
        cell(pages, 0).findViewById(R.id.praise_img).performClick();
        waitFor(() -> newer.likes.contains(me.id), WAIT);
    }

    /**
     * Two videos by different users; after a swipe, a report must name the video's own author, not
     * the one first opened.
     */
    @Test
    public void aReportAfterSwipingToAnotherVideoReportsThatVideosAuthor() {
        State.User other = state().addUser(null, "另一位", 0);
        State.Moment first = video(author, "跳舞", 0);
        State.Moment second = video(other, "唱歌", 0);
        RecyclerView grid = momentsPage();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, WAIT);
        // Cell 0 is the newer video, by other.
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        VideoDetailActivity videos = open(VideoDetailActivity.class, next((Activity) grid.getContext(), VideoDetailActivity.class));
        RecyclerView pages = videos.findViewById(R.id.video_detail_rcy);
        KSYTextureView player = VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(videos);
        cell(pages, 0);
        waitFor(player::isPlaying, WAIT);
        settle();
        report(videos);
        // The first report goes to other, the author of the video first opened.
        waitFor(() -> state().me.profile(other).reports.size() == 1, WAIT);

        // Position 1 is the older video, by author; idleFor lets the smooth scroll finish.
        pages.smoothScrollToPosition(1);
        idleFor(2000);
        settle();
        report(videos);
        waitFor(() -> state().me.profile(author).reports.size() == 1, WAIT);
        // A report is recorded as the reporter's id, a fixed label and the moment's tid.
        assertEquals(me.id + ":举报动态," + first.tid, state().me.profile(author).reports.get(0));
        assertEquals(me.id + ":举报动态," + second.tid, state().me.profile(other).reports.get(0));
    }

    /**
     * The priced video is seeded first, so it sits at position 1 behind a free video; swiping to
     * it must stop playback until it is bought.
     */
    @Test
    public void aPricedVideoAsksToPayFirstAndPlaysOnceBought() {
        State.Moment priced = video(author, "私密视频", 30);
        video(author, "跳舞", 0);
        me.coins = 40;
        RecyclerView grid = momentsPage();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, WAIT);
        cell(grid, 0).findViewById(R.id.video_image).performClick();
        VideoDetailActivity videos = open(VideoDetailActivity.class, next((Activity) grid.getContext(), VideoDetailActivity.class));
        KSYTextureView player = VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(videos);
        RecyclerView pages = videos.findViewById(R.id.video_detail_rcy);
        cell(pages, 0);
        waitFor(player::isPlaying, WAIT);
        settle();

        // swiping on to the priced video stops the player and asks first
        pages.smoothScrollToPosition(1);
        idleFor(2000);
        // The question carries the price of 30.
        assertEquals("查看该动态将消耗30逗米", text(ShadowDialog.getLatestDialog(), R.id.tv_look_file_content));
        assertTrue(!player.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_look_file_submit).performClick();
        waitFor(player::isPlaying, WAIT);
        // 40 coins less the price of 30 leaves 10.
        assertEquals(10, me.coins);
        assertTrue(priced.buyers.contains(me.id));
    }

    /**
     * The moment gets a second picture, and tapping it opens the preview on that picture; the
     * preview's menu reports the moment.
     */
    @Test
    public void aMomentsPicturesOpenInThePreviewWhichReportsTheMoment() {
        State.Moment m = pictures(author, "海边", 0);
        m.images.add(state().putFile("second" + m.tid + ".png", "image/png", new byte[]{3}));
        m.imageSizes.add("{320,320}");
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        android.widget.GridView pictures = row(list).findViewById(R.id.three_style_images);
        // Item 1 of the row's picture grid is the second picture.
        pictures.performItemClick(null, 1, 1);
        Intent preview = next(single, PublishBrowseActivity.class);
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(m.tid, preview.getLongExtra("tid", 0));

        PublishBrowseActivity browse = open(PublishBrowseActivity.class, preview);
        ViewPager pager = browse.findViewById(R.id.vp_publish_view);
        // One preview page per picture of the moment, opened on the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        browse.findViewById(R.id.iv_publish_more).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.report_list_view);
        // Item 0 of the preview's menu reports the moment.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    // ---- helpers ----

    /** A finger drawn up the view by distance pixels, slowly enough not to fling, then lifted. */
    private static void swipeUp(View view, int distance) {
        // All events share the down time, so the view treats them as one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 10 px above the bottom edge, in the middle of the width.
        float y = view.getHeight() - 10f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Steps of 50 px with 100 ms idle between them; a distance of 3000 gives 60 moves over six
        // seconds of idle time.
        for (int moved = 0; moved < distance; moved += 50) {
            idleFor(100);
            view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y - moved, 0));
        }
        idleFor(100);
        // The finger lifts at the full distance, 50 px past the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y - distance, 0));
        idleFor(100);
    }

    /** The video page's menu opened and its report chosen. */
    private void report(VideoDetailActivity videos) {
        // More than a second passes before the report button is tapped.
        idleFor(1100);
        videos.findViewById(R.id.report).performClick();
        idleFor(100);
        // The popup opened by the button holds the report choice.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.reportLayout).performClick();
    }

    /** Lets the replies on their way arrive, as the half second a person takes between taps. */
    private static void settle() {
        // 25 rounds of idling and a 20 ms sleep give roughly half a second of wall time for
        // replies from other threads to arrive and run.
        for (int i = 0; i < 25; i++) {
            idleFor(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the screen with the intent (null: none), as the system does; tearDown closes it. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the screen through create, start and resume, as the system does before
        // showing it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** MyDynamicActivity opened with these extras, once it lists count moments. */
    private ListView myMoments(Intent extras, int count) {
        // The extras are copied onto an intent aimed at MyDynamicActivity.
        MyDynamicActivity screen = open(MyDynamicActivity.class,
                new Intent(app, MyDynamicActivity.class).putExtras(extras));
        ListView list = screen.findViewById(R.id.list_view).findViewById(android.R.id.list);
        // The list's request runs after the screen starts, so a short idle comes before the wait.
        idleFor(600);
        // Data rows are counted without headers and footers and must equal count exactly; an extra
        // row keeps the wait going until WAIT.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == count, WAIT);
        return list;
    }

    /**
     * The data row at position, past any header rows; the cast holds for the moment rows the list
     * adapter returns.
     */
    private static DynamicItemModel momentAt(ListView list, int position) {
        return (DynamicItemModel) list.getAdapter().getItem(list.getHeaderViewsCount() + position);
    }

    /** My moments in the stand-in. */
    private List<State.Moment> mine() {
        // Moments are matched to me by identity, as state() keeps one object per user.
        List<State.Moment> list = new ArrayList<>();
        for (State.Moment m : state().moments()) {
            if (m.author == me) {
                list.add(m);
            }
        }
        return list;
    }

    /** The view under root showing exactly text. */
    private static View findText(View root, String text) {
        // Depth-first search in child order; the first exact match wins and null comes back when
        // none is found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The moment's comments, opened from its single screen as a person taps them. */
    private Dialog openComments(State.Moment m) {
        // Opens the single-moment screen and taps its comment area as a person would.
        DynamicDetailsSingleActivity single = open(DynamicDetailsSingleActivity.class,
                new Intent(app, DynamicDetailsSingleActivity.class).putExtra("tid", m.tid));
        ListView list = single.findViewById(R.id.single_dynamic_recy);
        waitFor(() -> list.getAdapter().getCount() == 1, WAIT);
        row(list).findViewById(R.id.comment_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts that the latest dialog is the comment dialog and not some other one.
        assertNotNull(dialog.findViewById(R.id.comment_edt));
        idleFor(100);
        return dialog;
    }

    /** Types into a field that has the focus, as a tap on it gives. */
    private static void type(EditText input, String text) {
        // Focus first, so any focus-dependent behaviour of the field runs as it would after a real
        // tap.
        input.requestFocus();
        input.setText(text);
    }

    /**
     * The text of the comment row at position, built fresh from the wrapped adapter so it reflects
     * the latest data.
     */
    private static String commentText(Adapter list, ListView view, int position) {
        return list.getView(position, null, view).<TextView>findViewById(R.id.content_txt).getText().toString();
    }

    /**
     * The cast is unchecked, so a wrong T shows up as a ClassCastException where the result is
     * used.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    /** The first picture the moment's row shows. */
    private static Object pictureShown(ListView list) {
        // The picture grid's first item, which the tests compare with a file URL from state().
        return row(list).<android.widget.GridView>findViewById(R.id.three_style_images).getAdapter().getItem(0);
    }

    /**
     * The first row built without a recycled view, so its views show the adapter's current data.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /** The main screen's home tab on its last page, the moments; returns that page's grid. */
    private RecyclerView momentsPage() {
        // MainActivity opened with no intent; the moments are on the last page of its pager.
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewPager_home);
        // Switching to the last page makes its fragment create its view.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idleFor(100);
        // The page's view is taken from the fragment the adapter returns for the last position.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getAdapter().getCount() - 1).getView();
        return page.findViewById(R.id.recycler_view);
    }

    /** The next screen activity started, when it is of that class (others are skipped). */
    private static Intent next(Activity activity, Class<?> type) {
        // Started intents are drained in order and those of other classes are dropped, so a later
        // call cannot find them; null comes back if none matches.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * The cell at position, after forcing a layout so the RecyclerView binds holders.
     */
    private static View cell(RecyclerView grid, int position) {
        // Robolectric does not lay views out by itself, so measuring and laying out at 1080 x 1920
        // makes the visible cells exist.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("cell " + position + " is laid out", holder);
        return holder.itemView;
    }

    /**
     * A moment of type 1 with one small picture file named after its tid, listed at 320 x 320,
     * with the given price.
     */
    private State.Moment pictures(State.User user, String text, int price) {
        State.Moment m = state().addMoment(user, 1, text);
        m.images.add(state().putFile("m" + m.tid + ".png", "image/png", new byte[]{1}));
        m.imageSizes.add("{320,320}");
        m.price = price;
        return m;
    }

    /**
     * A moment of type 2 with a small video file named after its tid and a 720 x 1280 size, at the
     * given price.
     */
    private State.Moment video(State.User user, String text, int price) {
        State.Moment m = state().addMoment(user, 2, text);
        m.video = state().putFile("v" + m.tid + ".mp4", "video/mp4", new byte[]{1});
        m.videoSize = "{720,1280}";
        m.price = price;
        return m;
    }

    /**
     * The text of a TextView in the dialog; any other view type throws ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The device's media store as the pickers query it, holding the photos and videos a test writes. */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Photo rows, newest first, each a map from MediaStore column name to value.
         */
        private static final List<Map<String, Object>> PHOTOS = new ArrayList<>();
        /**
         * Video rows, kept apart from photos because query picks one list from the URI.
         */
        private static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

        /** A w x h picture written to the phone's storage and listed as its newest photo. */
        static String photo(Context context, String name, int w, int h) throws IOException {
            // The file goes to the app's external files directory, where the pickers get its path
            // from the DATA column.
            File file = new File(context.getExternalFilesDir(null), name);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A plain colour fills the bitmap, so it encodes to a real PNG of the asked size.
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            register();
            // Inserted at index 0, so the latest picture is listed first.
            PHOTOS.add(0, row(file, "image/png", w, h, 0));
            return file.getPath();
        }

        /** A short video on the phone's storage, listed as its newest video, with a first frame. */
        static String video(Context context, String name) throws IOException {
            File file = new File(context.getExternalFilesDir(null), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The file holds only a few header bytes; the frames and duration below come from
                // shadows rather than from decoding.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
            Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            // The same frame is registered for times -1, 0 and 1, so a frame request at any of
            // those times returns it.
            for (long time : new long[]{-1, 0, 1}) {
                ShadowMediaMetadataRetriever.addFrame(file.getPath(), time, frame);
            }
            // The player shadow is told the file lasts 3000 ms, so playback of this path can be
            // prepared and started.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
            register();
            // Listed first with its 72 x 128 size and 3000 ms duration.
            VIDEOS.add(0, row(file, "video/mp4", 72, 128, 3000));
            return file.getPath();
        }

        private static void register() {
            // Installs this provider under the MediaStore authority on each write, so queries by
            // the pickers reach the lists above.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        }

        private static Map<String, Object> row(File file, String type, int w, int h, long duration) {
            Map<String, Object> row = new HashMap<>();
            // The id is the path's hash, so the same path always gets the same id.
            row.put(MediaStore.MediaColumns._ID, (long) file.getPath().hashCode());
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.MediaColumns.MIME_TYPE, type);
            row.put(MediaStore.MediaColumns.SIZE, file.length());
            // Seconds since the epoch, the unit of the MediaStore date columns.
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            row.put(MediaStore.MediaColumns.WIDTH, w);
            row.put(MediaStore.MediaColumns.HEIGHT, h);
            // Photos get a duration of 0 so every row has the column.
            row.put(MediaStore.Video.VideoColumns.DURATION, duration);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose path contains "video" reads the video list; every other URI reads the
            // photo list.
            for (Map<String, Object> row : uri.getPath().contains("video") ? VIDEOS : PHOTOS) {
                // The selection args are compared with each row's MIME type only; null args let
                // every row through, and the selection text is ignored.
                if (args == null || java.util.Arrays.asList(args).contains(row.get(MediaStore.MediaColumns.MIME_TYPE))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns the row lacks come back as null.
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up, since the rows live in the static lists.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows enter only through photo() and video(), never through insert.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed this way; tearDown clears the lists instead.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows are never changed after they are added.
            return 0;
        }
    }
}
