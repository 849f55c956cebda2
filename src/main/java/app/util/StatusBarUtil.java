package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtil {

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Draws the window under the status bar and pads the given top view by the bar's height. */
    public static void setStatusBarTranslucent(Activity activity, View topView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarPadding(activity, topView);
        }
    }

    public static void setStatusBarPadding(Activity activity, View topView) {
        if (topView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topView.setPadding(topView.getPaddingLeft(), getStatusBarHeight(activity),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    /** Lets the window draw under the status bar while the top view keeps clear of it. */
    public static void fitStatusBar(Activity activity, View topView) {
        setStatusBarTranslucent(activity, topView);
    }
}
