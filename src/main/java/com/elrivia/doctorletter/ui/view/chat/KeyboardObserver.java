/*
 * Infers soft-keyboard visibility from the gap between the decor view's height and its visible
 * display frame. Each change of that gap is reported to a listener, and a shown keyboard's height
 * is saved in preferences.
 */
package com.elrivia.doctorletter.ui.view.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.elrivia.doctorletter.app.AppPreferences;

import app.util.StatusBarUtil;

import constant.PrefKeys;

public class KeyboardObserver {
    public static void observe(Activity activity, KeyboardStateListener listener) {
        final View decorView = activity.getWindow().getDecorView();

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass always reports; later passes report only when
            // the gap changes.
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int diff = height - displayHeight;
                if (lastHeight != diff) {
                    // A visible frame above 80% of the decor counts as hidden. Example: decor 2000
                    // and frame 1200 give a ratio of 0.6, so the keyboard is shown; with a 60
                    // status bar its height is 800 - 60 = 740, which is saved for sizing the
                    // panel.
                    boolean keyboardHidden = (double) displayHeight / height > 0.8;
                    int keyboardHeight;
                    if (keyboardHidden) {
                        keyboardHeight = diff - StatusBarUtil.getStatusBarHeight(activity);
                    } else {
                        keyboardHeight = diff - StatusBarUtil.getStatusBarHeight(activity);
                        AppPreferences.putInt(PrefKeys.KEY_BOARD_HEIGHT, keyboardHeight);
                    }
                    listener.onKeyboardStateChanged(keyboardHeight, !keyboardHidden);
                }
                lastHeight = diff;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
    /**
     * 键盘状态监听
     */
    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int keyboardHeight, boolean isShow);
    }
}
