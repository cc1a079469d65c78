// Stand-in for the in-app billing helper's purchase (outside code, not served here).
package com.android.vending.billing.util;

public class Purchase {
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Takes the SKU directly, where the real purchase parses it from the JSON.
     */
    public Purchase(String sku, String originalJson, String signature) {
        mSku = sku;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
