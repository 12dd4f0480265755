/*
 * Shows the result of turning the chosen input image into a polka image, and lets the user save or
 * share it. onCreate builds a layout of a full-size ImageView under two ad containers, and onStart
 * starts a background thread that runs run(). That thread loads the source and mask images, drives
 * the PolkaGenerator steps in order, stores the result as a cached JPEG and then posts to a
 * handler that shows the bitmap on the UI thread. The shared ApplicationContext records that
 * generation finished, so later starts reload the cached bitmap instead of generating again.
 * onDestroy clears that shared state and deletes the cached file.
 */
package com.gmail.surfrider2.lib.polka.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.gmail.surfrider2.lib.polka.R;
import com.gmail.surfrider2.lib.polka.activities.base.MyActivity;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.common.AdNetworks;
import com.gmail.surfrider2.lib.polka.common.statics.Const;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions.BuildType;
import com.gmail.surfrider2.lib.polka.imaging.core.polka.PolkaGenerator;
import com.gmail.surfrider2.lib.polka.util.Animations;
import com.gmail.surfrider2.lib.polka.util.IntentUtil;
import com.gmail.surfrider2.lib.polka.util.UnitConverter;
import com.gmail.surfrider2.lib.polka.util.fileIO.ImageFileManager;
import com.gmail.surfrider2.lib.polka.view.PromoteDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.imobile.android.AdView;

import org.fukata.android.addeluxe.AdDeluxeAdView;

public class ResultActivity extends MyActivity implements Runnable {
    /**
     * The two dialog ids are offsets from this base and are matched in onCreateDialog.
     */
    final static int BASE_ID = -6440448;
    final static int DIALOG_ID_PROCESSING = BASE_ID + 1;
    final static int DIALOG_ID_PROMOTE  = BASE_ID + 2;
    /**
     * Set by run() on the worker thread and shown by handler, and later reloaded by
     * restorePolkadImage when it is null or recycled.
     */
    Bitmap polkadImage;
    /**
     * Uri of the cached JPEG written at the end of run(). Saving, sharing and reloading all read
     * it, and onDestroy deletes the file.
     */
    Uri polkadImageCache;
    private ApplicationContext context;
    private ImageView imageView;
    private ProgressDialog dialog;
    /**
     * Non-null once generation has started. onStart checks it so a second start does not launch
     * another worker.
     */
    Thread thread;
    /**
     * Written by updateProgress on the worker thread and read by dialogHandler on the UI thread.
     */
    private int progress;
    private AdDeluxeAdView adDeluxe;
    private AdView imobile;
    private static final int MENU_ID_SAVE = 2;
    private static final int MENU_ID_SHARE = 3;
    
    private RelativeLayout adLayoutBottom;
    private RelativeLayout adLayoutTop;

    /**
     * Created during construction on the UI thread, so handleMessage runs there. run() sends it
     * one empty message after the result is cached. The message content is ignored, and it only
     * updates the title, reveals the ads and sets the bitmap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ProductDefinitions.ENABLE_GENERATED_IMAGE_OUTPUT) {
                setTitle(R.string.result_activity_after_created_message);           
            } else {
                setTitle(R.string.result_activity_after_created_message_in_disabled_to_save_image);           
            }           
            
            // Ads were added INVISIBLE in onCreate and only become visible here, once the result
            // is ready.
            if (!ProductDefinitions.DISABLE_ADNETWORK) {
                if (adDeluxe != null) {
                    adDeluxe.setVisibility(View.VISIBLE);           
                } 
                if (imobile != null) {
                    imobile.setVisibility(View.VISIBLE);           
                } 
                Toast.makeText(ResultActivity.this, "広告をクリックすると…", Toast.LENGTH_SHORT).show(); 
                
            }
            imageView.setImageBitmap(polkadImage);
        }
    };
    
    /**
     * Copies the latest progress value into the dialog on the UI thread. Several quick updates may
     * land on the same final value.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.setProgress(progress);
        } 
      
    };

    /**
     * Returns the file name part of the path stored for the given content uri.
     */
    public static String getFileName(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        String[] columns = { Media.DATA };
        Cursor c = cr.query(uri, columns, null, null, null);
        // The cursor is expected to have at least one row for the uri.
        c.moveToFirst();
        String path = c.getString(0);
        c.close(); 
        // A row without a path is named by the uri's last segment.
        String fileName = (path == null ? uri.getLastPathSegment() : path).replaceAll("^.*/", "");
        return fileName;
    }
    
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setTitle(R.string.result_activity_waiting_message);

