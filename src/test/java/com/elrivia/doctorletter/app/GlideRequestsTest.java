/*
 * Tests the app's Glide request classes: a file request through GlideRequests, the options copying
 * in TypedRequestBuilder, and AvatarLoader's fallback for an empty path. tearDown resets Glide's
 * singleton after each test, so the next Glide.get or Glide.with starts fresh.
 */
package com.elrivia.doctorletter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestOptions;
import com.elrivia.doctorletter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import app.util.AvatarLoader;

@RunWith(RobolectricTestRunner.class)
public class GlideRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this, the engine and caches of one test would carry into the next.
        Glide.tearDown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localFileArrivesCroppedToTheOverrideSize() throws Exception {
        File file = new File(context.getCacheDir(), "wide.png");
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // addListener calls onStart at once, so the request manager runs requests without an
        // activity or fragment to drive it.
        Lifecycle lifecycle = new Lifecycle() {
            @Override public void addListener(LifecycleListener listener) { listener.onStart(); }
            @Override public void removeListener(LifecycleListener listener) { }
        };
        GlideRequests requests = new GlideRequests(Glide.get(context), lifecycle, Collections::emptySet, context);
        ImageView view = new ImageView(context);

        // Worked example: the 80 by 40 source is scaled to 60 by 30 to cover 30 by 30, then the
        // centre is cut, leaving 30 by 30 that is all red.
        requests.buildFileRequest(file).placeholder(R.mipmap.icon_head_default).override(30, 30).centerCrop().into(view);
        // into() shows the placeholder straight away, so this drawable stands for the state of not
        // loaded yet.
        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        // Decoding runs on Glide's threads and posts back to the main looper, so the loop runs
        // that looper up to 200 times, 20 ms apart, about 4 s, until the drawable changes.
        for (int i = 0; i < 200 && view.getDrawable() == placeholder; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The centre pixel is red, as is the whole source.
        assertEquals(Color.RED, shown.getPixel(15, 15));
    }

    @Test
    public void plainOptionsAreCopiedBeforeTheyChange() {
        RequestOptions original = new RequestOptions().fitCenter();
        // The anonymous subclass exposes the protected requestOptions so the test can see which
        // object the builder holds.
        var typed = new TypedRequestBuilder<Drawable>(Drawable.class, Glide.with(context).asDrawable().apply(original)) {
            RequestOptions options() { return requestOptions; }
        };
        // The object the builder holds before any change.
        RequestOptions shared = typed.options();

        // The first change must go to a copy: the earlier object still has no override, while the
        // builder now holds a TypedRequestOptions with width 12.
        typed.override(12);
        assertFalse(shared.isValidOverride());
        assertTrue(typed.options() instanceof TypedRequestOptions);
        assertEquals(12, typed.options().getOverrideWidth());

        RequestOptions own = typed.options();
        typed.centerCrop();
        // Later changes reuse the copy the builder already owns instead of copying again.
        assertSame(own, typed.options());
    }

    @Test
    public void avatarWithEmptyPathShowsTheDefaultHead() {
        ImageView view = new ImageView(context);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // An empty path replaces the blue drawable with the default head, checked through the
        // resource id the shadow recorded.
        AvatarLoader.loadHead(context, view, "");
        assertEquals(R.mipmap.icon_head_default, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
