// Stand-in for de.gaffga.utils.Inventory (the in-app billing helper is not served by any
// repository). An empty inventory: it owns no purchase and knows no SKU details.
package de.gaffga.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();
    Map<String, Object> mSkuMap = new HashMap<>();

    public Object getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
