package com.talmefen.stressfoot;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;

public class CanaryApplication extends Application {

    @Override public void onCreate() {
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // Reached only in the normal app process.
        LeakCanary.install(this);
    }
}
