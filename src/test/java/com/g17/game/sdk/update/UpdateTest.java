/*
 * Checks the SDK and app update flows. startGame initialises the SDK, optionally with a version
 * file. checkSdk and checkApp start a check that ends either in a direct callback or in
 * UpdateGameActivity showing an SDKUpdateDialog. The tests then click through the download,
 * checksum and install questions. The update type, app version and files are changed on GameServer
 * in place, and some steps set them back at the end.
 */
package com.g17.game.sdk.update;

import static com.g17.game.sdk.SdkTestSupport.app;
import static com.g17.game.sdk.SdkTestSupport.click;
import static com.g17.game.sdk.SdkTestSupport.dialog;
import static com.g17.game.sdk.SdkTestSupport.nextScreen;
import static com.g17.game.sdk.SdkTestSupport.view;
import static com.g17.game.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.SdkTestSupport.Results;
import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.widget.SDKDownloadDialog;
import com.g17.game.sdk.widget.SDKUpdateDialog;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import gameserver.GameServer;

// Steps in order: the SDK's update file stays at its local path from one step to the next.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Replaced by every check, so lastCode refers to the latest check only.
     */
    private Results results = new Results();

    /**
     * A null sdkVersion gives init no config file; otherwise a temporary file such as
     * {"version_code":1} is passed to it.
     */
    private Activity startGame(Integer sdkVersion) throws Exception {
        GameServer.ensureStarted();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String json = null;
        if (sdkVersion != null) {
            // Files.writeString returns the path, so json holds the file's path and not its
            // content.
            json = Files.writeString(temp.newFile().toPath(), "{\"version_code\":" + sdkVersion + "}").toString();
        }
        G17GameSDK.init(game, json, null, null);
        return game;
    }

    private Dialog checkSdk(Activity game) {
        results = new Results();
        G17GameSDK.checkSdkUpdate(game, results);
        return answerOrDialog();
    }

    private Dialog checkApp(Activity game) {
        results = new Results();
        G17GameSDK.checkAppUpdate(game, results);
        return answerOrDialog();
    }

    private Dialog answerOrDialog() {
        // Polls for either end of the check: a callback, or an activity the SDK started.
        waitFor(() -> results.any() || shadowOf(app()).peekNextStartedActivity() != null);
        if (results.any()) {
            // null tells the caller that the check ended in a callback, whose code is in results.
            return null;
        }
        assertTrue(nextScreen() instanceof UpdateGameActivity);
        return dialog();
    }

    private static Dialog nextUpdateDialog(Dialog previous) {
        // Waits for a dialog other than the one clicked, because the SDK shows a new
        // SDKUpdateDialog for each question.
        waitFor(() -> dialog() instanceof SDKUpdateDialog && dialog() != previous);
        return dialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static boolean shown(Dialog dialog, int id) {
        return view(dialog, id).getVisibility() == View.VISIBLE;
    }

    private static SDKDownloadDialog progressDialog() {
        // All dialogs shown so far are searched, since the download dialog need not be the current
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SDKDownloadDialog) {
                return (SDKDownloadDialog) d;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    @Test
    public void a_sdkUpdateDownloadsAndChecksMd5() throws Exception {
        // Version 2 in the config gets code 3 and no dialog; version 1 below gets the update
        // dialog.
        assertNull(checkSdk(startGame(2)));
        assertEquals(3, results.lastCode());

        Dialog update = checkSdk(startGame(1));
        assertTrue(shown(update, R.id.sina_game_update_text_size));
        // 48.0KB matches the 48 × 1024 = 49152 bytes checked on disk below.
        assertEquals("更新包大小：48.0KB", text(update, R.id.sina_game_update_text_size));
        assertEquals("立即更新", text(update, R.id.sina_game_update_btn_update));
        assertTrue(shown(update, R.id.sina_game_update_btn_cancel));
        click(update, R.id.sina_game_update_btn_update);
        waitFor(results::any);
        assertEquals(1, results.lastCode());
        SDKDownloadDialog progress = progressDialog();
        assertEquals(100, ((ProgressBar) view(progress, R.id.sina_game_download_progress)).getProgress());
        assertEquals("48.0KB / 48.0KB", text(progress, R.id.sina_game_download_text_prostate));
        // The downloaded file stays at this path, and b relies on it.
        assertEquals(48 * 1024, new File(G17Config.getPluginDownloadTmp()).length());
    }

    @Test
    public void b_fileAtLocalPathContinues() throws Exception {
        // Without a version file, the file kept at the local path turns the button into continue
        // download.
        Dialog update = checkSdk(startGame(null));
        assertEquals("继续下载", text(update, R.id.sina_game_update_btn_update));
        click(update, R.id.sina_game_update_btn_update);
        waitFor(results::any);
        assertEquals(1, results.lastCode());
    }

    @Test
    public void c_sdkUpdateForcedCancelledOrUnreachable() throws Exception {
        Activity game = startGame(1);
        // Type 1 hides both cancel and close; type 2 shows cancel, and clicking it answers 3.
        GameServer.setUpdateType(1);
        Dialog forced = checkSdk(game);
        assertFalse(shown(forced, R.id.sina_game_update_btn_cancel));
        assertFalse(shown(forced, R.id.sina_game_update_btn_close));

        GameServer.setUpdateType(2);
        click(checkSdk(game), R.id.sina_game_update_btn_cancel);
        assertEquals(3, results.lastCode());

        // With the server stopped, the check answers 2 with no dialog; the server is started again
        // for the later steps.
        GameServer.stop();
        assertNull(checkSdk(game));
        assertEquals(2, results.lastCode());
        GameServer.ensureStarted();
    }

    @Test
    public void d_mismatchedDownloadIsDeletedAndOfferedAgain() throws Exception {
        Dialog update = checkSdk(startGame(1));
        // The files change after the dialog appears, so the download fails the check. The file is
        // deleted, download again is offered and no callback is sent.
        GameServer.replaceUpdateFiles();
        click(update, R.id.sina_game_update_btn_update);
        Dialog reset = nextUpdateDialog(update);
        assertEquals("文件校验失败，请重新下载", text(reset, R.id.sina_game_update_text_tip));
        assertEquals("重新下载", text(reset, R.id.sina_game_update_btn_update));
        assertEquals(100, ((ProgressBar) view(progressDialog(), R.id.sina_game_download_progress)).getProgress());
        assertFalse(new File(G17Config.getPluginDownloadTmp()).exists());
        assertFalse(results.any());
    }

    @Test
    public void e_appUpdateInstallsOrExits() throws Exception {
        Activity game = startGame(1);
        // With the app version unchanged, the app check answers 3 and shows no dialog.
        assertNull(checkApp(game));
        waitFor(() -> results.codes.size() == 2); // init's own check answers here too
        assertEquals(3, results.lastCode());

        // Server app version 2 offers an update; install answers 1 with game_2.apk in the download
        // folder.
        GameServer.setAppVersionCode(2);
        Dialog update = checkApp(game);
        assertEquals("立即更新", text(update, R.id.sina_game_update_btn_update));
        click(update, R.id.sina_game_update_btn_update);
        Dialog install = nextUpdateDialog(update);
        assertEquals("新版本已下载完成，是否安装？", text(install, R.id.sina_game_update_text_tip));
        assertEquals("安装", text(install, R.id.sina_game_update_btn_update));
        assertEquals("退出", text(install, R.id.sina_game_update_btn_cancel));
        click(install, R.id.sina_game_update_btn_update);
        assertEquals(1, results.lastCode());
        File apk = (File) results.lastMessage();
        assertEquals(new File(G17Config.getDownloadFolder(), "game_2.apk"), apk);
        assertEquals(48 * 1024, apk.length());

        update = checkApp(game);
        click(update, R.id.sina_game_update_btn_update);
        // Exit on the install question answers 3; the server's app version is set back to 1
        // afterwards.
        click(nextUpdateDialog(update), R.id.sina_game_update_btn_cancel);
        assertEquals(3, results.lastCode());
        GameServer.setAppVersionCode(1);
    }

    @Test
    public void f_offMobileTheQuestionKeepsItsSize() throws Exception {
        Activity game = startGame(1);
        // On an active Wi-Fi network the dialog shows the top text and hides the size line, and
        // the tip keeps the text size from the dimension resource.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Dialog update = checkSdk(game);
        assertTrue(shown(update, R.id.sina_game_update_text_top));
        assertFalse(shown(update, R.id.sina_game_update_text_size));
        assertEquals("新版本已发布，是否立即更新？", text(update, R.id.sina_game_update_text_tip));
        assertEquals(app().getResources().getDimension(R.dimen.sina_game_update_dlg_content_tip_size),
                ((TextView) view(update, R.id.sina_game_update_text_tip)).getTextSize(), 0f);
    }
}
