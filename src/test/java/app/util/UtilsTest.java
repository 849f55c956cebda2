/*
 * Tests run with native graphics so bitmaps really encode, decode and hold pixels. They cover
 * BitmapDecoder's EXIF-aware downscaling, the clipboard, file copying, version parsing and dp
 * conversion. jpegRotated90 builds each fixture: a w by h JPEG, red on the left half and blue on
 * the right, saved through ImageUtils and then tagged ROTATE_90 in its EXIF data, so the decoder
 * has to turn it.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rotatedJpegIsDecodedWithinBoundsAndTurned() throws Exception {
        Bitmap large = BitmapDecoder.decodeFile(jpegRotated90(3000, 1500));
        // The source is 3000 by 1500 pixels; the short side must end at 1080 or less, and the
        // pixel count at no more than 1920 x 1080 = 2073600.
        assertTrue(Math.min(large.getWidth(), large.getHeight()) <= 1080);
        assertTrue(large.getWidth() * large.getHeight() <= 2073600);
        // The pixels are stored landscape, so a result taller than wide shows the EXIF turn was
        // applied.
        assertTrue(large.getHeight() > large.getWidth());
        // the left half (red) turns to the top, the right half (blue) to the bottom
        assertTrue(Color.red(large.getPixel(large.getWidth() / 2, 10)) > 200);
        assertTrue(Color.blue(large.getPixel(large.getWidth() / 2, large.getHeight() - 10)) > 200);

        // only one side above max: kept at its size, never enlarged
        Bitmap wide = BitmapDecoder.decodeFile(jpegRotated90(2000, 600));
        // For 2000 by 600 the short side is 600, under 1080, and 1,200,000 pixels are under the
        // cap, so there is no scaling; turning it gives 600 wide by 2000 tall.
        assertArrayEquals(new int[]{600, 2000}, new int[]{wide.getWidth(), wide.getHeight()});
    }

    @Test
    public void textAndFileHelpers() throws Exception {
        ClipboardUtils.copy("hello");
        assertEquals("hello", ClipboardUtils.paste());

        File src = new File(app.getCacheDir(), "src.txt");
        Files.write(src.toPath(), "abc".getBytes());
        File dst = new File(app.getCacheDir(), "a/b/dst.txt");
        // The a/b directories do not exist yet, so success shows that copyFile creates the missing
        // parents.
        assertTrue(FileUtils.copyFile(src.getPath(), dst.getPath()));
        assertEquals("abc", new String(Files.readAllBytes(dst.toPath())));
        // A missing source makes the copy report false.
        assertFalse(FileUtils.copyFile(new File(app.getCacheDir(), "none").getPath(), dst.getPath()));

        // Each part after the first takes two digits: 2*10000 + 10*100 + 3 = 21003.
        assertEquals(21003, VersionUtil.parseVersion("2.10.3"));
        // A part that is not a number makes the whole result 0.
        assertEquals(0, VersionUtil.parseVersion("1.x"));
        float density = app.getResources().getDisplayMetrics().density;
        // Expected px is truncated like the cast; at a density of 2.0, 10 dp gives 20.
        assertEquals((int) (10 * density), DensityUtils.dpToPx(10));
        // pxToDp undoes the scaling, back to 10.
        assertEquals(10, DensityUtils.pxToDp(10 * density));
    }

    private String jpegRotated90(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the right half keeps the blue fill off the red left half.
        canvas.clipRect(w / 2, 0, w, h);
        canvas.drawColor(Color.BLUE);
        // Putting the width in the name keeps the two fixtures from overwriting each other.
        String path = new File(app.getCacheDir(), "img" + w + ".jpg").getPath();
        assertTrue(ImageUtils.saveBitmap(bitmap, path, 90));
        ExifInterface exif = new ExifInterface(path);
        // Only the metadata is turned; the pixels stay landscape, as in the bitmap.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return path;
    }
}
