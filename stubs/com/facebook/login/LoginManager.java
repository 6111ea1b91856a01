// Stand-in for the Facebook SDK's LoginManager, which is not rebuilt here: it makes no network call.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "Login requested: " + permissions);
    }

    public void logOut() { Log.d(TAG, "Logout requested"); }
}
