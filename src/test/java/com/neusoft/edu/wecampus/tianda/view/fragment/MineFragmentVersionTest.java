/*
 * Runs the Mine version row twice on one launch. With the installed version equal to the server's
 * it shows the get_version_last toast. With an older one it shows the offer, downloads the package
 * with a progress dialog and starts the installer. The installed PackageInfo is edited in place,
 * so the second check sees 1.0.0 without a relaunch.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.widget.BaseDialog;

import org.junit.Test;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The version check in Mine on demand says "latest" for an equal version; a newer one is downloaded and handed to the installer. */
public class MineFragmentVersionTest extends CampusTestBase {

    @Test
    public void equalVersionIsLatestAndNewerVersionIsDownloadedForTheInstaller() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024"));
        grantMainPermissions();
        // The mutable record is the one the package manager serves, so changing versionName here
        // changes what the app reads.
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.versionName = "1.0.1";
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_mine_rl).performClick();
        AppDriver.run(500, 0);
        main.findViewById(R.id.version_rl).performClick();
        until(() -> main.getString(R.string.get_version_last).equals(lastToast()));

        // the server offers V1.0.1 to an installed 1.0.0
        installed.versionName = "1.0.0";
        main.findViewById(R.id.version_rl).performClick();
        until(() -> AppDriver.dialog() instanceof BaseDialog);
        // The negative button accepts the update in this dialog and starts the download.
        AppDriver.dialog().findViewById(R.id.base_dialog_negative).performClick();
        ProgressDialog progress = (ProgressDialog) AppDriver.dialog();
        // The download is done once progress reaches a positive max; the max check keeps 0 == 0
        // from passing early.
        until(() -> progress.getMax() > 0 && progress.getProgress() == progress.getMax());
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent carries the APK MIME type and a URI whose last segment is
        // wecampus.apk.
        assertEquals("wecampus.apk", install.getData().getLastPathSegment());
    }
}
