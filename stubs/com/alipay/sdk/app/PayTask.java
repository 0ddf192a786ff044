// Stand-in for Alipay's PayTask: no payment is made; pay() answers cancelled (6001) unless a test set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the status the next pay() calls answer ("9000" paid, "8000" in progress, "6001" cancelled). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo) {
        String status = resultStatus;
        boolean paid = "9000".equals(status);
        return "resultStatus={" + status + "};memo={" + (paid ? "" : "unpaid") + "};result={"
                + (paid ? orderInfo : "") + "}";
    }

    /**
     * Always false here, where Alipay's PayTask checks whether an Alipay account exists on the
     * device.
     */
    public boolean checkAccountIfExist() {
        return false;
    }
}
