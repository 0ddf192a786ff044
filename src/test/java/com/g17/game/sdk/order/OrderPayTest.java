/*
 * Drives ordering and payment end to end. The @Before starts a fresh game activity every time but
 * registers a user only once, so the user and the game sit in static fields. Each step opens the
 * order screen through G17GameSDK.order, reads the order id given to the callback and then pays on
 * the web page, through Alipay, or backs out. follow stands in for a browser engine: it offers a
 * link to the page's WebViewClient, fetches it over HTTP only if the client loaded it, and passes
 * 302 redirects back through the client.
 */
package com.g17.game.sdk.order;

import static com.g17.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.SdkTestSupport;
import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.order.activity.OrderActivity;
import com.g17.game.sdk.pay.activity.AliPayActivity;
import com.g17.game.sdk.pay.activity.G17WebPayActivity;
import com.g17.game.sdk.widget.SDKCommonEditText;
import com.g17.game.sdk.widget.SDKCommonProgressDialog;
import com.g17.game.sdk.widget.SDKPayNoticeDialog;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OrderPayTest {
    /**
     * The suffix is nanoTime modulo 100000, so 123456789 gives payer56789; the name varies between
     * runs, and step1 checks that the order screen shows it.
     */
    private static final String NAME = "payer" + System.nanoTime() % 100000;
    private static SinaUser user;
    private static Activity game;
    /**
     * The callback of the latest order, replaced by openOrder; step5 reads it after leaving the
     * pay and order screens.
     */
    private Results order;

    @Before
    public void startGameScreen() {
        game = startGame(new Results());
        // Only the first test registers; the later steps reuse this user and its login state.
        if (user == null) {
            user = register();
        }
    }

    /** Registers by user name through the login dialogs: other ways → register → welcome → callback 702. */
    private static SinaUser register() {
        Results login = new Results();
        G17GameSDK.login(game, login);
        nextScreen();
        click(dialog(), R.id.sina_game_login_main_weibo_account_layout);
        click(dialog(), R.id.sina_game_login_other_way_account_register);
        Dialog d = dialog();
        SdkTestSupport.<SDKCommonEditText>view(d, R.id.sina_game_login_other_way_edt_account).setText(NAME);
        SdkTestSupport.<SDKCommonEditText>view(d, R.id.sina_game_login_other_way_edt_psw).setText("secret1");
        SdkTestSupport.<SDKCommonEditText>view(d, R.id.sina_game_login_other_way_edt_psw2).setText("secret1");
        click(d, R.id.sina_game_login_other_way_btn_regester);
        // Registration needs a server reply before welcome starts, so this polls for a started
        // activity.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        nextScreen();
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        return (SinaUser) login.lastMessage();
    }

    private Activity openOrder() {
        order = new Results();
        // An amount of 1999 appears as 19.99 on the order screen. The & in the subject must later
        // appear escaped on the web pay page.
        G17GameSDK.order(game, 1999L, 1, "金币 & 钻石", "60金币", "pt1", order);
        Activity screen = nextScreen();
        assertTrue(screen instanceof OrderActivity);
        // Returns only once the callback has answered, which step1 shows is code 0 with the order
        // id.
        waitFor(order::any);
        return screen;
    }

    /** Taps the n-th pay icon of the first row, as laid out on the screen. */
    private static void tapPay(Activity screen, int n) {
        ListView lv = screen.findViewById(R.id.sina_game_listview);
        // Child 0 of the list is its header, as step1 counts one, so child 1 is the first row; n 0
        // taps img1 and any other n taps img2.
        lv.getChildAt(1).findViewById(n == 0 ? R.id.sina_game_img1 : R.id.sina_game_img2).performClick();
        // Either the SDK starts a pay screen or it refuses with a toast; step3 relies on the
        // toast.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || toast() != null);
    }

    private static String text(Object parent, int id) {
        // Only Activity and Dialog parents are handled; any other object fails the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** What the browser engine does for a link the page's client lets load: fetch it, follow a redirect through the client. */
    private static void follow(WebView web, String link) throws IOException {
        // The client sees the link first. Only if it loaded the link into the view does
        // getLastLoadedUrl equal it and the link gets fetched; a link the client took over ends
        // here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        if (link.equals(shadowOf(web).getLastLoadedUrl())) {
            HttpURLConnection c = open(link);
            // Only a 302 is followed, and its Location goes back through follow, so a chain of
            // redirects ends at a URL the client takes over or one that does not redirect.
            if (c.getResponseCode() == 302) {
                follow(web, c.getHeaderField("Location"));
            }
        }
        // Runs what the client posted to the main looper, such as toasts and finishing the
        // activity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are turned off, so follow sees the 302 and its Location itself.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    /** The link of the page loaded in the web view whose text is given. */
    private static String link(WebView web, String text) throws IOException {
        // The text goes into the pattern as it is, so it must hold no regex characters; the result
        // is the href just before that link text.
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(page(web));
        assertTrue(m.find());
        // Pages write & in an href as &amp;; undoing that gives the URL a browser would load.
        return m.group(1).replace("&amp;", "&");
    }

    /** The page loaded in the web view, as the server sends it. */
    private static String page(WebView web) throws IOException {
        // The URL last loaded is fetched again from the server, not read from the view.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void leave(Activity screen, int button) {
        // Back must raise the pay notice dialog. The button picks continue or exit, and 300 ms let
        // that choice take effect.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(dialog() instanceof SDKPayNoticeDialog && dialog().isShowing());
        click(dialog(), button);
        advance(300);
    }

    @Test
    public void step1_orderOpensOrderScreen() {
        order = new Results();
        Activity screen;
        synchronized (GameServer.class) { // the stand-in answers payment/order only once the loading dialog was seen
            G17GameSDK.order(game, 1999L, 1, "金币", "60金币", "pt1", order);
            screen = nextScreen();
            assertTrue(screen instanceof OrderActivity);
            // The check runs while the class monitor is held, so the dialog is seen before the
            // order reply can arrive.
            waitFor(() -> dialog() instanceof SDKCommonProgressDialog && dialog().isShowing());
            assertEquals(app().getString(R.string.sina_game_pay_loadding), text(dialog(), R.id.comm_progress_dlg_text));
        }
        waitFor(order::any);
        assertEquals(0, order.lastCode());
        // Code 0 carries the order id: 17 followed by eight digits.
        assertTrue(((String) order.lastMessage()).matches("17\\d{8}"));
        assertFalse(dialog().isShowing());
        assertEquals("19.99", text(screen, R.id.sina_game_tv_money));
        assertEquals(app().getString(R.string.sina_game_account, NAME), text(screen, R.id.sina_game_account_tv));
        assertEquals(app().getString(R.string.sina_game_subject, "金币"), text(screen, R.id.sina_game_subject_tv));
        ListView lv = screen.findViewById(R.id.sina_game_listview);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sina_game_pay_content).getVisibility());
        // One header and one row, whose first two pay icons show and third is hidden; tapPay
        // relies on this layout.
        assertEquals(1, lv.getHeaderViewsCount());
        assertNotNull(screen.findViewById(R.id.sina_game_icon_recommend));
        assertEquals(2, lv.getChildCount());
        View row = lv.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.sina_game_img1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sina_game_img2).getVisibility());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.sina_game_img3).getVisibility());

        Results none = new Results();
        // An amount of 0 with a null extra starts no screen and never calls back.
        G17GameSDK.order(game, 0L, 1, "金币", "60金币", null, none);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(none.any());
    }

    @Test
    public void step2_webPay() throws IOException {
        Activity screen = openOrder();
        String orderId = (String) order.lastMessage();
        tapPay(screen, 0);
        // Web pay finishes the order screen and opens G17WebPayActivity on the pay URL for this
        // order id.
        assertTrue(screen.isFinishing());
        Activity pay = nextScreen();
        assertTrue(pay instanceof G17WebPayActivity);
        WebView web = pay.findViewById(R.id.sina_game_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/payment/mobile/pay?order_id=" + orderId));
        // The page escapes the & in the subject, so the check looks for &amp;.
        assertTrue(page(web).contains(orderId + "：金币 &amp; 钻石<"));
        // Progress below 100 shows the loading dialog, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(dialog() instanceof SDKCommonProgressDialog && dialog().isShowing());
        assertEquals(app().getString(R.string.sina_game_dlg_loadding), text(dialog(), R.id.comm_progress_dlg_text));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(dialog().isShowing());

        String cancel = link(web, "取消");
        // The first three cancels each leave the pay screen up with a toast. The fourth finishes
        // it with the unexpected-payment message.
        for (int i = 0; i < 3; i++) {
            follow(web, cancel);
            assertEquals("用户取消支付", toast());
            assertFalse(pay.isFinishing());
        }
        follow(web, cancel);
        assertEquals(app().getString(R.string.sina_game_pay_unexpected), toast());
        assertTrue(pay.isFinishing());

        // pay reopens web payment for the same order without a new order call.
        G17GameSDK.pay(game, new Results());
        pay = nextScreen();
        assertTrue(pay instanceof G17WebPayActivity);
        web = pay.findViewById(R.id.sina_game_webview);
        follow(web, link(web, "确认支付"));
        assertEquals(app().getString(R.string.sina_game_pay_success), toast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void step3_paidOrderUpdateFails() throws IOException {
        Activity screen = openOrder();
        // the order is paid in another browser, on the stand-in's pay page
        assertEquals(302, open("http://www.pay-portal.example/payment/mobile/confirm?order_id=" + order.lastMessage()).getResponseCode());
        // For an order already paid, the tap gets the update-failed toast, finishes the order
        // screen and starts nothing.
        tapPay(screen, 0);
        assertEquals(app().getString(R.string.sina_game_order_update_failed), toast());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void step4_aliPay() {
        // With status 6001, the value finally restores, AliPayActivity finishes with the failure
        // toast.
        tapPay(openOrder(), 1);
        Activity pay = nextScreen();
        assertTrue(pay instanceof AliPayActivity);
        waitFor(pay::isFinishing);
        assertEquals(app().getString(R.string.sina_game_pay_failed), toast());

        // Set before pay so that the activity reads 9000 and reports success; finally puts back
        // 6001 for the later steps.
        PayTask.setResultStatus("9000");
        try {
            G17GameSDK.pay(game, new Results());
            pay = nextScreen();
            assertTrue(pay instanceof AliPayActivity);
            waitFor(pay::isFinishing);
            assertEquals(app().getString(R.string.sina_game_pay_success), toast());
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void step5_backAndShowMore() {
        Activity screen = openOrder();
        // Each tap on the top bar toggles the account and subject lines, first off and then back
        // on.
        screen.findViewById(R.id.sina_game_layout_top1).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.sina_game_account_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sina_game_subject_tv).getVisibility());
        screen.findViewById(R.id.sina_game_layout_top1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sina_game_account_tv).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sina_game_subject_tv).getVisibility());

        G17GameSDK.pay(game, new Results());
        Activity pay = nextScreen();
        assertTrue(pay instanceof G17WebPayActivity);
        // Continue keeps the pay screen. Exit finishes it and gives the order callback code 3.
        leave(pay, R.id.sina_game_pay_continue_id);
        assertFalse(pay.isFinishing());
        leave(pay, R.id.sina_game_pay_exit_id);
        assertEquals(3, order.lastCode());
        assertTrue(pay.isFinishing());

        // The order screen shows the same notice on back, and its own back button leads to the
        // same exit choice.
        leave(screen, R.id.sina_game_pay_continue_id);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.sina_game_pay_back).performClick();
        click(dialog(), R.id.sina_game_pay_exit_id);
        advance(300);
        assertEquals(3, order.lastCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void step6_serverErrorAndNetworkFailure() {
        // With the token revoked, the order screen opens but the server refuses. A toast appears,
        // the pay content stays hidden, the screen stays open and no callback arrives.
        GameServer.revokeToken(user.getId());
        order = new Results();
        G17GameSDK.order(game, 1999L, 1, "金币", "60金币", null, order);
        Activity screen = nextScreen();
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        assertFalse(dialog().isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.sina_game_pay_content).getVisibility());
        assertFalse(order.any());

        // With the server stopped, the callback gets code 1 and the screen finishes; openOrder
        // still returns because a callback did arrive.
        GameServer.stop();
        screen = openOrder();
        assertEquals(1, order.lastCode());
        assertTrue(screen.isFinishing());
    }
}
