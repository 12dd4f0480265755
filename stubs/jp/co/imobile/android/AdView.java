package jp.co.imobile.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the i-mobile ad SDK's banner view, which no registry serves: a plain View that
 * shows no ads. Only the members the app calls.
 */
public class AdView extends View {

    private AdView(Context context) {
        super(context);
    }

    public static AdView create(Context context, int publisherId, int mediaId) {
        return new AdView(context);
    }

    public void setTest(boolean test) {
    }

    public void start() {
    }

    public void stop() {
    }
}
