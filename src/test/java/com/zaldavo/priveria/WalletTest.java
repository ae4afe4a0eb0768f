/*
 * Exercises the wallet screens end to end under Robolectric against the shared server state. setUp
 * creates a fresh user with a random phone, takes its purse from the shop and signs it in. Each
 * test opens the main screen's me tab, follows a row into the wallet, VIP or live room screens,
 * and checks both the UI and the purse or user fields on the server. Activities are built through
 * open or mainOnMeTab, so tearDown can destroy them in reverse order after the sockets close and
 * restore the pay ways, sale pack and live recharge flag that tests change. The polling helpers
 * wait up to 10 s for asynchronous replies, and settle lets in-flight replies land.
 */
package com.zaldavo.priveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.fragment.AliPayCoinsFragment;
import com.zaldavo.priveria.fragment.PayDialogFragment;
import com.zaldavo.priveria.fragment.WeChatPayCoinsFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorFragment;
import com.zaldavo.priveria.server.State;
import com.zaldavo.priveria.server.WalletPaths;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.CouponActivity;
import com.zaldavo.priveria.ui.ExchangeSilverBeanActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.PayDetailsActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.VipInfoActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.widget.TitleLayout;
import com.zaldavo.priveria.wxapi.WXEntryActivity;
import com.zaldavo.priveria.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The wallet: coins and recharge, beans and exchange, coupons, income, detail pages, VIP, and the live room's pay sheets. */
public class WalletTest extends AppTestBase {

