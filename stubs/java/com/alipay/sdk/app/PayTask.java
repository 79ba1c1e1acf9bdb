// Stand-in for the Alipay SDK's PayTask (not served by any registry here): only the members this
// app calls, written from its callers (RechargeActivity:233-236, and the pay SDK's Alipay route,
// payV2(String, boolean)). There is no payment service here, so every payment stays unpaid: the
// answer is resultStatus "4000" (payment service not available). Only a test's own call may set
// another answer, through resultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test hook: when not null, payV2 answers this resultStatus instead of "4000". */
    public static volatile String resultStatusForTest;

    public PayTask(Activity activity) {
        // No payment screen is shown here, so the activity is not needed.
    }

    /** Answers at once (nothing to wait for); showLoading has nothing to show. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatusForTest;
        Map<String, String> result = new HashMap<String, String>();
        if (status == null) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "支付服务在此不可用");
        } else {
            result.put("resultStatus", status);
            result.put("result", "");
            result.put("memo", "");
        }
        return result;
    }
}
