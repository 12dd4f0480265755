/*
 * Routes activity results to per-launch callbacks held by the MyApplication object.
 * startActivityForCallback stores the callback under a fresh request code and then launches the
 * intent. onActivityResult looks that code up and hands the result to the callback, or falls back
 * to the default handling when no callback is registered.
 */
package com.gmail.surfrider2.lib.polka.activities.base;

import android.app.Activity;
import android.content.Intent;

import com.gmail.surfrider2.lib.polka.common.MyApplication;

public abstract class MyActivity extends Activity {

    public interface OnActivityResultCallback {
        public void onResult(int resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast throws ClassCastException unless the app's Application class is MyApplication.
        MyApplication app = (MyApplication) getApplication();
        OnActivityResultCallback callback = app.getActivityCallback(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The request code is one past the highest pending one, so the first one gets 0.
     */
    public void startActivityForCallback(Intent intent, OnActivityResultCallback callback) {
        MyApplication app = (MyApplication) getApplication();
        Integer id = app.getActivityCallbackNum();
        // The callback is stored before launching so that the result can always find it.
        app.putActivityCallback(id, callback);
        startActivityForResult(intent, id);
    }
}
