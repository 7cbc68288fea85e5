package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.widget.BaseDialog;

import org.junit.Test;

import campus.AppDriver;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 13 in Mine: the version check on demand says "latest" for an equal version; a package signed by another key is not handed on. */
public class MineFragmentVersionTest extends CampusTestBase {

    @Test
    public void equalVersionIsLatestAndForeignSignedPackageIsNotHandedOn() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024"));
        grantMainPermissions();
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        installed.versionName = "1.0.1";
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_mine_rl).performClick();
        AppDriver.run(500, 0);
        main.findViewById(R.id.version_rl).performClick();
        until(() -> main.getString(R.string.get_version_last).equals(lastToast()));

        // the installed app is signed by another key than the update the server offers
        installed.versionName = "1.0.0";
        installed.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        main.findViewById(R.id.version_rl).performClick();
        until(() -> AppDriver.dialog() instanceof BaseDialog);
        AppDriver.dialog().findViewById(R.id.base_dialog_negative).performClick();
        ProgressDialog progress = (ProgressDialog) AppDriver.dialog();
        until(() -> progress.getMax() > 0 && progress.getProgress() == progress.getMax());
        until(() -> !progress.isShowing());
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals("application/vnd.android.package-archive", i.getType());
        }
    }
}
