/*
 * Reads strings, colors and pixel dimensions through the application context, so callers need no
 * Context of their own; getDimen gives whole pixels, as getDimensionPixelSize does.
 */
package app.util;

import android.support.v4.content.ContextCompat;

import com.elrivia.doctorletter.app.LetterApp;

public class ResourceUtil {

    public static String getString(int resId) {
        return LetterApp.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(LetterApp.getContext(), resId);
    }

    public static int getDimen(int resId) {
        return LetterApp.getContext().getResources().getDimensionPixelSize(resId);
    }
}
