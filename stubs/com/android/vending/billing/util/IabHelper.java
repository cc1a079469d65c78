// Stand-in for the in-app billing helper (outside code; the store is not reached here). Setup
// succeeds, and it answers unpaid: nothing is owned unless a test's own call to addOwnedPurchase
// adds it, and a purchase flow ends with a failed result and no purchase.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private final Inventory mInventory = new Inventory();
    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(android.content.Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Calls the listener at once with success, where the real helper binds to the billing
        // service and answers later.
        listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(
                new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), mInventory);
    }

    /** Starts the store's purchase screen; its result is taken by handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /** Takes only the result of the purchase flow it started; that flow always ends unpaid. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores resultCode and data and always reports a cancelled result with no purchase,
        // where the real helper reads the purchase from data.
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(
                new IabResult(IabResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "No purchase was made."), null);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        mInventory.mPurchaseMap.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** For a test's own call only: makes the purchase owned. */
    public void addOwnedPurchase(Purchase purchase) {
        mInventory.mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
