// Stand-in for Acp's helper activity: shows the rationale when the platform says so, requests the permissions and relays the result.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class AcpActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "acp_permissions";
    static final String EXTRA_MESSAGE = "acp_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        final String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        boolean rationale = false;
        for (String permission : permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (rationale && message != null) {
            new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AcpActivity.this, permissions, 1);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands back the result and closes at once, where the library shows a dialog offering the
        // app's settings page when a permission stays denied.
        Acp.onResult(permissions, grantResults);
        finish();
    }
}
