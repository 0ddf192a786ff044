/*
 * Checks the exit screen. With the server stopped it shows its built-in button texts, refuses to
 * open a second screen, reports code 3 on back and 1 on exit. With the server running, the second
 * button takes the server's text and opens the forum page through a view intent without calling
 * back. Runs in name order: step1 stops the server and step2 starts it again.
 */
package com.g17.game.sdk.general;

import static com.g17.game.sdk.SdkTestSupport.app;
import static com.g17.game.sdk.SdkTestSupport.click;
import static com.g17.game.sdk.SdkTestSupport.dialog;
import static com.g17.game.sdk.SdkTestSupport.nextScreen;
import static com.g17.game.sdk.SdkTestSupport.startGame;
import static com.g17.game.sdk.SdkTestSupport.view;
import static com.g17.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.SdkTestSupport.Results;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

    private static String text(Dialog d, int id) {
        return ((Button) view(d, id)).getText().toString();
    }

    @Test
    public void step1_defaultTextsSingleDialogAndBack() {
        Activity game = startGame(new Results());
        // With no server the dialog keeps its default button texts.
        GameServer.stop();
        Results exit = new Results();
        G17GameSDK.exit(game, exit);
        Activity screen = nextScreen();
        assertTrue(screen instanceof ExitActivity);
        Dialog d = dialog();
        assertEquals("退出游戏", text(d, R.id.sina_game_exit_btn_exit_id));
        assertEquals("继续游戏", text(d, R.id.sina_game_exit_btn_bbs_id));

        G17GameSDK.exit(game, exit);
        // An exit call while the exit screen is up starts no second screen.
        assertNull(nextScreen());

        // Back cancels with code 3, dismisses the dialog and finishes the screen.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, exit.lastCode());
        assertFalse(d.isShowing());
        assertTrue(screen.isFinishing());

        G17GameSDK.exit(game, exit);
        screen = nextScreen();
        click(dialog(), R.id.sina_game_exit_btn_exit_id);
        assertEquals(1, exit.lastCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void step2_serverTextsPageLinkAndExit() {
        GameServer.ensureStarted();
        Activity game = startGame(new Results());
        Results exit = new Results();
        G17GameSDK.exit(game, exit);
        Activity screen = nextScreen();
        Dialog d = dialog();
        // The server's text replaces the default asynchronously.
        waitFor(() -> text(d, R.id.sina_game_exit_btn_bbs_id).equals("进入论坛"));
        assertEquals("退出游戏", text(d, R.id.sina_game_exit_btn_exit_id));

        click(d, R.id.sina_game_exit_btn_bbs_id);
        // The page opens as an ACTION_VIEW intent carrying the app key; the exit screen finishes
        // and the game gets no callback.
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.game-portal.example/open/page/bbsIndex?appkey=app_key_demo", page.getDataString());
        assertTrue(screen.isFinishing());
        assertFalse(exit.any());

        G17GameSDK.exit(game, exit);
        screen = nextScreen();
        click(dialog(), R.id.sina_game_exit_btn_exit_id);
        assertEquals(1, exit.lastCode());
        // Exiting also dismisses the dialog.
        assertFalse(dialog().isShowing());
        assertTrue(screen.isFinishing());
    }
}
