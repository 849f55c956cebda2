/*
 * Wraps the system clipboard, reached through the application context, for clearing, copying and
 * reading plain text. Each method catches and prints any exception, and on failure paste returns
 * null.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elrivia.doctorletter.app.LetterApp;

public class ClipboardUtils {

	public static void clear() {
		try {
			ClipboardManager cm = (ClipboardManager) LetterApp.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			// Clearing sets an empty plain-text clip instead of removing the clip, so a later
			// paste returns an empty string.
			cm.setPrimaryClip(ClipData.newPlainText("null text", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void copy(String data) {
		try {
			ClipboardManager cm = (ClipboardManager) LetterApp.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("content", data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String paste() {
		String paste = null;
		try {
			ClipboardManager cm = (ClipboardManager) LetterApp.getContext().getSystemService(
					Context.CLIPBOARD_SERVICE);
			if (cm.hasPrimaryClip()) {
				ClipData clipData = cm.getPrimaryClip();
				if (clipData != null && clipData.getItemCount() > 0) {
					ClipData.Item item = clipData.getItemAt(0);
					if (item != null) {
						// Only the first item is read, and coerceToText turns non-text items into
						// text.
						paste = item.coerceToText(LetterApp.getContext()).toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paste;
	}

}
