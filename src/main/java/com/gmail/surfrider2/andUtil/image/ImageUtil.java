/*
 * Lets an activity pick a gallery photo or take a camera photo, loads a photo from a content URI
 * shrunk to a pixel budget and turned upright, saves bitmaps to external storage as PNG or as raw
 * per-pixel bytes, and turns a media URI back into a file path. The two launch methods hand their
 * request codes to startActivityForResult, so the caller's onActivityResult tells the results
 * apart by them. getImage asks calcSampleSize how far to downsample. Every method is static and no
 * state is kept between calls.
 */
package com.gmail.surfrider2.andUtil.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImageUtil {
	/**
	 * Request codes that come back as requestCode in the caller's onActivityResult.
	 */
	public final static int REQUEST_GALLERY = 0;
	public final static int REQUEST_CAMERA = 2;
	public static void launchIntentSelectingPhoto(Activity activity)
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		activity.startActivityForResult(intent, REQUEST_GALLERY);	
	}
	public static void launchIntentCamera(Activity activity, String basefilename)
	{
		final String filename = basefilename + ".jpg";
		Uri mImageUri;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// A media-store row is inserted first so its URI can be passed as EXTRA_OUTPUT, and the
		// camera app writes the full-size photo there.
		mImageUri = activity
				.getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}
	/**
	 * The stream is opened twice: once to decode only the bounds, and again because the first
	 * decode has already read it. MaxSizeByPixel is a pixel area, width times height, not a side
	 * length.
	 */
	public static Bitmap getImage(Context context, Uri stream, int MaxSizeByPixel)
			throws IOException {
		ContentResolver cr = context.getContentResolver();
		InputStream in = null;
		in = cr.openInputStream(stream);
		
		// 最初の呼び出しでは、画像サイズのみを読み込んで返す。
		BitmapFactory.Options imageOptions = new BitmapFactory.Options();
		imageOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, imageOptions);
		in.close();
		
		in = cr.openInputStream(stream);
		int w = imageOptions.outWidth;
		int h = imageOptions.outHeight;
		// 読み込んだ結果からサイズを計算する。
		int imageScale = calcSampleSize(MaxSizeByPixel, w, h);
		// 横長の写真だった場合、90度回転する。
		int degree = ( h < w ) ? 90 : 0;
		
		BitmapFactory.Options imageInputOptions = new BitmapFactory.Options();
		// A scale of 1 leaves inSampleSize at its default, so no downsampling happens.
		if( 2 <= imageScale )
			imageInputOptions.inSampleSize = imageScale;
		// RGB_565 takes two bytes per pixel instead of four and drops alpha, which halves decoded
		// memory.
		imageInputOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap ImageBitmap = BitmapFactory.decodeStream(in, null, imageInputOptions);
		if( degree != 0 )
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The rotated copy is filtered. The unrotated bitmap is recycled at once, because both
			// would otherwise hold pixel memory together.
			Bitmap rotated = Bitmap.createBitmap(ImageBitmap, 0, 0, ImageBitmap.getWidth(), ImageBitmap.getHeight(), matrix, true);
			ImageBitmap.recycle();
			ImageBitmap = rotated;
		}
		
		if (in != null)
			in.close();
		return ImageBitmap;
	}

	/**
	 * Doubles the rate until the downsampled area, with each axis divided as an integer, fits the
	 * budget. For example, 4000x3000 with a budget of 1,000,000 gives 12,000,000 at 1, then
	 * 3,000,000 at 2, then 750,000 at 4, so 4 is returned.
	 */
	private static int calcSampleSize(int maxResolutionByPixel,int w, int h){
		int scaleRate = 1;
		while( maxResolutionByPixel < ((w / scaleRate) * (h / scaleRate)))
			scaleRate *= 2;
		return scaleRate;
	}
	
	public static void saveBitmap(Context context, Bitmap saveImage, String dirName, String baseFileName) throws
		IOException
	{
		// dirName is appended to the storage path as it stands, so it must start with a separator.
		// mkdir creates only the last folder level.
		File attachFolder =
				new File(Environment.getExternalStorageDirectory().getPath() + dirName);
		try
		{
			if( !attachFolder.exists() )
				attachFolder.mkdir();
		}
		catch (SecurityException e){
			e.printStackTrace();
			throw e;
		}
		String fileName = baseFileName + ".png";
		String AttachName =
				attachFolder.getAbsolutePath() + "/" +fileName;
		//画像の保存
		FileOutputStream aWriter = null;
		File aAttachment = new File(AttachName);
		try
		{
			aWriter = new FileOutputStream(aAttachment);
			// PNG is lossless, so the quality argument of 100 has no effect.
			saveImage.compress(Bitmap.CompressFormat.PNG, 100, aWriter);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Runs even when compress throws, so the stream is always closed.
			if (aWriter != null)
			{
				aWriter.flush();
				aWriter.close();
			}
		}
		 //アンドロイドのデータベースへ登録
		ContentValues values = new ContentValues();

		ContentResolver contentResolver = context.getContentResolver();

		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

		values.put(MediaStore.Images.Media.TITLE, fileName);

		// Storing the absolute path in DATA lets the media store link the row to the written file.
		values.put(MediaStore.MediaColumns.DATA, AttachName);
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Writes exactly one byte per pixel, in row order, with no header. The name has a timestamp to
	 * the second, so two dumps with the same base name within one second overwrite each other.
	 */
	public static void DumpByteArray(Context context, Bitmap dumpImage, String baseFileName) throws
		IOException
	{
		int[] pixels = new int[dumpImage.getWidth() * dumpImage.getHeight()];
		dumpImage.getPixels(pixels, 0, dumpImage.getWidth(), 0, 0,dumpImage.getWidth(), dumpImage.getHeight());

		File attachFolder =
				new File(Environment.getExternalStorageDirectory().getPath() + "/DevelopDump/");
		try
		{
			if( !attachFolder.exists() )
				attachFolder.mkdir();
		}
		catch (SecurityException e){
			e.printStackTrace();
			throw e;
		}
		java.util.Date mDate=new java.util.Date();
		SimpleDateFormat fileNameDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN);
		String fileName = baseFileName + "_" + fileNameDate.format(mDate) + ".dat";
		String AttachName =
				attachFolder.getAbsolutePath() + "/" + fileName;
		//画像の保存
		FileOutputStream aWriter = null;
		File aAttachment = new File(AttachName);
		try
		{
			aWriter = new FileOutputStream(aAttachment);
			// ALPHA_8 bitmaps store only opacity, so the alpha byte is the pixel's whole content.
			if( dumpImage.getConfig() == Bitmap.Config.ALPHA_8 ) {
				for (int px : pixels) {
					aWriter.write(Color.alpha(px));
				}
			}else{
				// For ARGB colors this low byte is the blue component.
				for (int px: pixels) {
					aWriter.write(px);	// writes only the lowest 8 bits of each pixel.
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (aWriter != null)
			{
				aWriter.flush();
				aWriter.close();
			}
		}
		//アンドロイドのデータベースへ登録
		ContentValues values = new ContentValues();

		ContentResolver contentResolver = context.getContentResolver();

		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		values.put(MediaStore.Images.Media.TITLE, fileName);

		values.put(MediaStore.MediaColumns.DATA, AttachName);
		contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Reads only the first row of the DATA column for the URI.
	 */
	public static String getPath(Context context, Uri uri)
	{
		// Get Image ID
		String[] cols = {MediaStore.Images.Media.DATA};
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(uri, cols, null, null, null);
		// A uri without rows gives null; a row must hold a DATA column.
		String path = cur.moveToFirst() ? cur.getString(0) : null;
		cur.close();

		return path;
	}
}
