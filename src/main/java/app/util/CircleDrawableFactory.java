package app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CircleDrawableFactory {

    /** A white panel with rounded corners, the popups' background. */
    public static Drawable createCircleDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(DensityUtils.dpToPx(6));
        return drawable;
    }
}
