package org.fukata.android.addeluxe;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdDeluxe ad SDK's view, which no registry serves: a plain View that shows no
 * ads.
 */
public class AdDeluxeAdView extends View {

    public AdDeluxeAdView(Context context, String siteId) {
        super(context);
    }
}
