// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
package com.talmefen.stressfoot.util;

public class Purchase {
    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String toString() { return mSku; }
}
