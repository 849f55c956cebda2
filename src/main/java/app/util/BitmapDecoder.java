/*
 * Decodes image files or bytes into bitmaps bounded by a side limit and a pixel budget.
 * decodeSampled is the hub: PNG and GIF paths go through decodeSimple. Other paths go through a
 * BitmapRegionDecoder and decodeRegions, which applies the orientation from readExifOrientation;
 * if that throws, decodeSimple is tried instead. decodeFile, decodeThumbnail and decodeLarge are
 * presets of decodeSampled, and decodeBytes uses decodeRegions with no fallback.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

public class BitmapDecoder {

	private static final int TILE_SIZE = 400;
	private static final Bitmap.Config DECODE_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * Scales the bitmap so that its shorter side equals max, only when both sides exceed max.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int max) {
		// Returns src itself when no scaling happens. Otherwise it returns a new bitmap and leaves
		// src untouched. Example: 2000x1500 with max 1080 becomes 1440x1080.
		if (!ImageUtils.isValid(src)) {
			return null;
		}

		int w = src.getWidth(), h = src.getHeight();

		if (w > max && h > max) {
			Bitmap ret;
			int sw, sh;
			if (w > h) {
				sw = w * max / h;
				sh = max;
			} else {
				sw = max;
				sh = h * max / w;
			}
			ret = Bitmap.createBitmap(sw, sh, DECODE_CONFIG);
			Canvas canvas = new Canvas(ret);
			Rect rectSrc = new Rect(0, 0, w, h);
			Rect rectDst = new Rect(0, 0, sw, sh);
			canvas.drawBitmap(src, rectSrc, rectDst, null);
			return ret;
		}
		return src;
	}

	/**
	 * Decodes the image tile by tile into a bitmap limited by max and maxPixels, applying the EXIF orientation.
	 */
	private static Bitmap decodeRegions(BitmapRegionDecoder decoder, int max, int maxPixels, int orientation)
			throws Exception {
		if (decoder == null) {
			return null;
		}

		int w = decoder.getWidth(), h = decoder.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inSampleSize = 1;
		opts.inPreferredConfig = DECODE_CONFIG;

		Bitmap ret;
		Canvas canvas;
		int sw, sh;
		// Both sides above max trigger scaling. Example: 4000x3000 with max 1080 becomes
		// 1440x1080.
		if (w > max && h > max) {
			if (w > h) {
				sw = w * max / h;
				sh = max;
			} else {
				sw = max;
				sh = h * max / w;
			}
		} else {
			sw = w;
			sh = h;
		}

		// The pixel budget shrinks both sides by the same factor. Example: 4000x1000 with max 720
		// gives 2880x720, which is over 921600, so it becomes 1920x480.
		if (sw * sh > maxPixels) {
			int newMaxWidth = (int) (sw * Math.sqrt((float) maxPixels / (sw * sh)));
			int newMaxHeight = sh * newMaxWidth / sw;
			sw = newMaxWidth;
			sh = newMaxHeight;
		}

		// scale is the linear shrink factor from source to target, and sampleSize becomes the
		// largest power of two below it. Tiles therefore decode no smaller than needed, and the
		// canvas only scales them down. For 4000x3000 to 1440x1080, scale is about 2.78 and
		// sampleSize is 2.
		double scale = Math.sqrt((double) (w * h) / (sw * sh));

		int sampleSize = 1;
		while (sampleSize * 2 < scale) {
			sampleSize *= 2;
		}
		opts.inSampleSize = sampleSize;

		// For 90 and 270 degree rotations the output swaps width and height, and each transform
		// maps the unrotated sw x sh drawing area onto the new bitmap. Any other value, including
		// 0 from a failed EXIF read, draws without a transform.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			ret = Bitmap.createBitmap(sh, sw, DECODE_CONFIG);
			canvas = new Canvas(ret);
			canvas.rotate(90);
			canvas.translate(0, -sh);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			ret = Bitmap.createBitmap(sw, sh, DECODE_CONFIG);
			canvas = new Canvas(ret);
			canvas.rotate(180);
			canvas.translate(-sw, -sh);
		} else if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
			ret = Bitmap.createBitmap(sw, sh, DECODE_CONFIG);
			canvas = new Canvas(ret);
			canvas.scale(1, -1);
			canvas.translate(0, -sh);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			ret = Bitmap.createBitmap(sh, sw, DECODE_CONFIG);
			canvas = new Canvas(ret);
			canvas.rotate(-90);
			canvas.translate(-sw, 0);
		} else {
			ret = Bitmap.createBitmap(sw, sh, DECODE_CONFIG);
			canvas = new Canvas(ret);
		}

		int step = TILE_SIZE * opts.inSampleSize;

		// Ceiling division, so a partial last tile is covered: with step 800 and a height of 3000
		// there are 4 rows, the last one 600 source pixels tall.
		int cols = w / step + (w % step > 0 ? 1 : 0);

		int rows = h / step + (h % step > 0 ? 1 : 0);

		for (int x = 0; x < cols; x++) {
			for (int y = 0; y < rows; y++) {

				Rect rect = new Rect(x * step, y * step, Math.min(w, (x + 1) * step), Math.min(h, (y + 1) * step));

				Bitmap tile = decoder.decodeRegion(rect, opts);

				// A tile that fails to decode is skipped, leaving that area of ret unpainted
				// instead of failing the whole image.
				if (!ImageUtils.isValid(tile)) {
					continue;
				}

				Rect rectSrc = new Rect(0, 0, tile.getWidth(), tile.getHeight());

				// Edges map source coordinates by sw/w and sh/h, and the tile's decoded size times
				// inSampleSize gives its source extent. For that last row, y runs from 2400 to
				// 3000 in the source and from 864 to 1080 in a 1080-high output.
				Rect rectDst = new Rect(x * step * sw / w, y * step * sh / h,
						(x * step + tile.getWidth() * opts.inSampleSize) * sw / w,
						(y * step + tile.getHeight() * opts.inSampleSize) * sh / h);

				canvas.drawBitmap(tile, rectSrc, rectDst, null);
			}
		}
		return ret;
	}

	public static Bitmap decodeFile(String path) {
		return decodeSampled(path, 1080, 2073600);
	}

	public static Bitmap decodeSampled(String path, int max, int maxPixels) {
		Bitmap ret = null;

		if (TextUtils.isEmpty(path)) {
			return ret;
		}

		// PNG and GIF paths, matched case-insensitively, skip the region decoder and the EXIF
		// orientation.
		if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".gif")) {
			ret = decodeSimple(path, max, maxPixels);
			return ret;
		}

		BitmapRegionDecoder decoder = null;

		try {
			decoder = BitmapRegionDecoder.newInstance(path, false);
			ret = decodeRegions(decoder, max, maxPixels, readExifOrientation(path));
		} catch (Exception e) {
			e.printStackTrace();

			// The fallback decodes without applying the EXIF orientation.
			ret = decodeSimple(path, max, maxPixels);
		} finally {
			if (decoder != null) {
				// The decoder is released on success and on failure alike.
				decoder.recycle();
			}
		}
		return ret;
	}

	/**
	 * No fallback here: returns null on any failure. orientation must be an EXIF orientation value.
	 */
	public static Bitmap decodeBytes(byte[] data, int max, int maxPixels, int orientation) {
		Bitmap ret = null;

		if (data == null) {
			return ret;
		}

		BitmapRegionDecoder decoder = null;

		try {
			decoder = BitmapRegionDecoder.newInstance(data, 0, data.length, false);
			ret = decodeRegions(decoder, max, maxPixels, orientation);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (decoder != null) {
				decoder.recycle();
			}
		}
		return ret;
	}

	public static Bitmap decodeThumbnail(String path) {
		return decodeSampled(path, 720, 921600);
	}

	public static Bitmap decodeSimple(String path, int max, int maxPixels) {
		Bitmap ret = null;

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = DECODE_CONFIG;
			BitmapFactory.decodeFile(path, opts);

			int w = opts.outWidth;
			int h = opts.outHeight;

			int sampleSize = 1;
			// Doubles the sample until the sampled pixel count fits maxPixels. Example: 4000x3000
			// with 2073600 goes 1, 2, 4 and stops at 4, giving about 1000x750, which scaleBitmap
			// returns unchanged under max 1080.
			while (w * h > sampleSize * sampleSize * maxPixels) {
				sampleSize *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			if (ImageUtils.isValid(bitmap)) {
				ret = scaleBitmap(bitmap, max);
			}
		} catch (Exception e) {
			// ignored, null is returned
		}
		return ret;
	}

	public static Bitmap decodeLarge(String path) {
		return decodeSampled(path, 640, 768000);
	}

	public static int readExifOrientation(String path) {
		int exifOrientation = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		} catch (Exception e) {
			// ignored, 0 is returned
		}
		return exifOrientation;
	}
}
