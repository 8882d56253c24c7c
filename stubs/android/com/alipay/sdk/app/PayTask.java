// Stand-in for Alipay's com.alipay.sdk.app.PayTask (alipaysdk-android 15.8.12 is served, but its
// pay() hands the order to the Alipay app or to its own H5 pay page and blocks the calling thread
// until that page answers; no such page ever runs on this host, and it needs Alipay's servers).
// Only the members the app calls. It answers at once as a user who left the payment does:
// resultStatus {6001}, unpaid. Only a test's own call to answerForTest can make it answer
// otherwise (e.g. "9000" paid, "8000" being confirmed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String sResultStatus = UNPAID;
    private static String sLastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** The answer in Alipay's format: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showPayLoading) {
        sLastOrderInfo = orderInfo;
        String memo = UNPAID.equals(sResultStatus) ? "用户中途取消" : "";
        return "resultStatus={" + sResultStatus + "};memo={" + memo + "};result={}";
    }

    /** For tests only: the status the next payments answer (null: unpaid again). */
    public static void answerForTest(String resultStatus) {
        sResultStatus = resultStatus == null ? UNPAID : resultStatus;
    }

    /** The order string of the last payment, or null. */
    public static String lastOrderInfo() {
        return sLastOrderInfo;
    }
}
