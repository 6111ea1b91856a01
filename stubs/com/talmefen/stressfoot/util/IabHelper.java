// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
// It answers unpaid: only a test's call to marquerPaye makes a SKU paid. Listeners run at once.
package com.talmefen.stressfoot.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static class IabAsyncInProgressException extends Exception { }

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

    static final String PRIX = "0,99 \u20ac";

    // Paid purchases not yet consumed, by SKU
    private static final Map<String, Purchase> achatsPayes = new HashMap<String, Purchase>();

    // SKUs this helper was asked the details of
    private final List<String> mSkus = new ArrayList<String>();

    /** For tests only: the store takes the SKU as paid (empty payload). */
    public static void marquerPaye(String sku) { achatsPayes.put(sku, new Purchase(sku, "")); }

    /** For tests only: forgets every paid SKU. */
    public static void reinitialiser() { achatsPayes.clear(); }

    public IabHelper(Context ctx, String base64PublicKey) { }

    public void enableDebugLogging(boolean enable) { }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        if (moreItemSkus != null) for (String sku : moreItemSkus) if (!mSkus.contains(sku)) mSkus.add(sku);
        Inventory inv = new Inventory();
        inv.mPurchases.putAll(achatsPayes);
        if (querySkuDetails) for (String sku : mSkus) inv.mSkuDetails.put(sku, new SkuDetails(PRIX));
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        if (!achatsPayes.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid: " + sku), null);
            return;
        }
        Purchase purchase = new Purchase(sku, extraData);
        achatsPayes.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        boolean possede = achatsPayes.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, new IabResult(possede,
                (possede ? "Successful consume of sku " : "Item not owned: ") + purchase.getSku()));
    }

    /** Flows end at once, so no result is ever pending here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    public void disposeWhenFinished() { }
}
