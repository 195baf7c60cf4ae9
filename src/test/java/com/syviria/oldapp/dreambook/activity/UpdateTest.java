/*
 * Tests the version update flow: a newer server version brings up an update dialog, accepting it
 * starts UpdateService, and the service downloads the server's APK into ARUtil.apkFile() and
 * passes it to the system installer. acceptUpdate is the shared setup, and it returns the service
 * intent the shadow application recorded. Each download test then builds the service from that
 * intent and drives it through a ServiceController. The tests cover a pause broadcast followed by
 * a new start, an APK path the server cannot serve, and a download that continues after bytes
 * already on disk. The last test checks the version comparison on its own.
 */
package com.syviria.oldapp.dreambook.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.syviria.oldapp.dreambook.MainApplication;
import com.syviria.oldapp.dreambook.R;
import com.syviria.oldapp.dreambook.ServerRule;
import com.syviria.oldapp.dreambook.service.UpdateService;
import com.syviria.oldapp.dreambook.util.ARUtil;
import com.syviria.oldapp.dreambook.util.PreferenceKit;
import com.syviria.oldapp.dreambook.view.dialog.VersionUpdateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** The launcher with a newer version on the server: the update dialog; accepting starts the service. */
    private Intent acceptUpdate() throws Exception {
        // Numeric comparison ranks "1.10" above the app's version, even though "1.10" sorts before
        // "1.2" as a string.
        serverRule.server.data.getAsJsonObject("appVersion").addProperty("version", "1.10");
        // With the gift step marked done, no gift dialog opens, so the latest dialog awaited can
        // be the update one.
        PreferenceKit.putBoolean(MainApplication.getApplication(), ".has_get_give_book", true);
        Robolectric.buildActivity(MainManageActivity.class).setup();
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.update_desc)).getText().toString());
        // Accepting closes the dialog. The shadow application only records the service start,
        // which is why the intent is returned for the test to build the service from.
        dialog.findViewById(R.id.update_now).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(MainApplication.getApplication()).getNextStartedService();
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressPausedAndResumed() throws Exception {
        Intent intent = acceptUpdate();
        assertEquals(UpdateService.class.getName(), intent.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) MainApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent).create();
        // The notification shows the progress; a pause (while the server is busy) stops the
        // download and takes the notification away.
        synchronized (serverRule.server) {
            // The first start puts the service in the foreground with the service_update_version
            // layout as its notification view.
            controller.startCommand(0, 1);
            assertEquals(R.layout.service_update_version,
                    shadowOf(controller.get()).getLastForegroundNotification().contentView.getLayoutId());
            Intent pause = new Intent("com.syviria.oldapp.dreambook.update.pause");
            // The pause intent is handed directly to each receiver registered for its action,
            // inside the synchronized block, so it arrives while the server is held.
            for (BroadcastReceiver receiver : shadowOf(MainApplication.getApplication()).getReceiversForIntent(pause)) {
                receiver.onReceive(MainApplication.getApplication(), pause);
            }
        }
        // The sleep gives the download time to react to the pause after the server is released.
        // Afterwards no notification is left, and the service has left the foreground without
        // stopping itself.
        Thread.sleep(300);
        ServerRule.waitFor(() -> true);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        // A new start goes on and finishes: the notification ends and the service stops itself.
        controller.startCommand(0, 2);
        // The second start, with start id 2, runs the download to the end, and the service
        // stopping itself marks that end.
        ServerRule.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
        byte[] apk = Files.readAllBytes(new File(StandInServer.DIR, "files/update/app.apk").toPath());
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(ARUtil.apkFile().toPath()));
        // The system installer gets the file.
        Intent install = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The installer intent's data ends in a file name in the cache directory, and that file
        // holds the same bytes as the APK.
        assertArrayEquals(apk, Files.readAllBytes(new File(MainApplication.getApplication().getCacheDir(),
                install.getData().getLastPathSegment()).toPath()));
    }

    @Test
    public void aMissingApkFailsTheDownload() throws Exception {
        // Points the version record at an APK path for which the server has no file.
        serverRule.server.data.getAsJsonObject("appVersion").addProperty("apk", "update/none.apk");
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, acceptUpdate())
                .create().startCommand(0, 1);
        ServerRule.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) MainApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure text is read by applying the notification's RemoteViews to a real view,
        // since the notification carries only a description of its layout.
        android.view.View shown = shadowOf(notifications).getAllNotifications().get(0).contentView
                .apply(MainApplication.getApplication(), null);
        assertEquals("下载失败", ((TextView) shown.findViewById(R.id.tv_progress)).getText().toString());
        // After a failed download no APK file remains and no installer activity has been started.
        assertFalse(ARUtil.apkFile().exists());
        assertEquals(null, shadowOf(MainApplication.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aStoppedDownloadGoesOnFromWhereItStopped() throws Exception {
        // Writes 1000 zero bytes into the target file first, as if an earlier download had stopped
        // after 1000 bytes.
        try (FileOutputStream out = new FileOutputStream(ARUtil.apkFile())) {
            out.write(new byte[1000]);
        }
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, acceptUpdate())
                .create().startCommand(0, 1);
        ServerRule.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        byte[] apk = Files.readAllBytes(new File(StandInServer.DIR, "files/update/app.apk").toPath());
        byte[] file = Files.readAllBytes(ARUtil.apkFile().toPath());
        // For a server APK of N bytes, the result must be the 1000 original zeros followed by
        // server bytes 1000 to N-1, so only the remainder was fetched and appended.
        assertArrayEquals(new byte[1000], Arrays.copyOf(file, 1000));
        assertArrayEquals(Arrays.copyOfRange(apk, 1000, apk.length), Arrays.copyOfRange(file, 1000, file.length));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers from the left. 10 beats 9 in the second part. A longer version
        // with an equal prefix counts as newer, while equal versions and a shorter prefix do not.
        assertTrue(VersionCheckListener.isNewer("1.10", "1.9.9"));
        assertTrue(VersionCheckListener.isNewer("1.2.2.1", "1.2.2"));
        assertFalse(VersionCheckListener.isNewer("1.2.2", "1.2.2"));
        assertFalse(VersionCheckListener.isNewer("1.2", "1.2.1"));
    }
}
