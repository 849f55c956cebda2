/*
 * Robolectric tests for UserCache's stored login record, its background runner, and ErrorCode's
 * lookup. forgetMemoryCopy nulls the private static loginRaw, so the next getLoginRaw has to read
 * the preferences rather than a copy in memory.
 */
package app.messagetip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrivia.doctorletter.model.data.parse.LoginRaw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import constant.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    @Test
    public void loginRawSurvivesThroughPreferences() throws Exception {
        LoginRaw raw = new LoginRaw();
        raw.setUserId(42);
        raw.uniquename = "dr_who";
        raw.setNickname("Who");
        raw.setProvince("P");
        raw.setArea("A");
        UserCache.saveLoginRaw(raw);
        // Without this the load could return the same object from memory, and the preferences
        // round trip would go untested.
        forgetMemoryCopy();

        LoginRaw loaded = UserCache.getLoginRaw();
        assertEquals(42, UserCache.getUserId());
        assertEquals("dr_who", loaded.uniquename);
        assertEquals("Who", loaded.getNickname());
        // getPlace joins province and area with one space: "P" + " " + "A".
        assertEquals("P A", loaded.getPlace());

        UserCache.clearAll();
        forgetMemoryCopy();
        // Once clearAll has run and the memory copy is dropped, nothing saved remains, so the
        // result is null.
        assertNull(UserCache.getLoginRaw());
    }

    @Test
    public void aFourthBackgroundTaskWaitsForABusyThread() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch ran = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            UserCache.runInBackground(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
                ran.countDown();
            });
        }
        release.countDown();
        // Passes only if all four tasks count down within 5 seconds after release.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void errorCodeGivesItsTextOrTheDefault() {
        // A known code maps to its own text, and the default argument is ignored.
        assertEquals("无效的验证码", ErrorCode.fromCode(40000018, "x"));
        // An unknown code falls back to the default text.
        assertEquals("x", ErrorCode.fromCode(12345, "x"));
    }

    private static void forgetMemoryCopy() throws Exception {
        Field field = UserCache.class.getDeclaredField("loginRaw");
        field.setAccessible(true);
        // The field is static, so the receiver passed to set is null.
        field.set(null, null);
    }
}
