// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms.hmsscankit.ScanUtil): asks for a scan by starting
// ScanKitActivity for result; the result comes back as an HmsScan in the "SCAN_RESULT" extra.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class), requestCode);
    }
}
