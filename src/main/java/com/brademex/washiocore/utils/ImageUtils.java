/*
 * Loads a camera capture from a fixed temp file, decodes it at half resolution and scales it into
 * a 200 to 800 pixel box; other helpers rotate, save as PNG, fetch from a URL and re-encode as
 * JPEG. Every path is built the same way: a folder named after the package under external storage,
 * with a tmp subfolder inside.
 */
package com.brademex.washiocore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

	public static final int MAX_SIZE = 800;
	public static final int MIN_SIZE = 200;

	/**
	 * Returns the path whether or not the file exists. The app directory is made before tmp
	 * because mkdir creates only one level, and mkdir results are ignored.
	 */
	public static File getCameraTempFile(Context ctx) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				ctx.getPackageName());
		if (!appDir.exists())
			appDir.mkdir();

		File storageDir = new File(appDir.getPath(), "tmp");
		if (!storageDir.exists())
			storageDir.mkdir();
		File fullPath = new File(storageDir, "image.tmp");
		return fullPath;
	}

	public static Bitmap takePhotoImage(Context ctx) {

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPurgeable = true;
		bfo.inInputShareable = true;
		bfo.inJustDecodeBounds = false;
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes every second pixel in each direction, so a 4000x3000 photo comes out as
		// 2000x1500 before resizing.
		bfo.inSampleSize = 2;
		Bitmap bm = null;
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		ByteArrayOutputStream byteArrayBitmapStream;
		byte[] b = {};
		try {
			File fullPath = getCameraTempFile(ctx);
			fs = new FileInputStream(fullPath);
			bs = new BufferedInputStream(new FileInputStream(fullPath));
			byteArrayBitmapStream = new ByteArrayOutputStream();
			b = new byte[4096];

			int readBytes = -1;

			while ((readBytes = bs.read(b)) != -1)
				byteArrayBitmapStream.write(b, 0, readBytes);
			b = byteArrayBitmapStream.toByteArray();

			byteArrayBitmapStream.close();
			bs.close();
			fs.close();

			bm = BitmapFactory.decodeByteArray(b, 0, b.length, bfo);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			// Retries without the sampling options on whatever b holds when the exception was
			// thrown: the empty array, the 4096-byte read buffer, or the full file bytes.
			try {
				bm = BitmapFactory.decodeByteArray(b, 0, b.length);
			} catch (OutOfMemoryError e1) {
				e.printStackTrace();
				System.gc();
			}
		}
		if (bm == null)
			System.out.println("Bitmap is null still out of memory error is");

		// A null decode is passed straight back; only a decoded bitmap goes through the resize.
		return bm == null ? null : checkAndResizeBitmap(bm);
	}

	/**
	 * Clamps width first, then derives height from the aspect ratio and clamps it, rescaling width
	 * to match. 1600x1200 gives 800x600. For 1000x4000 the width starts at 800 and the height
	 * would be 3200, so it ends at 200x800. Height is clamped last, so width can leave the bounds:
	 * 2000x100 gives 4000x200.
	 */
	public static Bitmap checkAndResizeBitmap(Bitmap bm) {
		// Check size of input bitmap
		int iNewWidth;
		if (bm.getWidth() > MAX_SIZE)
			iNewWidth = MAX_SIZE;
		else
			iNewWidth = bm.getWidth();
		if (iNewWidth < MIN_SIZE)
			iNewWidth = MIN_SIZE;

		int iNewHeight = (iNewWidth * bm.getHeight()) / bm.getWidth();
		if (iNewHeight > MAX_SIZE) {
			iNewWidth = (iNewWidth * MAX_SIZE) / iNewHeight;
			iNewHeight = MAX_SIZE;
		}
		if (iNewHeight < MIN_SIZE) {
			iNewWidth = (iNewWidth * MIN_SIZE) / iNewHeight;
			iNewHeight = MIN_SIZE;
		}
		return Bitmap.createScaledBitmap(bm, iNewWidth, iNewHeight, false);
	}

	/**
	 * Filtering is on, so rotated pixels are smoothed, and the result grows to fit the rotated
	 * bounds.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static File createAPP_DIR(Context ctx) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				ctx.getPackageName());
		if (!appDir.exists())
			appDir.mkdir();
		return appDir;
	}

	public static File createAPP_DIR_TMP(Context ctx) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				ctx.getPackageName());
		if (!appDir.exists())
			appDir.mkdir();

		File tmpDir = new File(appDir.getPath(), "tmp");
		if (!tmpDir.exists())
			tmpDir.mkdir();
		return tmpDir;
	}

	/**
	 * The directory must already exist. Any existing file is deleted first; returns the full path
	 * on success or an empty string on failure.
	 */
	public static String saveBitmapImage(Context ctx, Bitmap bitmap,
			String filename, String dirname) {
		File myDir = new File(dirname);

		File file = new File(myDir, filename);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return myDir.getPath() + "/" + filename;
	}

	/**
	 * Blocks for the download and returns null when the request fails or the bytes can't be
	 * decoded.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		Bitmap myBitmap = null;
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			myBitmap = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
		}
		return myBitmap;
	}

	/**
	 * Round-trips through JPEG at quality 50, keeping the dimensions but adding compression loss
	 * and dropping any transparency.
	 */
	public static Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// compress format, level of compression, Stream
		Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return compressed;

	}
}
