/*
 * Converts between dp, sp and pixels using the display metrics of the application context. Every
 * result is cut to an int toward zero, not rounded.
 */
package app.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.elrivia.doctorletter.app.LetterApp;

public class DensityUtils {
    public static int dpToPx(float dp) {
        DisplayMetrics dm = LetterApp.getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    public static int spToPx(float sp) {
        DisplayMetrics dm = LetterApp.getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
    }

    public static int pxToDp(float px) {
        DisplayMetrics dm = LetterApp.getContext().getResources().getDisplayMetrics();
        // Example: 100 px at density 2.75 gives 36.36, which is returned as 36.
        return (int) (px / dm.density);
    }

    public static int pxToSp(float px) {
        DisplayMetrics dm = LetterApp.getContext().getResources().getDisplayMetrics();
        // scaledDensity also follows the user's font scale, so sp results change with that
        // setting.
        return (int) (px / dm.scaledDensity);
    }
}
