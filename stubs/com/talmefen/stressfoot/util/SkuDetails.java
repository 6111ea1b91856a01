// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
package com.talmefen.stressfoot.util;

public class SkuDetails {
    private final String mPrice;

    public SkuDetails(String price) { mPrice = price; }

    public String getPrice() { return mPrice; }
}
