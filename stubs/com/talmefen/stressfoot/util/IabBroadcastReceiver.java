// Stand-in for the Google Play in-app billing helper, which is not rebuilt here.
package com.talmefen.stressfoot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener { void receivedBroadcast(); }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) { mListener = listener; }

    @Override
    public void onReceive(Context context, Intent intent) { mListener.receivedBroadcast(); }
}
