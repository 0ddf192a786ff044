/*
 * Runs ExampleGameActivity under Robolectric and prints which SDK screen or dialog is showing
 * afterwards. The game server is started first. The activity is then set up and the main looper is
 * drained repeatedly while real time passes, so work done on other threads can post its results
 * back. Any activity the SDK started is then built by hand, and the latest dialog is reported.
 */
package com.g17.game.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/** Starts the example game under Robolectric, the host, against the stand-in game server (not a test of the suite). */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        // The server must be up before onCreate sends init and login to it.
        GameServer.ensureStarted();
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // 100 rounds of 20 ms give about two seconds in which background replies can arrive and
        // their main-thread callbacks can run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Robolectric records started activities but does not launch them, so the next one is
        // created here from its intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            Class<?> screen = Class.forName(next.getComponent().getClassName());
            System.out.println("SDK screen up: " + screen.getSimpleName());
            Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reports "none" when no dialog was shown at any point.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("SDK dialog up: " + (dialog == null ? "none" : dialog.getClass().getSimpleName()));
    }
}
