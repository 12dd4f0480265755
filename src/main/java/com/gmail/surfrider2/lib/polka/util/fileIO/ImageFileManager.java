/*
 * Static helpers for files and images: existence checks, copying, deletion, and Bitmap loading and
 * saving, either in the app's private file area (openFileInput/openFileOutput) or through content
 * Uris. Loaders return mutable copies and recycle the decoded originals, and loadImageFromUri also
 * stores its result in the shared ApplicationContext. Failures show up as false or null returns,
 * with stack traces printed rather than thrown.
 */
package com.gmail.surfrider2.lib.polka.util.fileIO;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gmail.surfrider2.andUtil.image.ImageUtil;
import com.gmail.surfrider2.lib.polka.beans.ApplicationContext;
import com.gmail.surfrider2.lib.polka.common.statics.ProductDefinitions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class ImageFileManager {

    /**
     * Singleton captured when the class loads; only loadImageFromUri writes to it.
     */
    private static ApplicationContext context = ApplicationContext.getInstance();

    public static boolean mkdir(String path){
        File file = new File(path);
        // Creates only the last path element, and returns false if it already exists or its parent
        // is missing.
        return file.mkdir();
    }

    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir!= null && dir.isDirectory()) {
                // Removes the cache directory itself as well as its contents; any exception is
                // swallowed.
                deleteDir(dir);
            }
        } catch (Exception e) {}
    }

    public static boolean deleteDir(File dir) {
        // Works depth-first: children go first because File.delete removes only empty directories,
        // and the first failure returns false, leaving the rest in place. A plain file skips the
        // loop and is deleted directly.
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean copyTo(String srcPath, String destPath){
        FileInputStream in = null;;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);

            copyTo(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally{
            if(in != null){
                try{
                    in.close();
                }catch(Exception ignore){}
            }
            if(out != null){
                try{
                    out.close();
                }catch(Exception ignore){}
            }
        }

        return true;
    }

    public static void copyTo(FileInputStream srcStream, FileOutputStream destStream) throws IOException {
        FileChannel src = srcStream.getChannel();
        FileChannel dest = destStream.getChannel();
        // Copies the bytes from position 0 up to the source's size into the destination channel;
        // closing both streams is left to the caller.
        src.transferTo(0, src.size(), dest);
    }

    public static void deleteImageOnCache(Context app, String fName){
        // Targets the private file area, not the getCacheDir directory, and the success flag is
        // dropped.
        app.deleteFile(fName);
    }

    public static void deleteImageOnCache(Context app, Uri uri){
        InputStream imageStream = null;
        try {
            String path = ImageUtil.getPath(app, uri);
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(imageStream != null){
                try{
                    imageStream.close();
                } catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isExist(String fName){
        try{
            // Existence is tested by opening the path for reading, so a path that exists but can't
            // be read also gives false.
            FileInputStream fis = new FileInputStream(fName);
            fis.close();
            return true;
        }catch(FileNotFoundException e){
            return false;
        }catch(IOException e){
            return false;
        }
    }

    public static boolean isExistOnCache(Context app, String fName){
        try{
            FileInputStream fis = app.openFileInput(fName);
            fis.close();
            return true;
        }catch(FileNotFoundException e){
            return false;
        }catch(IOException e){
            return false;
        }
    }

    public static boolean isExistOnCache(Context app, Uri uri){
        InputStream imageStream = null;
        try{
            imageStream = app.getContentResolver().openInputStream(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(imageStream != null){
            try{
                imageStream.close();
            } catch(IOException e){}
        }else {
            return false;
        }
        return true;
    }

    public static Bitmap loadImageFromCache(Context app, String fName){
        FileInputStream is = null;
        Bitmap image = null;
        Bitmap ret = null;
        try{
            is = app.openFileInput(fName);

            // decodeStream returns null for data it can't decode, and that makes the method return
            // null.
            image = BitmapFactory.decodeStream(is);
        }catch(FileNotFoundException e){}

        if(is != null){
            try{
                is.close();
            }catch(IOException e){}
        }

        if(image != null){
            // A mutable copy is returned and the decoded original is recycled, so callers may draw
            // on the result.
            ret = image.copy(image.getConfig(), true);
            image.recycle();
        }
        return ret;
    }

    public static Bitmap loadImageFromUri(Context con, Uri uri){
        Bitmap image = null;
        Bitmap ret = null;
        try{
            image = ImageUtil.getImage(con, uri, ProductDefinitions.MAX_SIZE_OF_INPUT_IMAGE);
        }catch(IOException e){
            e.printStackTrace();
        }
        // A null config is treated like a failed load: nothing is stored and null is returned.
        if(image != null && image.getConfig() != null){
            Bitmap copied = image.copy(image.getConfig(), true);
            image.recycle();
            // The shared ApplicationContext keeps the same mutable copy that is returned, so both
            // see later edits.
            context.setSrcImage(copied);
            ret = copied;
        }
        return ret;
    }

    public static Uri saveImageToCache(Context app, Bitmap bitmap, String fname, Bitmap.CompressFormat format, int permission){
        Uri ret = null;
        FileOutputStream os = null;
        try {
            // permission is the Context file mode, passed straight to openFileOutput; an existing
            // file of that name is replaced unless the mode appends.
            os = app.openFileOutput(fname, permission);
            // Quality 100 is the maximum; PNG ignores it.
            bitmap.compress(format, 100, os);
            File f = app.getFileStreamPath(fname);
            ret = Uri.fromFile(f);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }finally{
            if(os != null){
                try{
                    os.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
