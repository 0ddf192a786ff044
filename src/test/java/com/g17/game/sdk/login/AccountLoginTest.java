/*
 * Walks the account login dialogs in name order against the local GameServer, with state building
 * from step to step. step1 uses fast play. step2 registers NAME. step3 logs in as NAME through
 * local checks, a wrong password and a captcha. step4 picks NAME from the saved records, then
 * deletes the record. step5 stops the server and checks both paths fail without a callback.
 */
package com.g17.game.sdk.login;

import static com.g17.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.g17.game.sdk.bean.LoginRecordList;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.utils.cache.SerializationCache;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.g17.game.sdk.widget.SDKCommonEditText;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountLoginTest {
    /**
     * The password holds a space, &, =, + and a non-ASCII letter; logins succeed only if it
     * reaches the server unchanged.
     */
    private static final String NAME = "player_one", PWD = "se cret&1=+密";

    @Test
    public void step1_fastPlay() {
        Activity game = startGame(new Results());
        Results login = new Results();
        G17GameSDK.login(game, login);
        assertTrue(nextScreen() instanceof G17LoginActivity);
        click(dialog(), R.id.sina_game_login_main_fast_play_id);
        // Fast play: a null name means the user name must equal the id, with user type 1.
        assertLoggedIn(login, null, 1);
        // After login the assistant button is attached to the game window.
        assertNotNull(game.getWindow().getDecorView().findViewById(R.id.sina_game_assistant_button));
    }

    @Test
    public void step2_registerByUserName() {
        Activity game = startGame(new Results());
        Results login = new Results();
        // The first attempt's confirmation differs, so it fails on the device and the dialog stays
        // for a retry.
        Dialog reg = register(game, login, NAME, PWD, "other");
        assertEquals(app().getString(R.string.sina_game_comm_alert_password_not_equal), tips(reg));
        assertSame(reg, dialog());
        type(reg, R.id.sina_game_login_other_way_edt_psw2, PWD);
        click(reg, R.id.sina_game_login_other_way_btn_regester);
        // Type 3 marks an account registered by name.
        assertLoggedIn(login, NAME, 3);

        // Registering the same name again earns the server's duplicate-name toast, and no
        // callback.
        reg = register(game, login, NAME, PWD, PWD);
        waitFor(() -> toast() != null);
        assertEquals("用户名已存在", toast());
        assertTrue(reg.isShowing());
        assertFalse(login.any());
    }

    @Test
    public void step3_accountLogin() {
        Activity game = startGame(new Results());
        Results login = new Results();
        Dialog other = otherWays(game, login);
        // Empty account, then empty password: each is caught on the device with an inline tip.
        type(other, R.id.sina_game_login_other_way_edt_account, "");
        click(other, R.id.sina_game_login_other_way_btn_login);
        assertEquals(app().getString(R.string.sina_game_comm_alert_phone_account_null), tips(other));
        type(other, R.id.sina_game_login_other_way_edt_account, NAME);
        type(other, R.id.sina_game_login_other_way_edt_psw, "");
        click(other, R.id.sina_game_login_other_way_btn_login);
        assertEquals(app().getString(R.string.sina_game_comm_alert_password_null), tips(other));
        assertSame(other, dialog());

        // A wrong password is refused by the server while the captcha field stays hidden.
        type(other, R.id.sina_game_login_other_way_edt_psw, "wrong");
        click(other, R.id.sina_game_login_other_way_btn_login);
        waitFor(() -> toast() != null);
        assertEquals("用户名或密码错误", toast());
        View captcha = view(other, R.id.sina_game_login_other_way_edt_vcode);
        assertEquals(View.GONE, captcha.getVisibility());
        type(other, R.id.sina_game_login_other_way_edt_psw, PWD);
        // The next attempt, with the right password, is answered with a captcha demand that shows
        // the field and loads a 100-pixel-wide image.
        click(other, R.id.sina_game_login_other_way_btn_login);
        waitFor(() -> "请输入验证码".equals(toast()));
        assertEquals(View.VISIBLE, captcha.getVisibility());
        ImageView image = view(other, R.id.sina_game_sdk_captcha_image_view);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(100, image.getDrawable().getIntrinsicWidth());
        // An empty captcha is caught locally before any request.
        click(other, R.id.sina_game_login_other_way_btn_login);
        assertEquals(app().getString(R.string.sina_game_captcha), tips(other));
        // GameServer keeps the captcha it issued per machine id.
        type(other, R.id.sina_game_sdk_captcha_edit_text, GameServer.lastCaptcha(G17GameSDK.getMachineId(game)));
        click(other, R.id.sina_game_login_other_way_btn_login);
        assertLoggedIn(login, NAME, 3);
        assertNull(GameServer.credentialsSentInClear());
    }

    @Test
    public void step4_savedAccounts() {
        Activity game = startGame(new Results());
        Results login = new Results();
        Dialog other = otherWays(game, login);
        // Fields cleared so the values seen next can only come from the saved record.
        type(other, R.id.sina_game_login_other_way_edt_account, "");
        type(other, R.id.sina_game_login_other_way_edt_psw, "");
        ListView list = dropDown(other);
        // Exactly one record, the one saved by step3.
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(NAME, text(other, R.id.sina_game_login_other_way_edt_account));
        assertEquals(PWD, text(other, R.id.sina_game_login_other_way_edt_psw));
        click(other, R.id.sina_game_login_other_way_btn_login);
        assertLoggedIn(login, NAME, 3);

        other = otherWays(game, login);
        list = dropDown(other);
        list.getChildAt(0).findViewById(R.id.sina_game_login_record_item_btn_delete).performClick();
        // The record leaves memory at once; the file is written later, so the test waits for it.
        assertTrue(LocalAccountManager.getInstance().getLoginRecords().isEmpty());
        SerializationCache<LoginRecordList> files = new SerializationCache<>(DirectoryManager.getInstance().getDir(DirType.USER));
        waitFor(() -> files.get("login_records_user.dat").getRecords().isEmpty());
        other = otherWays(game, login);
        // With no records left, the drop-down button is hidden.
        assertEquals(View.GONE, view(other, R.id.sina_game_common_edittext_btn_more).getVisibility());
    }

    @Test
    public void step5_serverUnreachable() {
        Activity game = startGame(new Results());
        GameServer.stop();
        Results login = new Results();
        // The server is never restarted here; the next startGame starts it again.
        G17GameSDK.logout(game);
        G17GameSDK.login(game, login);
        Activity screen = nextScreen();
        Dialog main = dialog();
        click(main, R.id.sina_game_login_main_fast_play_id);
        // Fast play failure finishes the login screen and dismisses its dialog.
        waitFor(screen::isFinishing);
        assertFalse(main.isShowing());

        Dialog other = otherWays(game, login);
        type(other, R.id.sina_game_login_other_way_edt_account, NAME);
        type(other, R.id.sina_game_login_other_way_edt_psw, PWD);
        click(other, R.id.sina_game_login_other_way_btn_login);
        waitFor(() -> toast() != null);
        // Account login failure shows the loading-failed toast and leaves the game logged out.
        assertEquals(app().getString(R.string.sina_game_login_loading_alert_failed), toast());
        assertFalse(login.any());
        assertFalse(G17GameSDK.isLogin());
    }

    private static Dialog otherWays(Activity game, Results login) {
        // Logs out so login opens G17LoginActivity, then switches to the account login dialog.
        G17GameSDK.logout(game);
        G17GameSDK.login(game, login);
        assertTrue(nextScreen() instanceof G17LoginActivity);
        click(dialog(), R.id.sina_game_login_main_weibo_account_layout);
        return dialog();
    }

    private static Dialog register(Activity game, Results login, String name, String pwd, String pwd2) {
        click(otherWays(game, login), R.id.sina_game_login_other_way_account_register);
        Dialog reg = dialog();
        type(reg, R.id.sina_game_login_other_way_edt_account, name);
        type(reg, R.id.sina_game_login_other_way_edt_psw, pwd);
        type(reg, R.id.sina_game_login_other_way_edt_psw2, pwd2);
        click(reg, R.id.sina_game_login_other_way_btn_regester);
        return reg;
    }

    private static ListView dropDown(Dialog other) {
        // The drop-down is opened from the layout inside the account field's custom edit text.
        view(other, R.id.sina_game_login_other_way_edt_account)
                .findViewById(R.id.sina_game_common_edittext_more_layout).performClick();
        // The popup appears only after clock time passes, so 100 ms is advanced.
        advance(100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The record list is the popup content's first child.
        return (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
    }

    private static void assertLoggedIn(Results login, String name, int type) {
        Activity[] welcome = new Activity[1];
        // The welcome screen starts after the server answers; the array carries the screen out of
        // the lambda.
        waitFor(() -> (welcome[0] = nextScreen()) != null);
        assertTrue(welcome[0] instanceof WelcomeActivity);
        // The callback comes after the welcome screen's timed step, so the clock must move.
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        SinaUser user = (SinaUser) login.lastMessage();
        assertNotNull(user.getId());
        assertNotNull(user.getToken());
        assertEquals(type, user.getUserType());
        assertEquals(name == null ? user.getId() : name, user.getUserName());
        assertTrue(G17GameSDK.isLogin());
        assertEquals(name == null ? user.getId() : name, G17GameSDK.getLastUsedAccountName(welcome[0]));
        // Clears codes only, so a later any() sees only new results; messages still keep the
        // earlier ones.
        login.codes.clear();
    }

    private static String text(Dialog d, int id) {
        return ((SDKCommonEditText) view(d, id)).getText().toString();
    }

    private static String tips(Dialog d) {
        return ((TextView) view(d, R.id.sina_game_login_other_way_error_tips)).getText().toString();
    }
}
