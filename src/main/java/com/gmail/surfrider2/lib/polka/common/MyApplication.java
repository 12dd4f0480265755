/*
 * Runs global start-up through ApplicationContext and stores the pending activity-result callbacks
 * that MyActivity uses. Callbacks live in a SparseArray keyed by request code. getActivityCallback
 * removes an entry when it fetches it, so each callback fires at most once.
 */
package com.gmail.surfrider2.lib.polka.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import com.gmail.surfrider2.lib.polka.activities.base.MyActivity;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;

public class MyApplication extends Application {

    private SparseArray<MyActivity.OnActivityResultCallback> _activityCallbacks = new SparseArray<MyActivity.OnActivityResultCallback>();
    public MyActivity.OnActivityResultCallback getActivityCallback(int requestCode) {
        MyActivity.OnActivityResultCallback ret;
        // indexOfKey separates a missing key from a stored null. A found entry is removed, which
        // frees its request code for reuse.
        if (_activityCallbacks.indexOfKey(requestCode) >= 0) {
            ret = _activityCallbacks.get(requestCode);
            _activityCallbacks.remove(requestCode);
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * One past the highest pending request code (0 when none is pending), used as the next request
     * code.
     */
    public int getActivityCallbackNum() {
        // SparseArray keeps its keys sorted, so keyAt(size - 1) is the highest key; with codes 0
        // and 3 pending, the next code is 4.
        return _activityCallbacks.size() == 0 ? 0 : _activityCallbacks.keyAt(_activityCallbacks.size() - 1) + 1;
    }

    public void putActivityCallback(int id, MyActivity.OnActivityResultCallback callback) {
        _activityCallbacks.put(id, callback);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        ApplicationContext context = ApplicationContext.getInstance();

        // android:debuggable 属性がtrueのとき、applicationInfo.flags が FLAG_DEBUGGABLE になるようです。
        ApplicationInfo ai = getApplicationInfo();
        // The debuggable bit is tested with a mask, and the result is passed to systemInitialize.
        context.systemInitialize(this, ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
    }
}
