/*
 * Drives the SDK's login screens under Robolectric against GameServer, using the shared helpers to
 * click views, type text and advance time. weiboAnswer hands a chosen result back to the screen
 * that asked for the Weibo result. requestCode and submitCode walk the mobile registration
 * dialogs. nextScreenAfterReply polls until the SDK starts an activity after a server round trip.
 * The static mobileUserId ties the steps together: it is set when b registers and is read by c, d
 * and e, so those fail if b has not run first.
 */
package com.g17.game.sdk.login;

import static com.g17.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.g17.game.sdk.bean.LoginRecord;
import com.g17.game.sdk.bean.LoginRecordList;
import com.g17.game.sdk.login.weibo.AccessTokenKeeper;
import com.g17.game.sdk.utils.cache.SerializationCache;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.g17.game.sdk.widget.SDKCommonAuthenticationDialog;
import com.g17.game.sdk.widget.SDKCommonEditText;
import com.g17.game.sdk.widget.SDKLoginMainDialog;
import com.g17.game.sdk.widget.SDKLoginOtherWayDialog;
import com.g17.game.sdk.widget.SDKRegisterByMobileDialog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.Serializable;

import gameserver.GameServer;

/** Weibo sign-in, mobile registration, the returning user, a refused token and logout, in the order a user takes them; the SDK's account state carries from step to step. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MobileWeiboReturningUserTest {

    /**
     * MOBILE is registered in b and is expected later as the prefilled and recorded account.
     * MOBILE2 is used only by f, so its codes are read apart from MOBILE's.
     */
    private static final String MOBILE = "13812345678", MOBILE2 = "13900001111";
    /**
     * Static because JUnit builds a new test instance for every method, so an instance field would
     * be lost between steps.
     */
    private static String mobileUserId;

    @Test
    public void a_weiboSignIn() {
        Activity game = startGame(new Results());
        Results login = new Results();
        G17GameSDK.login(game, login);
        Activity screen = nextScreen();
        // The login screen opens on the main dialog; weiboAnswer clicks its Weibo entry and the
        // same dialog object is checked again after the cancel.
        Dialog main = dialog();
        assertTrue(main instanceof SDKLoginMainDialog);

        // A cancelled result with no data only shows a toast and leaves the main dialog up, so the
        // user can try again with the same dialog.
        weiboAnswer(screen, main, Activity.RESULT_CANCELED, null);
        assertEquals("已取消微博授权", toast());
        assertTrue(main.isShowing());

        // An expiry of 3600 seconds lies an hour ahead, so isSessionValid on the kept token is
        // true when it is checked straight after.
        weiboAnswer(screen, main, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "wb-token-1").putExtra("uid", "5550001").putExtra("expires_in", "3600"));
        // The token the SDK received is read back from AccessTokenKeeper's storage, with the
        // screen as context.
        Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(screen);
        assertEquals("5550001", kept.getUid());
        assertTrue(kept.isSessionValid());
        // The welcome screen starts only after the server has answered, so this polls rather than
        // reading the next screen at once.
        assertTrue(nextScreenAfterReply() instanceof WelcomeActivity);
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        SinaUser user = (SinaUser) login.lastMessage();
        assertEquals(4, user.getUserType());
        // The SDK's own token, 32 characters long, is not the Weibo access token passed in.
        assertEquals(32, user.getToken().length());
        // For this login the last used account name is the user id, whereas e expects the mobile
        // number after a mobile login.
        assertEquals(user.getId(), G17GameSDK.getLastUsedAccountName(game));
    }

    @Test
    public void b_registerByMobile() {
        Activity game = startGame(new Results());
        // Logging out first removes a's account, so login opens G17LoginActivity instead of going
        // straight to welcome.
        G17GameSDK.logout(game);
        Results login = new Results();
        G17GameSDK.login(game, login);
        assertTrue(nextScreen() instanceof G17LoginActivity);
        click(dialog(), R.id.sina_game_login_main_weibo_account_layout);
        click(dialog(), R.id.sina_game_login_other_way_btn_one_step_register);
        Dialog auth = dialog();
        // Ten digits are refused by the dialog itself, so the server never issues a code for that
        // number, as the assertNull below checks.
        type(auth, R.id.sina_game_common_authentication_edt, "1381234567");
        click(auth, R.id.sina_game_common_authentication_btn_submit);
        assertEquals("手机号格式不正确", text(auth, R.id.sina_game_common_authentication_edt_error_tips));
        assertNull(GameServer.lastPhoneCode("1381234567"));

        Dialog code = requestCode(auth, MOBILE);
        // The masked number keeps the first three and last four digits: 13812345678 becomes
        // 138****5678.
        assertEquals("验证码已发送至 138****5678", text(code, R.id.sina_game_register_by_mobile_vcode_input_title));
        assertEquals("90秒后重新获取", text(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn));
        assertFalse(view(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn).isEnabled());
        // The countdown starts at 90 with the button disabled; advancing the scheduler one second
        // (1000 ms) ticks it to 89.
        advance(1000);
        assertEquals("89秒后重新获取", text(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn));

        // The code the server issued for MOBILE is typed as a user would type the one received by
        // SMS.
        submitCode(code, GameServer.lastPhoneCode(MOBILE));
        assertTrue(nextScreenAfterReply() instanceof WelcomeActivity);
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        SinaUser user = (SinaUser) login.lastMessage();
        assertEquals(2, user.getUserType());
        assertEquals("138****5678", user.getUserName());
        // Kept for c, d and e, which check that the returning, revoked and cached account is this
        // one.
        mobileUserId = user.getId();
        assertNull(GameServer.credentialsSentInClear());
    }

    @Test
    public void c_returningUser() {
        Activity game = startGame(new Results());
        Results login = new Results();
        G17GameSDK.login(game, login);
        // With an account remembered from b, login skips the login screen and the welcome screen
        // logs in by itself.
        assertTrue(nextScreen() instanceof WelcomeActivity);
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        assertEquals(mobileUserId, ((SinaUser) login.lastMessage()).getId());

        // The second login clicks switch account on the welcome dialog, which finishes the welcome
        // screen and opens the login screen instead.
        G17GameSDK.login(game, login = new Results());
        Activity welcome = nextScreen();
        click(dialog(), R.id.sina_game_login_loading_switch_account_id);
        assertTrue(welcome.isFinishing());
        Activity screen = nextScreen();
        Dialog other = dialog();
        assertTrue(other instanceof SDKLoginOtherWayDialog);
        // The other-way dialog comes prefilled with the stored mobile number and the password set
        // in submitCode.
        assertEquals(MOBILE, text(other, R.id.sina_game_login_other_way_edt_account));
        assertEquals("secret1", text(other, R.id.sina_game_login_other_way_edt_psw));
        // Back on the other-way dialog returns to the main dialog on the same screen rather than
        // leaving it.
        back(other);
        assertTrue(dialog() instanceof SDKLoginMainDialog && dialog().isShowing());
        click(dialog(), R.id.sina_game_login_main_btn_close);
        assertTrue(screen.isFinishing());
        // Six seconds give any pending automatic login time to report; the callback must still
        // hold exactly one code, 3, from closing.
        advance(6000);
        assertEquals("[3]", login.codes.toString());

        G17GameSDK.login(game, login = new Results());
        nextScreen();
        click(dialog(), R.id.sina_game_login_loading_switch_account_id);
        screen = nextScreen();
        // Two backs: the first returns from the other-way dialog to the main one, the second
        // closes the screen; again only one code, 3, arrives.
        back(other = dialog());
        back(dialog());
        assertFalse(other.isShowing());
        assertTrue(screen.isFinishing());
        assertEquals("[3]", login.codes.toString());
    }

    @Test
    public void d_refusedToken() {
        Activity game = startGame(new Results());
        // Only the server forgets the token; the SDK still holds the account, so welcome tries an
        // automatic login and the server's reply makes it fail.
        GameServer.revokeToken(mobileUserId);
        Results login = new Results();
        G17GameSDK.login(game, login);
        Activity welcome = nextScreen();
        // After the refusal a toast appears, welcome finishes and the login screen opens on the
        // other-way dialog.
        Activity screen = nextScreenAfterReply();
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(welcome.isFinishing());
        assertTrue(screen instanceof G17LoginActivity);
        assertTrue(dialog() instanceof SDKLoginOtherWayDialog);
        // While the user stays on the login screen the callback gets nothing, even after eight
        // seconds.
        advance(8000);
        assertFalse(login.any());
        // Logging in with the prefilled account and password issues a new token, so the callback
        // finally gets code 1.
        click(dialog(), R.id.sina_game_login_other_way_btn_login);
        nextScreenAfterReply();
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
    }

    @Test
    public void e_logoutAndRecords() {
        Activity game = startGame(new Results());
        // The login from d carries over into a fresh game activity.
        assertTrue(G17GameSDK.isLogin());
        assertEquals(MOBILE, G17GameSDK.getLastUsedAccountName(game));
        // The machine id is non-empty and comes back the same on a second call.
        String machine = G17GameSDK.getMachineId(game);
        assertFalse(machine.isEmpty());
        assertEquals(machine, G17GameSDK.getMachineId(game));

        // The SDK's user directory is read here with the same cache type, to check what it stored.
        SerializationCache<Serializable> cache = new SerializationCache<>(DirectoryManager.getInstance().getDir(DirType.USER));
        // This entry for the private last used account holds the full Account, and logout removes
        // it.
        String privateKey = "app_key_demo_last_used_account_private_user.dat";
        assertEquals(mobileUserId, ((Account) cache.get(privateKey)).getUser_id());
        // The first login record holds MOBILE and, read through getPasswordWithDecrypt, the
        // password typed in submitCode.
        LoginRecord record = ((LoginRecordList) cache.get("login_records_user.dat")).getRecords().get(0);
        assertEquals(MOBILE, record.getAccount());
        assertEquals("secret1", record.getPasswordWithDecrypt());

        // Logout clears the login flag, the last used name and the private entry. The public entry
        // keeps the account name, and the next login prefills the account field from it.
        G17GameSDK.logout(game);
        assertFalse(G17GameSDK.isLogin());
        assertNull(G17GameSDK.getLastUsedAccountName(game));
        assertNull(cache.get(privateKey));
        assertEquals(MOBILE, ((Account) cache.get("last_used_account_public_user.dat")).getAccountName());
        G17GameSDK.login(game, new Results());
        assertTrue(nextScreen() instanceof G17LoginActivity);
        assertEquals(MOBILE, text(dialog(), R.id.sina_game_login_other_way_edt_account));
    }

    @Test
    public void f_mobileCodeRules() {
        Activity game = startGame(new Results());
        Results login = new Results();
        G17GameSDK.login(game, login);
        nextScreen();
        click(dialog(), R.id.sina_game_login_other_way_btn_one_step_register);
        Dialog code = requestCode(dialog(), MOBILE2);
        // An empty code is refused by the dialog with an error tip. A wrong five-digit code
        // reaches the server, which answers with a toast while the dialog stays open.
        submitCode(code, "");
        assertEquals("验证码不能为空", text(code, R.id.sina_game_register_by_mobile_vcode_input_error_tips));
        submitCode(code, "12345");
        waitFor(() -> "短信验证码错误".equals(toast()));
        assertTrue(code.isShowing());

        // Advancing the full 90 seconds ends the countdown, and the button offers to fetch a code
        // again.
        advance(90000);
        assertEquals("重新获取", text(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn));
        String first = GameServer.lastPhoneCode(MOBILE2);
        click(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn);
        // A code for MOBILE2 that differs from the first proves that the click sent a new request.
        waitFor(() -> !first.equals(GameServer.lastPhoneCode(MOBILE2)));
        // The SDK times the wait on the wall clock, which the test's advance() leaves behind: it resumes the wait
        // of the first code, so the count shown can start just under 90.
        waitFor(() -> text(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn).endsWith("秒后重新获取"));
        assertFalse(view(code, R.id.sina_game_register_by_mobile_vcode_input_timerbtn).isEnabled());
        submitCode(code, GameServer.lastPhoneCode(MOBILE2));
        nextScreenAfterReply();
        advanceUntil(login::any);
        // User type 2 is the same type that b's mobile registration gave.
        assertEquals(2, ((SinaUser) login.lastMessage()).getUserType());
    }

    @Test
    public void g_serverUnreachable() {
        Activity game = startGame(new Results());
        // The server is stopped inside try, so finally starts it again even if an assertion fails.
        GameServer.stop();
        try {
            G17GameSDK.login(game, new Results());
            nextScreen();
            // With the server down, welcome's automatic login fails and the SDK falls back to
            // G17LoginActivity.
            Activity screen = nextScreenAfterReply();
            assertTrue(screen instanceof G17LoginActivity);
            click(dialog(), R.id.sina_game_login_other_way_btn_one_step_register);
            Dialog auth = dialog();
            type(auth, R.id.sina_game_common_authentication_edt, "13700002222");
            click(auth, R.id.sina_game_common_authentication_btn_submit);
            // The code request fails with a toast and the dialog stays open for a retry.
            waitFor(() -> "获取验证码失败，请稍后重试".equals(toast()));
            assertTrue(auth.isShowing());
            // Two backs lead from the code request to the main dialog, where the Weibo path is
            // tried. The screen finishes even though the server cannot be reached.
            back(auth);
            back(dialog());
            weiboAnswer(screen, dialog(), Activity.RESULT_OK, new Intent()
                    .putExtra("access_token", "wb-token-2").putExtra("uid", "5550002").putExtra("expires_in", "3600"));
            waitFor(screen::isFinishing);
        } finally {
            GameServer.ensureStarted();
        }
    }

    /**
     * Clicks the Weibo entry on the main dialog, takes the activity that the screen started for a
     * result and delivers result and data to it. It needs the request to exist, so it only works
     * while the main dialog is on that screen.
     */
    private static void weiboAnswer(Activity screen, Dialog main, int result, Intent data) {
        click(main, R.id.sina_game_login_main_other_way_id);
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, result, data);
    }

    /**
     * Types the number and submits it, then waits until the code dialog has replaced the
     * authentication dialog. It returns that dialog, which is now the current one.
     */
    private static Dialog requestCode(Dialog auth, String mobile) {
        assertTrue(auth instanceof SDKCommonAuthenticationDialog);
        type(auth, R.id.sina_game_common_authentication_edt, mobile);
        click(auth, R.id.sina_game_common_authentication_btn_submit);
        waitFor(() -> dialog() instanceof SDKRegisterByMobileDialog);
        assertFalse(auth.isShowing());
        return dialog();
    }

    /**
     * The password is always secret1, which c and e later find prefilled and in the login record.
     */
    private static void submitCode(Dialog code, String vcode) {
        type(code, R.id.sina_game_register_by_mobile_vcode_input_edittext, vcode);
        type(code, R.id.sina_game_register_by_mobile_vcode_input_psw, "secret1");
        click(code, R.id.sina_game_register_by_mobile_vcode_input_submit);
    }

    /** The next screen the SDK starts once the server has answered. */
    private static Activity nextScreenAfterReply() {
        // A one-element array lets the lambda keep the activity it found, since a lambda can only
        // read effectively final locals.
        Activity[] next = new Activity[1];
        // nextScreen is called on every poll, and the loop ends on the first one that is not null.
        waitFor(() -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    private static void back(Dialog dialog) {
        // Only a key-down is sent; advance(100) then runs whatever the dialog's key handling
        // scheduled.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(100);
    }

    private static String text(Dialog dialog, int id) {
        Object v = view(dialog, id);
        // An SDKCommonEditText is read through its own getText; any other view is cast to
        // TextView.
        return (v instanceof SDKCommonEditText ? ((SDKCommonEditText) v).getText() : ((TextView) v).getText()).toString();
    }
}
