// Stand-in for Huawei Scan Kit's scanning activity (com.huawei.hms.hmsscankit.ScanKitActivity): there is no camera
// here. Whoever runs the app hands the scanned text in as the "SCAN_RESULT" string extra of the launching intent;
// it is returned as an HmsScan with RESULT_OK. Without it the scan is cancelled.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;

public class ScanKitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = getIntent().getStringExtra(ScanUtil.RESULT);
        if (value != null) {
            Intent data = new Intent();
            data.putExtra(ScanUtil.RESULT, new HmsScan(value));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