        context = ApplicationContext.getInstance();

        // The action bar feature is requested before setContentView, because window features must
        // be requested before content is set.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        }
        RelativeLayout root = new RelativeLayout(this);
        root.setGravity(Gravity.CENTER);
        setContentView(root);
        
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Const.UserInterfaseSettings.BACKGROUND_COLOR);
        // In debug builds the grey root background shows the area around the fitted image.
        if (ProductDefinitions.BUILD_TYPE == BuildType.DEBUG) {
            root.setBackgroundColor(Color.GRAY);
        }
        imageView.setScaleType(ScaleType.FIT_CENTER);
        
        LayoutParams imageLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);        
        imageLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(imageView, imageLp);

        
        // Both ad containers share the same padding. Only the top one receives an ad view, while
        // onResume hides both.
        adLayoutTop = new RelativeLayout(this);
        adLayoutTop.setPadding(5, 50, 5, 50);

        LayoutParams adTopLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);        
        
        adTopLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTopLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(adLayoutTop, adTopLp);

        adLayoutBottom = new RelativeLayout(this);
        adLayoutBottom.setPadding(5, 50, 5, 50);

        LayoutParams adButtonLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);        
        
        adButtonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adButtonLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(adLayoutBottom, adButtonLp);
        
        // The configured ad network picks which single ad view, if any, is created. Any other
        // value leaves both ad fields null, and the null checks elsewhere skip them.
        AdNetworks.Impled adNet = context.getAdNetworks().getAdnetwork();
        Const.LogI("AdNetwork is ", adNet.toString());
        
        switch (adNet) {
        case AD_DELUXE:
            if (!ProductDefinitions.DISABLE_ADNETWORK) {
                adDeluxe = new AdDeluxeAdView(ResultActivity.this, "YOUR_ADDELUXE_ID");
                adDeluxe.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records a click in the shared context. onResume then hides the ad
                        // containers.
                        context.setAdClicked(true);
                    }
                });
                adDeluxe.setVisibility(View.INVISIBLE);
                LayoutParams adLp = new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                adLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                adLayoutTop.addView(adDeluxe, adLp);
            }
            break;
        case I_MOBILE:
            if (!ProductDefinitions.DISABLE_ADNETWORK) {
                imobile = AdView.create(ResultActivity.this, 0, 0);// publisher id, media id
                imobile.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        context.setAdClicked(true);
                        // Returning false lets the ad view still handle the touch itself.
                        return false;
                    }
                });
                imobile.setVisibility(View.INVISIBLE);
                
                // Debug builds put this ad view in test mode.
                if (ProductDefinitions.BUILD_TYPE == BuildType.DEBUG) {
                    imobile.setTest(true);
                }
                LayoutParams adLp1 = new LayoutParams(LayoutParams.FILL_PARENT,
                        UnitConverter.dp2px(this, 50));
                adLp1.addRule(RelativeLayout.CENTER_IN_PARENT);
                adLayoutTop.addView(imobile, adLp1);
            }
            break;
        default:
            break;
        }
        
        
    }
    
    
    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;
        // DIALOG_ID_PROCESSING stores the dialog in the field so updateProgress and run() can
        // reach it. Any other id returns null.
        switch (id) {
        case DIALOG_ID_PROMOTE:
            ret = PromoteDialog.createDialog(this);
          break; 
        case DIALOG_ID_PROCESSING:
            dialog = new ProgressDialog(this); 
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            // A maximum of 100 lets the progress values passed to updateProgress read as
            // percentages.
            dialog.setMax(100); 
            dialog.setTitle(getString(R.string.result_activity_waiting_message_on_dialog));
            ret = dialog;
            break;
        }
        return ret;
    }    
    
    @SuppressLint("InlinedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean ret = super.onCreateOptionsMenu(menu);

        String saveLabel;

        // When image output is disabled, the save item is still shown with an extra marker.
        // Choosing it opens the promote dialog instead of saving.
        if (!ProductDefinitions.ENABLE_GENERATED_IMAGE_OUTPUT) {
            saveLabel = getString(R.string.result_activity_save_image) + "[有料版のみ]";
        } else {
            saveLabel = getString(R.string.result_activity_save_image);
        }
        MenuItem save = menu.add(0, MENU_ID_SAVE, 0, saveLabel);
        // Save stays in the overflow menu, while share may show in the action bar when there is
        // room.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT){
            save.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        save.setIcon(android.R.drawable.ic_menu_save);
        
        if (ProductDefinitions.ENABLE_SHARE_BUTTON) {
            MenuItem share = menu.add(0, MENU_ID_SHARE, 0, R.string.result_activity_share_image);
            if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT){
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
               }
            share.setIcon(android.R.drawable.ic_menu_share);
        }
        
        return ret;
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(event.getKeyCode()) {
        // Back finishes with a fade animation, and the event still goes on to the superclass.
        case KeyEvent.KEYCODE_BACK:
            finish();
            Animations.fadeBack(this);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
        case MENU_ID_SAVE: 
            if (!ProductDefinitions.ENABLE_GENERATED_IMAGE_OUTPUT) {
                showDialog(DIALOG_ID_PROMOTE);
            } else {
                // The destination is a "Polka" folder under the public Pictures directory. The
                // name keeps the input's full file name and adds ".png", even though the cached
                // data is JPEG.
                String dstFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Polka/";

                String fileName = getFileName(this, context.getInputFile());
                String dstFileHead = "polka_" + fileName;
                String extention = ".png";

                String dstFileName = dstFileDir + dstFileHead;
                int fileListSuffixNumber = 1;
                
                String dstFileTmp = dstFileName + extention;
                
                // append a numbered suffix until the name is free
                while (ImageFileManager.isExist(dstFileTmp)) {
                    final String format = "%03d";
                    String suffix = String.format(format, fileListSuffixNumber);
                    dstFileTmp = dstFileName + "_" + suffix + extention;
                    fileListSuffixNumber++;
                }
                dstFileName = dstFileTmp;
                
                // The saved file is a byte copy of the cached result, so this needs run() to have
                // set polkadImageCache.
                File srcFile = new File(polkadImageCache.getPath());
                
                FileInputStream is = null;
                FileOutputStream os = null;
        
                try {         
                       ImageFileManager.mkdir(dstFileDir);
                       is = new FileInputStream(srcFile);
                       os = new FileOutputStream(dstFileName);            
                       ImageFileManager.copyTo(is, os);    
                       is.close();
                       os.close();
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                    break;
                } catch(IOException ie) {
                    ie.printStackTrace();
                    break;
                }
                
                CharSequence text = getString(R.string.result_activity_saved_toast) + dstFileName;
                int duration = Toast.LENGTH_LONG;
        
                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                toast.show();
            }
            break;
        case MENU_ID_SHARE:
            // Shares the cached result file, not the saved copy.
            IntentUtil.sendToTwitter(this, polkadImageCache);
            break;
        default:
            ret = super.onOptionsItemSelected(item);
        }
        
        return ret;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // On a later start, once generation has completed, only the bitmap is reloaded; otherwise
        // the whole generation runs, unless it is already running.
        if (context.isSrcRaped()) {
            restorePolkadImage();
        } else if (thread == null) {
            startCreatePolkaLayerThread();
        }

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloads the bitmap if it was released while the activity was in the background.
        if (context.isSrcRaped()) {
            restorePolkadImage();
        }
        // Once any ad has been clicked, the ad view is stopped and both ad containers are removed
        // from the layout on every resume.
        if (context.isAdClicked() && !ProductDefinitions.DISABLE_ADNETWORK) {
            if (imobile != null) {
                imobile.stop();
            }
            if (adLayoutBottom != null) {
                adLayoutBottom.setVisibility(View.GONE);
            }
            if (adLayoutTop != null) {
                adLayoutTop.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared source only when generation completed, so the next result screen
        // starts fresh.
        if (context.isSrcRaped()) {
            context.clearSrcImage();
        }
        if (polkadImageCache != null) {
            ImageFileManager.deleteImageOnCache(this, polkadImageCache);            
        }         
    }

    private void restorePolkadImage() {
            // Loads from the cached file only when there is no usable bitmap, which avoids
            // decoding it again on each start and resume.
            if (null == polkadImage || polkadImage.isRecycled()) {
                polkadImage = ImageFileManager.loadImageFromUri(this, polkadImageCache);
                imageView.setImageBitmap(polkadImage);
            }
    }
    
    /**
     * Runs on the worker thread. The order matters: the source must be analysed before the mask
     * and painting, and the mask is recycled only after painting. Progress moves 25, 50, 98, 100
     * between the steps.
     */
    public void run() {
        if (ProductDefinitions.DEBUG_ENABLE_POLKA_PROFILING) {
            Debug.startMethodTracing("patom");
        }
        
        // The ad view starts loading while generation runs but stays hidden until handler reveals
        // it.
        if (imobile != null) {
            imobile.start();
        }
        
        Uri imageUri = context.getInputFile(); 
        Bitmap src = ImageFileManager.loadImageFromUri(this, imageUri);
        
        Bitmap mask = ImageFileManager.loadImageFromCache(this, Const.TEMP_CACHE_MASK_NAME);
        
        updateProgress(25);
        

        // The face point stored in the shared context goes into the source analysis.
        PolkaGenerator.analyseSrcImage(this, src, context.getFacePoint());       
        
        updateProgress(50);
        PolkaGenerator.analyseMaskImage(mask);
        
        // polkadImage and src are the same bitmap object, so what is cached and shown is that
        // bitmap after paintToDestination.
        polkadImage = src;
        PolkaGenerator.paintToDestination(null);
        
        updateProgress(98);
        
        mask.recycle();
        PolkaGenerator.destroy();
        // The cache name is the constant prefix plus the input's file name, as built by
        // storePolkadImage.
        polkadImageCache = storePolkadImage(getFileName(this, context.getInputFile()));
        updateProgress(100);
        // The progress dialog is closed before handler shows the result.
        dialog.cancel();
        
        handler.sendEmptyMessage(0);
        
        if (ProductDefinitions.DEBUG_ENABLE_POLKA_PROFILING) {
            Debug.stopMethodTracing();
        }
        // Set last, so onStart and onResume only reload from the cache after all of the steps
        // above have finished.
        context.markSrcRaped(true);
    }

    private void startCreatePolkaLayerThread() {
        // Progress is reset before the dialog opens, so a reused dialog does not show an old
        // value.
        progress = 0;

        // showDialog creates the dialog through onCreateDialog the first time, which sets the
        // dialog field before the worker starts reporting progress.
        showDialog(DIALOG_ID_PROCESSING);

        thread = new Thread(this);
        thread.start();
    }

    private Uri storePolkadImage(String fileName) {
        // Example: with the input name "cat.jpg" the cache file is that prefix followed by
        // "cat.jpg", written as JPEG.
        String fn = Const.TEMP_CACHE_POLKAD_IMAGE_PREFIX + fileName;

        return ImageFileManager.saveImageToCache(this, polkadImage, fn, Bitmap.CompressFormat.JPEG, Context.MODE_WORLD_READABLE);
    }

    private void updateProgress(int num) {
        // Progress is dropped while no dialog exists. Otherwise the value is stored and the
        // UI-thread handler is told to apply it.
        if (dialogHandler != null && dialog != null) {
            progress = num;
            dialogHandler.sendEmptyMessage(0);
        }
    }    
}
