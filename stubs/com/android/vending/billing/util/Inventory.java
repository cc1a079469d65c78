// Stand-in for the in-app billing helper's inventory (outside code, not served here): the
// purchases owned, by SKU.
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    /**
     * Holds purchases only, where the real inventory also holds SKU details.
     */
    final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(mPurchaseMap.keySet());
    }
}
