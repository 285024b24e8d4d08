package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (not served here): it answers unpaid (6001, cancelled), or paid
 * (9000) only after a test sets answerPaid.
 */
public class PayTask {
    public static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once; Alipay's own payV2 blocks until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("result", answerPaid ? orderInfo : "");
        result.put("memo", answerPaid ? "" : "cancelled");
        return result;
    }
}
