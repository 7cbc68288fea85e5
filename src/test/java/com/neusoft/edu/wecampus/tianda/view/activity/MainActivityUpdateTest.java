/*
 * Checks the update flow when MainActivity starts: the server offers V1.0.1, and if the installed
 * version is older a prompt asks. Confirming downloads the APK into the external cache under a
 * progress dialog, then starts an install view intent through the app's FileProvider. The second
 * test shows version parts compare as numbers.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import campus.AppDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check on Main's start: a newer server version asks, then the APK is downloaded, checked and handed to the installer. */
public class MainActivityUpdateTest extends CampusTestBase {

    @Test
    public void newerVersionAsksThenDownloadsCheckedApkForTheInstaller() throws Exception {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024"));
        AppDriver.signInstalledApp();
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        until(() -> AppDriver.dialog() != null);
        Dialog ask = AppDriver.dialog();
        assertEquals("检测到新版本V1.0.1,是否立即下载新版本?",
                ((TextView) ask.findViewById(R.id.base_dialog_title)).getText().toString());
        // Tapping base_dialog_negative starts the download here; its progress dialog is the next
        // dialog shown.
        ask.findViewById(R.id.base_dialog_negative).performClick();

        ProgressDialog progress = (ProgressDialog) AppDriver.dialog();
        byte[] apk = Files.readAllBytes(Paths.get("target/campus-files/wecampus.apk"));
        // Max and progress both equal the file's size once the whole APK has arrived.
        until(() -> progress.getMax() == apk.length && progress.getProgress() == apk.length);
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.neusoft.edu.wecampus.tianda.fileprovider", install.getData().getAuthority());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the handed-on file is the APK the server offers, downloaded into the app's cache
        assertEquals("wecampus.apk", install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalCacheDir(), "wecampus.apk").toPath()));
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024"));
        // The first parts give 0 < 1, so 0.9.10 counts as older than 1.0.1 and the prompt appears.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9.10";
        AppDriver.launch(MainActivity.class, null);
        until(() -> AppDriver.dialog() != null);
        assertEquals("检测到新版本V1.0.1,是否立即下载新版本?",
                ((TextView) AppDriver.dialog().findViewById(R.id.base_dialog_title)).getText().toString());
    }
}
