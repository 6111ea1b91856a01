// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
package com.talmefen.stressfoot.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> mSkuDetails = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) { return mPurchases.get(sku); }
    public SkuDetails getSkuDetails(String sku) { return mSkuDetails.get(sku); }
}