    private Application app;
    private State.User user;
    private WalletPaths.Purse purse;
    /**
     * Copy of the shop's pay ways taken in setUp and put back in tearDown, since a test may
     * replace them.
     */
    private final List<WalletPaths.Way> ways = new ArrayList<>();
    /**
     * Every activity controller built by the test, in build order, for tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Rooms a test opened, closed on the server in tearDown.
     */
    private final List<State.Room> rooms = new ArrayList<>();
    /**
     * Kept so a test can pause the main screen while another screen is in front and resume it
     * later.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyShareperference.setPrivacy(app, true);
        // Random number from 1000 to 9999 after a fixed prefix; the purse is this user's record in
        // the shop.
        user = state().addUser("1390000" + (int) (Math.random() * 9000 + 1000), "wallet", 0);
        purse = state().shop.purse(user);
        // Signs the user in before any screen is built, so the screens load this user's account.
        signIn(user);
        ways.addAll(state().shop.ways);
        // WeChat's handle, as a fresh start has it (not bound to an earlier test's screen).
        StaticConstantClass.api = null;
    }

    @After
    public void tearDown() {
        // The sockets first, so nothing arrives after the test; screens left alive would stay
        // subscribed to the app's event bus in later tests; replies on their way land here.
        StaticConstantClass.disconnectSocket();
        StaticConstantClass.disconnectChatSocket();
        // Reverse build order, so a screen opened later is destroyed before the one it was opened
        // from.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        settle();
        // Rooms are closed only after the screens that joined them are gone.
        for (State.Room room : rooms) {
            state().closeRoom(room);
        }
        StaticConstantClass.userInfoBean = null;
        // Both the app's static flag and the server option are reset, because the live room test
        // turns the option on and waits for the app to copy it.
        StaticConstantClass.liveRechargeStatus = 0;
        state().options.liveRechargeStatus = 0;
        // Puts back the ways copied in setUp and drops any sale pack.
        state().shop.ways.clear();
        state().shop.ways.addAll(ways);
        state().shop.packSale = null;
    }

    @Test
    public void anAlipayRechargeStaysUnpaidShowsOneFailureAndKeepsTheBalance() {
        user.coins = 120;
        MyNewALiCoinsActivity wallet = openWallet();
        TextView balance = wallet.findViewById(R.id.txtLeave);
        // The balance from the server reaches the wallet header asynchronously.
        waitFor(() -> "120".equals(balance.getText().toString()), 10000);

        // Page 0 hosts the Alipay and WeChat pack lists as child fragments; child waits until the
        // Alipay one has a view.
        AliPayCoinsFragment alipay = child(page(wallet, 0), AliPayCoinsFragment.class);
        AdapterView<?> packs = alipay.getView().findViewById(R.id.list_view);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3, 10000);
        // Picks the second of the three packs, whose order must be priced 30; the test expects it
        // to stay unpaid.
        packs.performItemClick(null, 1, 1);
        waitFor(() -> failureDialogs() > 0, 10000);

        // Extra idle time, so that a further result dialog would have shown before they are
        // counted.
        idleFor(500);
        assertEquals("one payment, one result dialog", 1, failureDialogs());
        assertEquals(1, purse.orders.size());
        assertEquals(30, purse.orders.get(0).pack.price);
        assertEquals(120, user.coins);
        assertEquals("120", balance.getText().toString());
    }

    @Test
    public void aWeChatRechargeIsAnsweredCancelledThroughThePayEntryScreen() {
        user.coins = 120;
        MyNewALiCoinsActivity wallet = openWallet();
        WeChatPayCoinsFragment wechat = child(page(wallet, 0), WeChatPayCoinsFragment.class);
        AdapterView<?> packs = wechat.getView().findViewById(R.id.list_view);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3, 10000);
        // The first pack starts the WeChat pay flow; the reply screen must carry the new order's
        // id as its prepay id.
        packs.performItemClick(null, 0, 0);
        Intent answer = nextScreen(wallet, WXPayEntryActivity.class);
        assertEquals(purse.orders.get(0).id, answer.getStringExtra("_wxapi_payresp_prepayid"));

        // Opening the reply screen delivers the payment answer, which must end in one failure
        // dialog with the coins unchanged.
        open(WXPayEntryActivity.class, answer);
        waitFor(() -> failureDialogs() == 1, 10000);
        assertEquals(120, user.coins);
        assertEquals("120", ((TextView) wallet.findViewById(R.id.txtLeave)).getText().toString());
    }

    @Test
    public void aPackOnSaleOpensThePaySheetWhichEndsUnpaid() {
        // A sale pack with id 77 makes the wallet offer it on opening, in a dialog with a buy
        // button.
        state().shop.packSale = new WalletPaths.PackSale(new WalletPaths.Pack(77, 6, 100, ""), "首充礼包");
        openWallet();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn) != null, 10000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("首充礼包", ((TextView) offer.findViewById(R.id.title_txt)).getText().toString());
        offer.findViewById(R.id.buy_btn).performClick();
        // Buying opens PayDialogFragment with two pay ways; the second one is chosen, and the
        // order records way 2.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PayDialogFragment);
        ViewGroup payWays = sheet.findViewById(R.id.pay_dialog_layout);
        assertEquals(2, payWays.getChildCount());
        payWays.getChildAt(1).findViewById(R.id.pay_img).performClick();
        // The cancel toast appears while coins stay 0 and the sheet stays open.
        waitFor(() -> "交易取消".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(77, purse.orders.get(0).pack.id);
        assertEquals(2, purse.orders.get(0).way);
        assertEquals(0, user.coins);
        assertTrue(sheet.isShowing());
    }

    @Test
    public void aListWithOnlyTheUnsupportedWayShowsNoData() {
        // Only way 3 is left in the shop, which the coins page does not list, so it shows its
        // no-data view and hides the data view.
        state().shop.ways.clear();
        state().shop.ways.add(new WalletPaths.Way(3, "Apple"));
        MyNewALiCoinsActivity wallet = openWallet();
        View noData = page(wallet, 0).getView().findViewById(R.id.showNoData);
        waitFor(() -> noData.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, page(wallet, 0).getView().findViewById(R.id.showData).getVisibility());
    }

    @Test
    public void exchangingSilverBeansChangesBothBalancesAndTheBalanceBoundsTheInput() {
        purse.silverBean = 50;
        MyNewALiCoinsActivity wallet = openWallet();
        Fragment box = page(wallet, 1);
        // The treasure box page (index 1) links to the exchange screen.
        box.getView().findViewById(R.id.tvExchangeSilverBean).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ExchangeSilverBeanActivity.class.getName(), next.getComponent().getClassName());
        ExchangeSilverBeanActivity exchange = open(ExchangeSilverBeanActivity.class, next);
        TextView silver = exchange.findViewById(R.id.tvSilverBeanNum);
        waitFor(() -> "50".equals(silver.getText().toString()), 10000);

        EditText count = exchange.findViewById(R.id.etExchangeCount);
        exchange.findViewById(R.id.btnExchange).performClick();
        // 80 is more than the 50 silver beans: a too-large toast shows and the field is left
        // holding 8.
        count.setText("80");
        assertEquals("超出最大值", ShadowToast.getTextOfLatestToast());
        assertEquals("8", count.getText().toString());
        // Exchanging 20 takes silver from 50 to 30 and gold to 20 on the server, and shows the
        // success image.
        count.setText("20");
        exchange.findViewById(R.id.btnExchange).performClick();
        waitFor(() -> "30".equals(silver.getText().toString()), 10000);
        assertEquals(30, purse.silverBean);
        assertEquals(20, purse.goldBean);
        assertEquals(View.VISIBLE, exchange.findViewById(R.id.ivExchangeSuccess).getVisibility());

        // Back finishes the exchange screen with a result code; handing that result to the wallet
        // must make the treasure box show the 20 gold.
        exchange.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(wallet).receiveResult(next, shadowOf(exchange).getResultCode(), null);
        TextView gold = box.getView().findViewById(R.id.tv_treasureBox_goldBean);
        waitFor(() -> gold.getText().toString().contains("20"), 10000);
    }

    @Test
    public void couponsListTheirCodesAndCopyOne() {
        long now = System.currentTimeMillis();
        // A coupon valid from now for one day (86400000 ms).
        purse.coupons.add(new WalletPaths.Coupon("CD-7781", "咖啡券", "8折", now, now + 86400000L));
        MyNewALiCoinsActivity wallet = openWallet();
        page(wallet, 1).getView().findViewById(R.id.tvCoupons).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        CouponActivity coupons = open(CouponActivity.class, next);
        RecyclerView list = coupons.findViewById(R.id.rvCoupon);
        // Waits for both the adapter count and a laid-out row, since the row's views are read
        // next.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 10000);

        View row = list.getChildAt(0);
        assertEquals("兑换码：CD-7781", ((TextView) row.findViewById(R.id.tvCode)).getText().toString());
        assertEquals("咖啡券", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Copy puts the bare code, without the label prefix shown in the row, on the clipboard.
        row.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CD-7781", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theLivesBillAndIncomePagesOpenTheServersUrlsWithTheTokenCookie() {
        purse.income = 345;
        MainActivity main = mainOnMeTab();
        // account/center is in: it gave the lives and bill pages' URLs.
        waitFor(() -> ("ID:" + user.id).contentEquals(((TextView) main.findViewById(R.id.user_id)).getText()), 10000);
        // The my-lives row opens PayDetailsActivity with type living, loading the lives URL given
        // by account/center.
        main.findViewById(R.id.my_live).performClick();
        detailPage(main, "living", server.baseUrl() + "page/lives?user_id=" + user.id, "我的直播");

        // The wallet's detail button follows the current page: page 0 opens the consume page, page
        // 2 the income page.
        MyNewALiCoinsActivity wallet = walletFrom(main);
        wallet.findViewById(R.id.detail).performClick();
        detailPage(wallet, "money", server.baseUrl() + "page/consume?user_id=" + user.id, "钱包明细");

        ((ViewPager) wallet.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the pager switch and the income page load before it is read.
        idleFor(1000);
        TextView income = page(wallet, 2).getView().findViewById(R.id.curCount);
        waitFor(() -> "345".equals(income.getText().toString()), 10000);
        wallet.findViewById(R.id.detail).performClick();
        // The income detail URL is the fixed h5/income path on the test server, with no user_id.
        detailPage(wallet, "income", server.baseUrl() + "h5/income", "收益明细");
    }

    @Test
    public void bindingWeChatForWithdrawalGoesThroughTheWeChatSignIn() {
        purse.income = 345;
        MyNewALiCoinsActivity wallet = openWallet();
        ((ViewPager) wallet.findViewById(R.id.viewPager)).setCurrentItem(2);
        idleFor(100);
        View page = page(wallet, 2).getView();
        waitFor(() -> "345".equals(((TextView) page.findViewById(R.id.curCount)).getText().toString()), 10000);
        // Visible before any WeChat account is bound; it must hide once the sign-in has stored a
        // code.
        View withdraw = page.findViewById(R.id.getCrash);
        assertEquals(View.VISIBLE, withdraw.getVisibility());

        // The property marks WeChat as missing for this one click only; finally clears it, so the
        // next click sees WeChat installed.
        System.setProperty("priveria.wechat.installed", "false");
        try {
            withdraw.performClick();
        } finally {
            System.clearProperty("priveria.wechat.installed");
        }
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        withdraw.performClick();
        // Opening WXEntryActivity with the intent the app started completes the sign-in, which
        // must leave a code in purse.wxCode.
        open(WXEntryActivity.class, nextScreen(wallet, WXEntryActivity.class));
        waitFor(() -> withdraw.getVisibility() == View.GONE, 10000);
        assertNotNull(purse.wxCode);
    }

    @Test
    public void buyingAVipTierWithCoinsShowsThatTierOnMyPageAndWithoutCoinsOffersARecharge() {
        // 1000 coins pay for tier 2 (1000 to 400, so it costs 600) but leave too few for tier 3
        // afterwards.
        user.coins = 1000;
        MainActivity main = mainOnMeTab();
        TextView tier = main.findViewById(R.id.vipRank);
        waitFor(() -> "普通用户".equals(tier.getText().toString()), 10000);
        main.findViewById(R.id.my_vip).performClick();
        // Pausing now lets the test resume the main screen later, after the VIP screen.
        mainScreen.pause();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VipInfoActivity.class.getName(), next.getComponent().getClassName());
        VipInfoActivity vip = open(VipInfoActivity.class, next);
        TabLayout tabs = vip.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 3, 10000);

        ((ViewPager) vip.findViewById(R.id.viewPager)).setCurrentItem(1);
        // vipOpen on page 1 buys tier 2.
        vip.findViewById(R.id.vipOpen).performClick();
        waitFor(() -> user.coins == 400, 10000);
        waitFor(() -> vip.findViewById(R.id.vipDate).getVisibility() == View.VISIBLE, 10000);
        // memberDue is in seconds, hence the millisecond clock divided by 1000.
        assertTrue(purse.memberDue.get(2) > System.currentTimeMillis() / 1000);
        assertEquals(2, user.member);
        assertEquals(2, MyShareperference.getUserMember(app));
        assertEquals("立即续费", ((TextView) vip.findViewById(R.id.vipOpen)).getText().toString());

        ((ViewPager) vip.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 is tier 3, which 400 coins cannot pay for: a dialog offers a recharge, whose
        // action opens the wallet and takes no coins.
        vip.findViewById(R.id.vipOpen).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.action) != null, 10000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("立即充值", ((TextView) offer.findViewById(R.id.action)).getText().toString());
        offer.findViewById(R.id.action).performClick();
        assertEquals(MyNewALiCoinsActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertEquals(400, user.coins);
        assertEquals(0, (long) purse.memberDue.getOrDefault(3, 0L));

        // Back on my page, which reloads account/center: the tier bought.
        vip.finish();
        // vip.finish() alone does not drive the main screen's lifecycle, so its resume is run by
        // hand through mainScreen.
        mainScreen.resume();
        waitFor(() -> "白银VIP".equals(tier.getText().toString()), 10000);
    }

    @Test
    public void theLiveRoomsFirstRechargeOfferAndPaySheetOpenAndTheSheetEndsUnpaid() {
        // 50 coins and the server's first-recharge flag on; loading the me tab must copy the flag
        // into StaticConstantClass, which is awaited below.
        user.coins = 50;
        state().options.liveRechargeStatus = 1;
        mainOnMeTab();
        waitFor(() -> StaticConstantClass.liveRechargeStatus == 1, 10000);
        // A second user is the anchor; its room is recorded so tearDown closes it.
        State.User anchor = state().addUser("1380000" + (int) (Math.random() * 9000 + 1000), "主播", 0);
        State.Room room = state().openRoom(anchor, "直播间");
        rooms.add(room);
        AnchorFragment live = enter(room);

        View firstRecharge = live.getView().findViewById(R.id.first_img);
        // The first-recharge icon shows once the room has loaded with the flag on.
        waitFor(firstRecharge::isShown, 10000);
        firstRecharge.performClick();
        DialogFragment offer = dialog(live, "FirstRechargeFragment");
        // Tapping the offer's image must close it and open the ShortcutPayFragment sheet, which
        // shows the balance.
        offer.getDialog().findViewById(R.id.first_recharge_img).performClick();
        waitFor(() -> !offer.isAdded(), 10000);
        DialogFragment sheet = dialog(live, "ShortcutPayFragment");
        TextView balance = sheet.getDialog().findViewById(R.id.tv_coins);
        waitFor(() -> "50".equals(balance.getText().toString()), 10000);
        WeChatPayCoinsFragment wechat = child(sheet, WeChatPayCoinsFragment.class);
        AdapterView<?> packs = wechat.getView().findViewById(R.id.list_view);
        waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 3, 10000);

        // With WeChat marked missing, the pay request fails with one failure dialog whose info
        // text is the send-failed message; it is dismissed before the retry.
        System.setProperty("priveria.wechat.installed", "false");
        try {
            packs.performItemClick(null, 0, 0);
            waitFor(() -> failureDialogs() == 1, 10000);
        } finally {
            System.clearProperty("priveria.wechat.installed");
        }
        assertEquals("请求发送失败，请检查是否安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The second try, with the property cleared, reaches WXPayEntryActivity; afterwards there
        // are two orders, no coins added, no failure dialog and the sheet still open.
        packs.performItemClick(null, 0, 0);
        open(WXPayEntryActivity.class, nextScreen(live.getActivity(), WXPayEntryActivity.class));
        settle();
        assertEquals(2, purse.orders.size());
        assertEquals(50, user.coins);
        assertEquals("50", balance.getText().toString());
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(0, failureDialogs());

        // Back from WeChat the room comes to the front again: still one header per pay way.
        ViewGroup headers = sheet.getDialog().findViewById(R.id.pop_lay);
        // Replays the room returning to the front by cycling only the live room's controller
        // through pause, stop, restart and resume; the header count must stay the same.
        int shown = headers.getChildCount();
        assertTrue(shown > 0);
        for (ActivityController<?> screen : screens) {
            if (screen.get() == live.getActivity()) {
                screen.pause().stop().restart().resume();
            }
        }
        settle();
        assertEquals(shown, headers.getChildCount());
    }

    // ---- helpers ----

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Registered before setup, so tearDown destroys the screen even if setup or a later
        // assertion fails.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** The main screen with the me tab showing. */
    private MainActivity mainOnMeTab() {
        // Also stored in mainScreen for tests that pause and resume it.
        mainScreen = Robolectric.buildActivity(MainActivity.class);
        screens.add(mainScreen);
        MainActivity screen = mainScreen.setup().get();
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Tab 4 is the me tab; a short idle lets its page attach before its rows are clicked.
        idleFor(100);
        return screen;
    }

