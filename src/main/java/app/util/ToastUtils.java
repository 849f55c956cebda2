/*
 * Shows short toasts through the application context; show first looks the text up from a string
 * resource.
 */
package app.util;

import android.widget.Toast;

import com.elrivia.doctorletter.app.LetterApp;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(LetterApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        showToast(LetterApp.getContext().getString(resId));
    }
}
