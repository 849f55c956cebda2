package image;

import com.bumptech.glide.request.RequestOptions;
import com.elrivia.doctorletter.R;

/**
 * The Glide options the app applies to its images.
 */
public class ImageOptions extends RequestOptions {

    public static Builder create() {
        return new Builder();
    }

    /** Plain images: Glide's defaults. */
    public static ImageOptions defaultOptions() {
        return create().build();
    }

    /** Heads: cropped to a circle, the default head while loading and on failure. */
    public static RequestOptions avatar() {
        return defaultOptions().circleCrop()
                .placeholder(R.mipmap.icon_head_default)
                .error(R.mipmap.icon_head_default);
    }

    public static class Builder {
        public ImageOptions build() {
            return new ImageOptions();
        }
    }
}