    /** The wallet as the me tab's wallet row opens it. */
    private MyNewALiCoinsActivity openWallet() {
        return walletFrom(mainOnMeTab());
    }

    private MyNewALiCoinsActivity walletFrom(MainActivity main) {
        // The my_account row starts the wallet; its intent is built through open, so it is torn
        // down with the rest.
        main.findViewById(R.id.my_account).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyNewALiCoinsActivity.class.getName(), next.getComponent().getClassName());
        return open(MyNewALiCoinsActivity.class, next);
    }

    /** The detail page the screen opened: of that type, loading url with the token cookie, under its title. */
    private void detailPage(Activity from, String type, String url, String title) {
        // Checks the started intent, builds it, then compares the WebView's last loaded URL, the
        // user_token cookie set for that URL and the title bar text.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(PayDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        PayDetailsActivity details = open(PayDetailsActivity.class, next);
        assertEquals(url, shadowOf((WebView) details.findViewById(R.id.showDetails)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("user_token=" + StaticConstantClass.userInfoBean.getUser_token()));
        assertEquals(title, ((TitleLayout) details.findViewById(R.id.titleHead)).getTitleText().getText().toString());
    }

    /** Enters the room from a live list of it, as the home list does; its live room once the anchor shows. */
    private AnchorFragment enter(State.Room room) {
        // The list is one inner list holding this room's bean, with item 0 selected, as the home
        // list passes it.
        LiveListBean bean = new LiveListBean();
        bean.setLive_id(room.id);
        bean.setUser_id(room.anchor.id);
        bean.setCover(room.cover);
        bean.setLive_high_uri(state().playUrl(room));
        ArrayList<Object> videoList = new ArrayList<>();
        videoList.add(new ArrayList<>(List.of(bean)));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("videoList", (ArrayList) videoList);
        bundle.putInt("currentItem", 0);
        Intent intent = new Intent(app, StreamLookActivity.class).putExtra("numtype", 0).putExtras(bundle);
        StreamLookActivity look = open(StreamLookActivity.class, intent);
        // Waits for the host fragment in content_frame_cnc and an AnchorFragment child with a
        // view, then for the anchor id text to end with the anchor's id, so the room has loaded.
        AnchorFragment[] found = new AnchorFragment[1];
        waitFor(() -> {
            Fragment host = look.getSupportFragmentManager().findFragmentById(R.id.content_frame_cnc);
            for (Fragment f : host == null ? new ArrayList<Fragment>() : host.getChildFragmentManager().getFragments()) {
                if (f instanceof AnchorFragment && f.getView() != null) {
                    found[0] = (AnchorFragment) f;
                }
            }
            return found[0] != null;
        }, 10000);
        TextView anchorId = found[0].getView().findViewById(R.id.anchorId);
        waitFor(() -> anchorId.getText().toString().endsWith(":" + room.anchor.id), 10000);
        return found[0];
    }

    /** The dialog the room opened under that tag, once it shows. */
    private static DialogFragment dialog(Fragment room, String tag) {
        // Looks up the tag in the room fragment's manager first, then the activity's, idling 50 ms
        // each poll; done only when the dialog is showing.
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> {
            idleFor(50);
            Fragment f = room.getFragmentManager().findFragmentByTag(tag);
            found[0] = (DialogFragment) (f != null ? f : room.getActivity().getSupportFragmentManager().findFragmentByTag(tag));
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        }, 10000);
        return found[0];
    }

    /** Lets replies already on their way land. */
    private static void settle() {
        // Ten rounds of 30 ms idle on the looper plus 30 ms real sleep, about 600 ms, so scheduled
        // tasks and replies arriving in real time can both finish.
        for (int i = 0; i < 10; i++) {
            idleFor(30);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next screen of that type started from the screen or the application (WeChat's handle). */
    private static Intent nextScreen(Activity from, Class<?> type) {
        // Each poll idles 100 ms, then takes the next started intent from the activity, or from
        // the application if the activity has none; intents of other types are taken and dropped.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            idleFor(100);
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                found[0] = intent;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The wallet's page at index: 0 coins, 1 treasure box, 2 income. */
    private static Fragment page(FragmentActivity wallet, int index) {
        ViewPager pager = wallet.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Polls the parent's child fragments for one of that type with a created view; a null list
        // counts as empty, and the last match in the list wins.
        Object[] found = new Object[1];
        waitFor(() -> {
            List<Fragment> children = parent.getChildFragmentManager().getFragments();
            for (Fragment f : children == null ? new ArrayList<Fragment>() : children) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10000);
        return type.cast(found[0]);
    }

    /** Recharge result dialogs showing "充值失败". */
    private static int failureDialogs() {
        // Counts only dialogs still showing whose statusMsg is the failure text, so dismissed
        // dialogs are not counted.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView status = d.findViewById(R.id.statusMsg);
            if (d.isShowing() && status != null && "充值失败".contentEquals(status.getText())) {
                n++;
            }
        }
        return n;
    }
}
