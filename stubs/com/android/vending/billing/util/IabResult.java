// Stand-in for the in-app billing helper's result (outside code, not served here).
package com.android.vending.billing.util;

public class IabResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Shows the raw response number, where the real result shows its description.
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
