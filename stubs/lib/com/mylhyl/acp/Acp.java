// Stand-in for Acp: checks runtime permissions and asks the platform for the missing ones through AcpActivity.
package com.mylhyl.acp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static AcpListener sPendingListener;
    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    /**
     * Builds a new instance on each call, where the library's getInstance hands back one shared
     * instance.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        sPendingListener = listener;
        Intent intent = new Intent(mContext, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(AcpActivity.EXTRA_MESSAGE, options.rationalMessage);
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    static void onResult(String[] permissions, int[] grantResults) {
        AcpListener listener = sPendingListener;
        sPendingListener = null;
        if (listener == null) return;
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) refused.add(permissions[i]);
        }
        if (refused.isEmpty()) listener.onGranted();
        else listener.onDenied(refused);
    }
}
