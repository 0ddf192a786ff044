/*
 * Drives the SDK's floating assistant button in a Robolectric game activity after a fast-play
 * login. A tap opens the action bar, whose buttons start portal pages, and a touch on the
 * background closes it again. Drags move the button, snap it to a screen edge and save its
 * position in shared preferences, and pause and resume control a delayed animation. The helpers
 * all read the static game field, so startGame must set it before find, touch, tap or opened are
 * called.
 */
package com.g17.game.sdk.widget.floating_button;

import static com.g17.game.sdk.SdkTestSupport.advance;
import static com.g17.game.sdk.SdkTestSupport.app;
import static com.g17.game.sdk.SdkTestSupport.fastPlayLogin;
import static com.g17.game.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.SdkTestSupport.Results;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {

    private static Activity game;

    /**
     * Searches the whole decor view, so views the SDK adds to the window are found too; an id not
     * present gives null.
     */
    private static View find(int id) {
        return game.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Down time and event time are the same instant and meta state is 0. The event is recycled
     * right after dispatch, so nothing may keep it. advance(50) follows each event.
     */
    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        advance(50);
    }

    /**
     * A down and an up at the same point with no move between them, which the test treats as a tap
     * and not a drag.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call sees only the
     * activity its own click started; a click that starts nothing gives null and fails here.
     */
    private static String opened(int buttonId) {
        find(buttonId).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getStringExtra("BUNDLEKEY");
    }

    @Test
    public void afterLoginTapDragWaitAndPause() {
        game = startGame(new Results());
        fastPlayLogin(game);

        View button = find(R.id.sina_game_assistant_button);
        View bar = find(R.id.sina_game_assistant_action_bar);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap(button);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, find(R.id.sina_game_assistant_background).getVisibility());
        // Charge and feedback are hidden in this setup while user, bind and bbs remain usable.
        assertEquals(View.GONE, find(R.id.sina_game_assistant_btn_charge).getVisibility());
        assertEquals(View.GONE, find(R.id.sina_game_assistant_btn_feedback).getVisibility());
        String page = "https://www.game-portal.example/open/page/";
        // Only the prefix up to token= is checked, so the token value itself is not pinned.
        assertTrue(opened(R.id.sina_game_assistant_btn_user).startsWith(page + "userInfo?appkey=app_key_demo&show_uid=0&token="));
        assertTrue(opened(R.id.sina_game_assistant_btn_bind).startsWith(page + "guildInfo?appkey=app_key_demo&guild_id=0&token="));
        assertTrue(opened(R.id.sina_game_assistant_btn_bbs).startsWith(page + "bbsIndex?appkey=app_key_demo&token="));
        // A single DOWN on the background is enough to close the bar; no UP is needed.
        touch(find(R.id.sina_game_assistant_background), MotionEvent.ACTION_DOWN, 100, 300);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        int width = game.getResources().getDisplayMetrics().widthPixels;
        SharedPreferences prefs = game.getSharedPreferences("floating_button_position.xml", Context.MODE_PRIVATE);
        touch(button, MotionEvent.ACTION_DOWN, 20, 20);
        touch(button, MotionEvent.ACTION_MOVE, 120, 80);
        touch(button, MotionEvent.ACTION_MOVE, 220, 120);
        // The asserts imply the button starts at 0,0 and follows the touch's offset from its down
        // point: 220 − 20 = 200, 120 − 20 = 100.
        assertEquals(200, button.getLeft());
        assertEquals(100, button.getTop());
        touch(button, MotionEvent.ACTION_UP, 220, 120);
        // On release the button snaps to the right edge, yet the saved x is the full screen width
        // and not the button's left.
        assertEquals(width - button.getWidth(), button.getLeft());
        assertEquals(width, prefs.getInt("floating_button_position_x", -1));
        assertEquals(100, prefs.getInt("floating_button_position_y", -1));
        // From the right edge, a drag of −150, +20 ends with top 100 + 20 = 120 and the button
        // snapped to left 0, with 0 saved as x.
        touch(button, MotionEvent.ACTION_DOWN, 300, 120);
        touch(button, MotionEvent.ACTION_MOVE, 150, 140);
        touch(button, MotionEvent.ACTION_UP, 150, 140);
        assertEquals(0, button.getLeft());
        assertEquals(120, button.getTop());
        assertEquals(0, prefs.getInt("floating_button_position_x", -1));

        G17GameSDK.onPause(game);
        // While paused, even 5 s brings no animation.
        advance(5000);
        assertNull(button.getAnimation());
        G17GameSDK.onResume(game);
        // After resume there is still none at 2.9 s but an ended one at 3.5 s, so it starts within
        // that window and holds its end state through fill-after.
        advance(2900);
        assertNull(button.getAnimation());
        advance(600);
        assertTrue(button.getAnimation().hasEnded());
        assertTrue(button.getAnimation().getFillAfter());
        // A tap removes the animation and opens the bar as before.
        tap(button);
        assertNull(button.getAnimation());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
