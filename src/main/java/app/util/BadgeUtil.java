/*
 * Sets an unread badge's visibility and text from a count.
 */
package app.util;

import android.view.View;
import android.widget.TextView;

public class BadgeUtil {

    /** Hidden for no unread items; past 99 it shows "99+". */
    public static void setCount(TextView badge, int count) {
        if (count <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            // For example, 100 shows 99+ and 99 shows 99.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
