/*
 * Lets tests act as both the host game and its user on Robolectric. startGame brings up an
 * activity with the SDK initialised, and nextScreen turns each Intent the SDK starts into a live
 * activity. Helpers find views in the latest dialog, click and type in them, and read toasts.
 * Server answers arrive on worker threads, so waitFor and advanceUntil mix real sleeps with
 * main-looper runs. advance moves only the virtual clock.
 */
package com.g17.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.widget.SDKCommonEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Drives the SDK as a game and a user do: the game's calls, the screens it starts, the dialogs that are up. */
public final class SdkTestSupport {

    /** A game's callback that keeps every result it gets. */
    public static class Results implements SinaGameCallBack {
        /**
         * Filled in step, so index i of codes and of messages come from the same onResult call.
         */
        public final List<Integer> codes = new ArrayList<>();
        public final List<Object> messages = new ArrayList<>();

        @Override
        public void onResult(int code, Object msg) {
            codes.add(code);
            messages.add(msg);
        }

        public boolean any() {
            return !codes.isEmpty();
        }

        public int lastCode() {
            // Throws IndexOutOfBoundsException when no result has come yet; check any() or wait
            // first.
            return codes.get(codes.size() - 1);
        }

        public Object lastMessage() {
            return messages.get(messages.size() - 1);
        }
    }

    private SdkTestSupport() {
    }

    /** The game's activity with the SDK initialised on it, the stand-in game server listening. */
    public static Activity startGame(Results initResults) {
        // Called first so the SDK has a running server from init on, even after an earlier test
        // stopped it.
        GameServer.ensureStarted();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        G17GameSDK.init(game, null, null, initResults);
        return game;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and lets the worker threads answer, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Counted in sleeps: Robolectric's System.currentTimeMillis is the paused virtual clock.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // 4000 steps of 5 ms sleep give about 20 s of real time, plus the time spent idling.
            if (step > 4000) {
                throw new AssertionError("timed out waiting");
            }
            // idle runs the work already posted to the main thread without moving the clock.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    /** Advances the clock by the given time, a step at a time, so that delays and animations run out. */
    public static void advance(long millis) {
        // Advances in 50 ms steps, rounding up: 100 ms is two steps, and 120 ms is three steps, or
        // 150 ms.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Advances the clock until the condition holds (120 s of clock, and 12 s for the server's answers, at most). */
    public static void advanceUntil(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // 2400 steps give 2400 × 50 ms = 120 s of clock and 2400 × 5 ms = 12 s of real sleep.
            if (step > 2400) {
                throw new AssertionError("timed out advancing");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Brings up the next screen the SDK started, as the host does it; null when none was started. */
    @SuppressWarnings("unchecked")
    public static Activity nextScreen() {
        // Runs posted work first so that startActivity calls queued on the looper have been made.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent removes it, so each started screen is built only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An implicit intent, such as a page to view, has no component and also gives null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the screen through create, start and resume, so it shows its dialog.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        // The most recent dialog, which may already have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, int id) {
        T view = dialog.findViewById(id);
        if (view == null) {
            // Fails with the id and dialog named, instead of a later NullPointerException.
            throw new AssertionError("no view " + id + " in " + dialog);
        }
        return view;
    }

    public static void click(Dialog dialog, int id) {
        view(dialog, id).performClick();
        // Runs what the click handler posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, int id, String text) {
        // The id must belong to an SDKCommonEditText, or the cast fails.
        SdkTestSupport.<SDKCommonEditText>view(dialog, id).setText(text);
    }

    public static void back(Dialog dialog) {
        // Sends only the key-down event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Logs in as a new user does with fast play: login dialog, fast play, welcome screen, the game's callback. */
    public static SinaUser fastPlayLogin(Activity game) {
        // Unlike BindAccountTest's version, this neither logs out first nor checks which login
        // dialog is on top.
        Results login = new Results();
        G17GameSDK.login(game, login);
        nextScreen();
        click(dialog(), R.id.sina_game_login_main_fast_play_id);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        nextScreen();
        advanceUntil(login::any);
        return (SinaUser) login.lastMessage();
    }

    public static String toast() {
        // Text of the latest toast, or null before any; it stays until a newer toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
