/*
 * Drives account binding on Robolectric as a game and a user would. A fast-play visitor is logged
 * in, and bindAccount opens BindUserActivity with an alert offering name or mobile binding. The
 * tests then check callback codes, the stored last-used account and the login records. Methods run
 * in name order and share state: step1 leaves a formal account for step2 and a name for step6,
 * step4 binds the visitor step3 left, and step6 orders as step5's visitor. GameServer keeps the
 * accounts it has created, so a reused name is refused.
 */
package com.g17.game.sdk;

import static com.g17.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.bean.LoginRecord;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.order.activity.OrderActivity;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.g17.game.sdk.widget.SDKBindAccountAlertDialog;
import com.g17.game.sdk.widget.SDKBindDialog;
import com.g17.game.sdk.widget.SDKLoginMainDialog;
import com.g17.game.sdk.widget.SDKRegisterByMobileDialog;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BindAccountTest {
    /**
     * Replaced before every test, but static so the static helpers can reach it.
     */
    private static Activity game;
    /**
     * Static because JUnit builds a new instance per test; step6 needs step1's name to hit the
     * duplicate-name refusal.
     */
    private static String firstName;

    /**
     * A fresh game activity per test; the SDK's account manager is not reset, and later steps
     * depend on that.
     */
    @Before
    public void startGameScreen() {
        game = startGame(new Results());
    }

    /** Logs a new visitor in as the game does: login → fast play → welcome → callback 702. */
    private static SinaUser fastPlay() {
        // Logging out first makes login open the login screen instead of resuming the previous
        // account.
        G17GameSDK.logout(game);
        Results login = new Results();
        G17GameSDK.login(game, login);
        nextScreen();
        // When another dialog is on top, one back press is expected to return to the main login
        // dialog.
        if (!(dialog() instanceof SDKLoginMainDialog)) {
            back(dialog());
        }
        click(dialog(), R.id.sina_game_login_main_fast_play_id);
        // Fast play answers from a worker thread, and the welcome screen is started only after
        // that answer.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        nextScreen();
        // The callback follows the welcome screen's timed step, so the virtual clock must move;
        // waitFor alone would not advance it.
        advanceUntil(login::any);
        assertEquals(1, login.lastCode());
        SinaUser user = (SinaUser) login.lastMessage();
        // User type 1 marks a fast-play visitor.
        assertEquals(1, user.getUserType());
        return user;
    }

    /**
     * Needs a visitor as current user; for a formal account bindAccount only shows a toast,
     * nextScreen returns null and the instanceof assertion fails.
     */
    private static Dialog bindAlert(Results bind) {
        G17GameSDK.bindAccount(game, bind);
        Activity screen = nextScreen();
        assertTrue(screen instanceof BindUserActivity);
        assertTrue(dialog() instanceof SDKBindAccountAlertDialog);
        return dialog();
    }

    /**
     * The bind dialog submits through the register button id.
     */
    private static void bindByName(Dialog d, String name, String pwd, String pwd2) {
        type(d, R.id.sina_game_login_other_way_edt_account, name);
        type(d, R.id.sina_game_login_other_way_edt_psw, pwd);
        type(d, R.id.sina_game_login_other_way_edt_psw2, pwd2);
        click(d, R.id.sina_game_login_other_way_btn_regester);
    }

    private static String tip(Dialog d, int id) {
        return SdkTestSupport.<TextView>view(d, id).getText().toString();
    }

    @Test
    public void step1_bindByUserName() {
        SinaUser visitor = fastPlay();
        Results bind = new Results();
        click(bindAlert(bind), R.id.sina_game_bind_account_alert_dlg_btn_weibo_id);
        Dialog d = dialog();
        assertTrue(d instanceof SDKBindDialog);
        Activity screen = ((SDKBindDialog) d).getActivity();

        // Built from the visitor's id so the name differs for each visitor.
        firstName = "bind" + visitor.getId();
        // Empty and mismatched passwords are rejected on the device with an inline tip, and the
        // dialog stays.
        bindByName(d, firstName, "", "");
        assertEquals(app().getString(R.string.sina_game_comm_alert_password_null), tip(d, R.id.sina_game_login_other_way_error_tips));
        bindByName(d, firstName, "secret1", "secret2");
        assertEquals(app().getString(R.string.sina_game_comm_alert_password_not_equal), tip(d, R.id.sina_game_login_other_way_error_tips));
        assertSame(d, dialog());

        bindByName(d, firstName, "secret1", "secret1");
        // The bind request is answered on a worker thread.
        waitFor(bind::any);
        assertEquals(1, bind.lastCode());
        SinaUser user = (SinaUser) bind.lastMessage();
        // Binding keeps the visitor's id and gives it the chosen name.
        assertEquals(visitor.getId(), user.getId());
        assertEquals(firstName, user.getUserName());
        assertEquals(firstName, G17GameSDK.getLastUsedAccountName(game));
        assertFalse(LocalAccountManager.getInstance().getLastUsedAccountPrivate().isUserTypeFastPlay());
        boolean recorded = false;
        for (LoginRecord r : LocalAccountManager.getInstance().getLoginRecords()) {
            // `|=` keeps the flag set once any record matches both name and decrypted password.
            recorded |= firstName.equals(r.getAccount()) && "secret1".equals(r.getPasswordWithDecrypt());
        }
        assertTrue(recorded);
        // A successful bind finishes the bind screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void step2_formalAccountGetsToastOnly() {
        // step1 left a formal account as last used, so only a toast appears and no screen is
        // started.
        G17GameSDK.bindAccount(game, new Results());
        assertEquals(app().getString(R.string.sina_game_bind_account_alert_user_type), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void step3_closeOrBackCancels() {
        fastPlay();
        Results bind = new Results();
        Dialog d = bindAlert(bind);
        // Close reports code 3. The second round shows that back does the same, leaving exactly
        // two codes on the same Results.
        click(d, R.id.sina_game_comm_dlg_title_bar_btn_close);
        assertEquals(Integer.valueOf(3), bind.codes.get(0));
        assertTrue(((SDKBindAccountAlertDialog) d).getActivity().isFinishing());

        d = bindAlert(bind);
        back(d);
        assertEquals(2, bind.codes.size());
        assertEquals(3, bind.lastCode());
        assertTrue(((SDKBindAccountAlertDialog) d).getActivity().isFinishing());
    }

    @Test
    public void step4_bindByMobile() {
        // Read before binding: this is the visitor left by step3's cancelled binds.
        String visitorId = LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id();
        Results bind = new Results();
        click(bindAlert(bind), R.id.sina_game_bind_account_alert_dlg_btn_mobile_id);
        Dialog d = dialog();
        type(d, R.id.sina_game_common_authentication_edt, "13800138000");
        click(d, R.id.sina_game_common_authentication_btn_submit);
        waitFor(() -> dialog() instanceof SDKRegisterByMobileDialog);
        d = dialog();
        // GameServer hands back the code it issued for this number.
        type(d, R.id.sina_game_register_by_mobile_vcode_input_edittext, GameServer.lastPhoneCode("13800138000"));
        type(d, R.id.sina_game_register_by_mobile_vcode_input_psw, "secret2");
        click(d, R.id.sina_game_register_by_mobile_vcode_input_submit);
        waitFor(bind::any);
        assertEquals(1, bind.lastCode());
        SinaUser user = (SinaUser) bind.lastMessage();
        assertEquals(visitorId, user.getId());
        // Type 2 marks a mobile-bound account.
        assertEquals(2, user.getUserType());
        assertTrue(LocalAccountManager.getInstance().getLastUsedAccountPrivate().isUserTypeMobile());
        // GameServer recorded no credentials sent unencrypted.
        assertNull(GameServer.credentialsSentInClear());
    }

    @Test
    public void step5_orderAfterCancelledBind() {
        fastPlay();
        // A visitor's order goes through the bind screen first; closing it still leads on to the
        // order screen.
        G17GameSDK.order(game, 1999L, 1, "gems", "100 gems", new Results());
        assertTrue(nextScreen() instanceof BindUserActivity);
        click(dialog(), R.id.sina_game_comm_dlg_title_bar_btn_close);
        assertTrue(nextScreen() instanceof OrderActivity);
    }

    @Test
    public void step6_orderAfterBind() {
        // No fastPlay here, so this orders as step5's visitor, who is still unbound.
        G17GameSDK.order(game, 1999L, 1, "gems", "100 gems", new Results());
        assertTrue(nextScreen() instanceof BindUserActivity);
        click(dialog(), R.id.sina_game_bind_account_alert_dlg_btn_weibo_id);
        Dialog d = dialog();
        // step1 already took this name, so the server refuses it and no screen starts; the
        // suffixed name then succeeds.
        bindByName(d, firstName, "secret3", "secret3");
        waitFor(() -> "用户名已存在".equals(toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        bindByName(d, firstName + "b", "secret3", "secret3");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertTrue(nextScreen() instanceof OrderActivity);
        assertEquals(firstName + "b", G17GameSDK.getLastUsedAccountName(game));
    }

    @Test
    public void step7_failuresKeepTheDialog() {
        fastPlay();
        Results bind = new Results();
        Dialog alert = bindAlert(bind);
        click(alert, R.id.sina_game_bind_account_alert_dlg_btn_mobile_id);
        Dialog d = dialog();
        // A five-digit number fails the local phone check before any request is made.
        type(d, R.id.sina_game_common_authentication_edt, "12345");
        click(d, R.id.sina_game_common_authentication_btn_submit);
        assertEquals(app().getString(R.string.sina_game_comm_alert_phone_number_illegal), tip(d, R.id.sina_game_common_authentication_edt_error_tips));
        type(d, R.id.sina_game_common_authentication_edt, "13900139000");
        click(d, R.id.sina_game_common_authentication_btn_submit);
        waitFor(() -> dialog() instanceof SDKRegisterByMobileDialog);
        Dialog code = dialog();
        // A code the server never issued earns its error toast.
        type(code, R.id.sina_game_register_by_mobile_vcode_input_edittext, "000000");
        type(code, R.id.sina_game_register_by_mobile_vcode_input_psw, "secret4");
        click(code, R.id.sina_game_register_by_mobile_vcode_input_submit);
        waitFor(() -> "短信验证码错误".equals(toast()));

        // From here requests cannot reach the server; finally restarts it so later tests and
        // classes have it.
        GameServer.stop();
        try {
            click(code, R.id.sina_game_register_by_mobile_vcode_input_submit);
            waitFor(() -> app().getString(R.string.sina_game_mobile_register_error).equals(toast()));
            // Backing out of both mobile dialogs returns to the alert, which stayed up.
            back(code);
            back(d);
            assertTrue(alert.isShowing());
            click(alert, R.id.sina_game_bind_account_alert_dlg_btn_weibo_id);
            Dialog byName = dialog();
            bindByName(byName, "nobody", "secret4", "secret4");
            waitFor(() -> app().getString(R.string.sina_game_bind_error).equals(toast()));
            assertTrue(byName.isShowing());
        } finally {
            GameServer.ensureStarted();
        }
        // No failure reached the game's callback, and the visitor is still unbound.
        assertFalse(bind.any());
        assertTrue(LocalAccountManager.getInstance().getLastUsedAccountPrivate().isUserTypeFastPlay());
    }

    @Test
    public void step8_bindFromTheWelcomeScreen() {
        // A second login for a visitor lands on the welcome screen, which offers binding.
        SinaUser visitor = fastPlay();
        Results login = new Results();
        G17GameSDK.login(game, login);
        Activity welcome = nextScreen();
        assertTrue(welcome instanceof WelcomeActivity);
        // Choosing bind reports the login once with code 1, then hosts the alert on the welcome
        // activity itself.
        click(dialog(), R.id.sina_game_login_loading_bind_account_id);
        assertEquals("[1]", login.codes.toString());
        assertEquals(visitor.getId(), ((SinaUser) login.lastMessage()).getId());
        Dialog alert = dialog();
        assertTrue(alert instanceof SDKBindAccountAlertDialog);
        assertSame(welcome, ((SDKBindAccountAlertDialog) alert).getActivity());
        click(alert, R.id.sina_game_bind_account_alert_dlg_btn_weibo_id);
        bindByName(dialog(), "welcome" + visitor.getId(), "secret5", "secret5");
        // Binding finishes the welcome screen and keeps the visitor's id under the new name.
        waitFor(welcome::isFinishing);
        assertEquals("welcome" + visitor.getId(), G17GameSDK.getLastUsedAccountName(game));
        assertEquals(visitor.getId(), LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id());
    }
}
