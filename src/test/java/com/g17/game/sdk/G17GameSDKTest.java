/*
 * Checks SDK init and the calls that need no login against manifest meta-data and the local
 * GameServer. A blank app key stops init. A good init fills the config, creates the storage
 * directories and answers the app-update check. Channel id and machine id get and set as expected.
 * A request signed with a secret the server does not share is refused with the server's own
 * message.
 */
package com.g17.game.sdk;

import static com.g17.game.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class G17GameSDKTest {

    @Test
    public void a_initWithoutAppKeyIsRefused() {
        // Robolectric's mutable package info lets the test blank the app key that init reads from
        // meta-data.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("com.g17.game.sdk.APP_KEY", "");
        try {
            startGame(new Results());
            fail("init went on without an app key");
        } catch (RuntimeException e) {
            // Init throws this exact message when the key is empty.
            assertEquals("please set META-DATA [appkey]", e.getMessage());
        }
    }

    @Test
    public void b_initBuildsTheConfigAndAnswersTheAppUpdateCheck() {
        Activity game = startGame(new Results());
        assertEquals("app_key_demo", G17GameSDKConfig.getSdkData().getAppkey());
        assertEquals("1001", G17GameSDK.getChannelId(game));
        assertEquals("2001", G17GameSDKConfig.getSdkData().getWeiboKey());
        for (DirType type : new DirType[] {DirType.USER, DirType.DOWNLOAD, DirType.CACHE}) {
            assertTrue(new File(DirectoryManager.getInstance().getDir(type)).isDirectory());
        }
        Results update = new Results();
        G17GameSDK.checkAppUpdate(game, update);
        waitFor(update::any);
        // The update check answers code 3 and starts no screen.
        assertEquals(3, update.lastCode());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // An empty channel id is ignored and "1001" stays; a non-empty one replaces it.
        G17GameSDK.setChannelId(game, "");
        assertEquals("1001", G17GameSDK.getChannelId(game));
        G17GameSDK.setChannelId(game, "2002");
        assertEquals("2002", G17GameSDK.getChannelId(game));
        String machineId = G17GameSDK.getMachineId(game);
        assertFalse(machineId.isEmpty());
        // The same machine id comes back whether an activity or the application is passed.
        assertEquals(machineId, G17GameSDK.getMachineId(app()));
        assertFalse(G17GameSDK.isLogin());
        assertNull(G17GameSDK.getLastUsedAccountName(game));
    }

    @Test
    public void c_aRequestWithABadSignIsRefusedWithTheServersMessage() {
        Activity game = startGame(new Results());
        Results login = new Results();
        G17GameSDK.login(game, login);
        nextScreen();
        Dialog loginDialog = dialog();
        // The SDK still signs with its own secret, so signatures no longer match; finally restores
        // the shared secret for later tests.
        GameServer.setAppSecret("another_secret");
        try {
            click(loginDialog, R.id.sina_game_login_main_fast_play_id);
            waitFor(() -> toast() != null);
        } finally {
            GameServer.setAppSecret("app_secret_demo");
        }
        assertEquals("签名错误", toast());
        // On refusal the dialog stays up, the game gets no callback and nobody is logged in.
        assertTrue(loginDialog.isShowing());
        assertFalse(login.any());
        assertFalse(G17GameSDK.isLogin());
    }
}
