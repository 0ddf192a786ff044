/*
 * Checks the in-SDK web pages. Each h5 call opens G17WebActivity, whose WebView loads a page URL
 * built from the app key, the call's own argument, and the logged-in user's token and suid. Inside
 * a page, a link loads in the same WebView, back walks its history before closing, and the close
 * button finishes the screen. Method order is not fixed, so whichever test runs first logs in and
 * the other reuses that user.
 */
package com.g17.game.sdk.h5;

import static com.g17.game.sdk.SdkTestSupport.app;
import static com.g17.game.sdk.SdkTestSupport.nextScreen;
import static com.g17.game.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.SdkTestSupport;
import com.g17.game.sdk.SdkTestSupport.Results;
import com.g17.game.sdk.api.callback.SinaUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {

    private static final String PAGE = "https://www.game-portal.example/open/page/";
    /**
     * Static so that fast play runs only once; the game activity is still recreated for each test.
     */
    private static SinaUser user;
    private static Activity game;

    private static void fastPlayLogin() {
        game = startGame(new Results());
        if (user == null) {
            user = SdkTestSupport.fastPlayLogin(game);
        }
    }

    private static WebView web(Activity screen) {
        return screen.findViewById(R.id.sina_game_webview_not_full);
    }

    /**
     * Runs the call, builds the screen it starts, and returns the URL its WebView last loaded.
     */
    private static String loaded(Runnable call) {
        call.run();
        Activity screen = nextScreen();
        assertTrue(screen instanceof G17WebActivity);
        return shadowOf(web(screen)).getLastLoadedUrl();
    }

    @Test
    public void fourPagesOpenWithTheAccountAndId() {
        fastPlayLogin();
        // Every page gets the same suffix: the token, then user_id taken from getSuid.
        String account = "token=" + user.getToken() + "&user_id=" + user.getSuid();
        assertEquals(PAGE + "userInfo?appkey=app_key_demo&show_uid=77&" + account,
                loaded(() -> G17GameSDK.h5UserInfo(game, "77")));
        assertEquals(PAGE + "guildInfo?appkey=app_key_demo&guild_id=g5&" + account,
                loaded(() -> G17GameSDK.h5GuildInfo(game, "g5")));
        assertEquals(PAGE + "guildReward?appkey=app_key_demo&" + account, loaded(() -> G17GameSDK.h5GuildReward(game)));
        assertEquals(PAGE + "bbsIndex?appkey=app_key_demo&" + account, loaded(() -> G17GameSDK.h5BbsIndex(game)));
    }

    @Test
    public void linkStaysBackWalksHistoryCloseCloses() {
        fastPlayLogin();
        G17GameSDK.h5BbsIndex(game);
        Activity screen = nextScreen();
        WebView web = web(screen);
        String first = shadowOf(web).getLastLoadedUrl();
        String link = PAGE + "guildInfo?appkey=app_key_demo";
        // The SDK's client claims the link and loads it in the same WebView, so no new screen is
        // started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertNull(nextScreen());
        // the page history the engine keeps (Robolectric's WebView loads nothing)
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory(link);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history behind it, back is consumed and returns to the previous page.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(first, web.getUrl());
        assertFalse(screen.isFinishing());
        // With no history left, back finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());

        G17GameSDK.h5UserInfo(game, "1");
        screen = nextScreen();
        screen.findViewById(R.id.sina_game_comm_mini_title_bar_btn_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
