/*
 * File helpers: a channel-based copy that creates the destination's parent directories, and an
 * existence check that the String copy uses as a guard. A third helper loads an asset of the
 * application context as one string. Failures are caught and printed, so callers see false or null
 * instead of an exception.
 */
package app.util;

import android.text.TextUtils;

import com.elrivia.doctorletter.app.LetterApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static boolean copyFile(File src, File dst) {

		boolean res = false;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			File dir = dst.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			if (inChannel != null && outChannel != null) {
				// The whole source is sent in one transferTo from position 0, and res turns true
				// once that call returns without throwing.
				inChannel.transferTo(0, inChannel.size(), outChannel);
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(fis);
			IoUtils.closeQuietly(inChannel);
			IoUtils.closeQuietly(outChannel);
		}
		return res;
	}

	public static boolean exists(String path) {
		boolean res = false;
		try {
			// Null or empty paths count as missing.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				res = file.exists();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static boolean copyFile(String src, String dst) {
		// A missing or empty source returns false before any destination directory is made.
		if (!exists(src)) {
			return false;
		}
		File srcFile = new File(src);
		File dstFile = new File(dst);
		return copyFile(srcFile, dstFile);
	}



	/**
	 * Reads an asset as text with the line breaks removed; returns null if it can't be read.
	 */
	public static String readAssetText(String fileName) {
		String res = null;
		StringBuilder sb = new StringBuilder();
		InputStreamReader is = null;
		BufferedReader reader = null;
		try {
			is = new InputStreamReader(LetterApp.getContext().getAssets().open(fileName));
			reader = new BufferedReader(is);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so lines join with nothing between them: "a"
				// and "b" become "ab".
				sb.append(line);
			}
			res = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and the asset stream.
			IoUtils.closeQuietly(reader);
		}
		return res;
	}

}
