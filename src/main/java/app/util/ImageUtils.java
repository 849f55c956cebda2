/*
 * Bitmap helpers for the other image code. isValid is the check BitmapDecoder applies to its
 * bitmaps, and captureView renders a view into a new bitmap. saveBitmap and saveToGallery write
 * JPEGs, and getImageSize reads dimensions without decoding pixels.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public static Bitmap captureView(View view) {
		// The view must already have a non-zero size from layout, since Bitmap.createBitmap
		// rejects a zero width or height.
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		// White is painted first so transparent parts of the view come out white.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return returnedBitmap;
	}

	public static void saveToGallery(Context context, Bitmap bitmap, String fileName) {

		// Writes fileName plus .jpg to DCIM/Camera under external storage at JPEG quality 90. It
		// then also hands the bitmap to MediaStore.insertImage and asks the media scanner to index
		// the written file.
		String savePath = Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
		File file = null;
		String fileString = null;
		FileOutputStream fos = null;
		try {
			file = new File(savePath, fileName + ".jpg");
			file.getParentFile().mkdirs();
			fileString = file.toString();
			fos = new FileOutputStream(fileString);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			e.getStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileString, null);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	public static boolean isValid(Bitmap bitmap) {
		return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
	}

	public static boolean saveBitmap(Bitmap bitmap, String savePath, int quality) {
		if (!isValid(bitmap)) {
			return false;
		}

		boolean res = false;
		FileOutputStream fos = null;
		try {
			File saveFile = new File(savePath);
			if (saveFile.exists()) {
				// Any existing file is replaced, and the data is always JPEG whatever the
				// extension of savePath.
				saveFile.delete();
			}
			File parentDir = saveFile.getParentFile();
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			saveFile.createNewFile();

			fos = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			IoUtils.closeQuietly(fos);
		}
		return res;
	}



	public static int[] getImageSize(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, and the array holds width first, then height.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int height = options.outHeight;
		int width = options.outWidth;
		return new int[] { width, height };
	}

	
}
