/*
 * Keeps one process-wide instance that holds the current input URI, source bitmap, face point,
 * fitter, user settings, ad network picker and two flags. systemInitialize fills in the user
 * settings and ad networks and trims the image cache. Until it runs, getUserSettings and
 * getAdNetworks return null. The other members are plain getters and setters over this shared
 * state.
 */
package com.gmail.surfrider2.lib.polka.beans;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.gmail.surfrider2.andUtil.geom.Point2i;
import com.gmail.surfrider2.andUtil.image.ImageFitter;
import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.common.AdNetworks;
import com.gmail.surfrider2.lib.polka.common.UserSettings;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;

// Holds application-scope objects
public class ApplicationContext {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static ApplicationContext self = new ApplicationContext();
    public static ApplicationContext getInstance() { return self; }

    /**
     * Starts false and is read by isSrcRaped and written by markSrcRaped.
     */
    private Boolean generated = false;
    private boolean adClicked;

    // holds UI parameters the user selected
    private UserSettings userSettings;

    private Uri inputFile;
    private Bitmap srcImage;
    private Point2i facePoint;
    private ImageFitter fitter;
    private AdNetworks adNetworks;

    private ApplicationContext() {}

    /**
     * ProductDefinitions.decide must run first so that BUILD_TYPE is set before the log line reads
     * it.
     */
    public void systemInitialize(Application app, Boolean isDebug) {
        // decide product definitions dynamically, first of all.
        ProductDefinitions.decide(app, isDebug);
        Log.d("SYSTEM INIT", "BUILD TYPE = " + ProductDefinitions.BUILD_TYPE.toString());

        // This is the same singleton as this, so the settings end up on the shared instance.
        ApplicationContext ctxt = ApplicationContext.getInstance();

        // load UI parameters
        UserSettings def = new UserSettings();
        // Values come from shared preferences, and defaults are used for any key that was never
        // saved.
        def.loadSettings(app);
        ctxt.setUserSettings(def);

        // copy it now
        Const.APP_NAME_SHORT = app.getString(R.string.app_name_short);

        // lottery machine
        adNetworks = new AdNetworks();

        // at least clear the cache!
        ImageFileManager.trimCache(app);
    }


    public AdNetworks getAdNetworks() {
        return adNetworks;
    }

    /**
     * Recycling frees the bitmap's pixel memory at once, so the bitmap must not be drawn
     * afterwards. Nulling the field makes a second call do nothing.
     */
    public void clearSrcImage() {
        if (srcImage != null) {
            srcImage.recycle();
            srcImage = null;
        }
    }

    public Point2i getFacePoint() {
        return facePoint;
    }

    public ImageFitter getFitter() {
        return fitter;
    }

    public Uri getInputFile() {
        return inputFile;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public Boolean isSrcRaped() {
        return generated;
    }

    public void markSrcRaped(Boolean generated) {
        this.generated = generated;
    }

    public void setFacePoint(Point2i facePoint) {
        this.facePoint = facePoint;
    }

    public void setFitter(ImageFitter fitter) {
        this.fitter = fitter;
    }

    public void setInputFile(Uri inputName) {
        this.inputFile = inputName;
    }

    /**
     * Replaces the reference without recycling the previous bitmap; clearSrcImage is the only
     * method here that recycles.
     */
    public void setSrcImage(Bitmap srcImage) {
        this.srcImage = srcImage;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings =userSettings;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    public void setAdClicked(boolean adClicked) {
        this.adClicked = adClicked;
    }

}
