// Stand-in for the Alipay SDK: there is no Alipay here, so payV2 answers unpaid (resultStatus 6001, user cancelled) unless a test has set paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    // Set only by tests; then payV2 answers paid (resultStatus 9000).
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
