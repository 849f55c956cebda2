/*
 * Shows a head image in an ImageView. The default head drawable is set first, so it stays when the
 * path is empty and shows while loading. If a path is given, Glide then loads it over the default
 * with options from defaultOptions().
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;

import image.ImageOptions;

public class AvatarLoader {

    public static final ImageOptions defaultOptions() {
        return ImageOptions.create().build();
    }

    public static final void loadHead(Activity activity, ImageView avatar, String avatarPath) {
        // Nothing is done once the activity is finishing, so no load starts for a screen that is
        // going away.
        if (activity != null && !activity.isFinishing() && avatar != null) {
            avatar.setImageResource(R.mipmap.icon_head_default);
            if (!TextUtils.isEmpty(avatarPath)) {
                Glide.with(activity).load(avatarPath).apply(defaultOptions()).into(avatar);
            }
        }
    }

    /**
     * Unlike the Activity overload, this one does no null or lifecycle check, so avatar must not
     * be null.
     */
    public static final void loadHead(Context context, ImageView avatar, String avatarPath) {
        avatar.setImageResource(R.mipmap.icon_head_default);
        if (!TextUtils.isEmpty(avatarPath)) {
            Glide.with(context).load(avatarPath).apply(defaultOptions()).into(avatar);
        }
    }

}
