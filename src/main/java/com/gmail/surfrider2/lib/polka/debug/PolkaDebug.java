/*
 * Round-trips a painted bitmap through a fixed dump file on external storage: save_paint writes it
 * through ImageUtil, and load_paint reads the PNG back as a mutable bitmap, returning null when
 * the file is missing.
 */
package com.gmail.surfrider2.lib.polka.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gmail.surfrider2.andUtil.image.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PolkaDebug {
	
	public static Bitmap load_paint() {
        File src = new File(Environment.getExternalStorageDirectory().getPath()+"/DevelopDump/"+"DUMPED_PAINTED_IMAGE.png");
        FileInputStream fi = null;
        Bitmap source = null;
        Bitmap result = null;
        try {
        	fi = new FileInputStream(src);
        	source = BitmapFactory.decodeStream(fi);
            // Copying with the mutable flag set lets callers draw on the result; the decoded
            // original is then recycled and nulled so the finally block leaves it alone.
            result = source.copy(source.getConfig(),true);
            source.recycle();
            source = null;
        }
        catch(FileNotFoundException e) {
        	e.printStackTrace();
        }
        finally {
        	if(fi != null)
				try {
					fi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	// Releases the decoded bitmap when an exception stopped the method before the copy
        	// step recycled it.
        	if(source != null && !source.isRecycled())
        		source.recycle();
        }
        return result;
    }
	
	public static void save_paint(Context con,Bitmap bmp) {
        try {
        	ImageUtil.saveBitmap(con, bmp, "/DevelopDump/", "DUMPED_PAINTED_IMAGE");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
