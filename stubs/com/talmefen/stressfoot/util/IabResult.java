// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
package com.talmefen.stressfoot.util;

public class IabResult {
    private final boolean mSuccess;
    private final String mMessage;

    public IabResult(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }

    public boolean isSuccess() { return mSuccess; }
    public boolean isFailure() { return !mSuccess; }
    public String toString() { return "IabResult: " + mMessage; }
}
