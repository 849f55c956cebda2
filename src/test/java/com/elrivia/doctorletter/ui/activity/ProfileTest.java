/*
 * Exercises the profile screens end to end against a local stub server. Before each test the
 * server starts and the user signs in. Each test drives an activity under Robolectric and then
 * checks where a change must land: the activity's views, the UserCache copy and the server's own
 * record, read back through serverMe or FriendApi.getMyInfo. Saves run asynchronously, so the
 * tests wait with StubBackend.waitUntil on a visible outcome such as a toast or a text. The picker
 * helpers find the wheels through the latest popup window, so they work only while a picker popup
 * is open.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import api.FriendApi;
import app.messagetip.SyncActions;
import app.messagetip.UserCache;
import constant.PrefKeys;
import net.ApiUrls;
import net.HttpRequests;
import server.StubServer;
import testutil.StubBackend;
import testutil.StubBackend.Call;

/** The profile screens against the stub backend: my details, letter prices and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Kept so the avatar test can check that the uploaded URL lies under this server's base URL.
     */
    private StubServer server;

    /**
     * Runs before every test, so each one starts with a fresh server and a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        server = StubBackend.start();
        StubBackend.signIn();
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndKept() throws Exception {
        // The avatar upload depends on the cached global setting, so the test waits until it is
        // present before it opens the screen.
        SyncActions.fetchGlobalSetting(); // the file host, as the app loads it on start
        StubBackend.waitUntil(() -> UserCache.getGlobalSetting() != null);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12"); // the crop goes through the FileProvider
        // The storage write permission is granted up front, so the screen can go straight on to
        // start the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_activity_avatar_ll).performClick();
        // The dialog option with id tv_3 starts an ACTION_PICK intent for a result, which the next
        // lines take and check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_3).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 80x80 PNG is written to the cache directory so that the picked URI points at a
        // file that can be decoded.
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file's URI makes the activity start a crop intent whose data URI
        // uses the app's file provider authority.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.elrivia.doctorletter.fileprovider", crop.getData().getAuthority());
        // The crop result comes back with no intent; the success toast awaited next shows that the
        // upload finished and the URL was stored.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);

        StubBackend.waitUntil(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = UserCache.getLoginRaw().getAvatar();
        // The new avatar URL must sit under the server's /files/ path and must match what the
        // server now returns for the user.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        assertEquals(url, serverMe().getAvatar());
    }

    @Test
    public void theNameRowRenamesMeButNotToNothing() throws Exception {
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        info.findViewById(R.id.person_info_activity_name_ll).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, next).setup().get();
        EditText name = modify.findViewById(R.id.modify_name_activity_name_et);
        // Input of only whitespace counts as empty: saving shows the empty-name toast and the
        // screen stays open.
        name.setText("  ");
        modify.findViewById(R.id.modify_name_activity_save_tv).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        name.setText("Dr. Wang");
        modify.findViewById(R.id.modify_name_activity_save_tv).performClick();
        // A valid name closes the screen only once the save completes, so the test waits for that
        // instead of asserting at once.
        StubBackend.waitUntil(modify::isFinishing);
        assertEquals("Dr. Wang", UserCache.getLoginRaw().getNickname());
        // The name row of the info screen that is already open must show the new name, so that
        // screen refreshes after the edit.
        assertEquals("Dr. Wang", text(info, R.id.person_info_activity_name_tv));
        assertEquals("Dr. Wang", serverMe().getNickname());
    }

    @Test
    public void aDistrictAndADepartmentPickedAreSavedAndShown() throws Exception {
        // My info is fetched from the server and cached first, so the district and department
        // pickers have a stored profile to start from.
        Call<BaseResponse<MyInfoRaw>> mine = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(mine, null);
        UserCache.saveMyInfo(mine.await().body.data);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();

        info.findViewById(R.id.person_info_activity_district_ll).performClick();
        // Wheel positions 2, 1 and 2 select the province, city and district, in that order.
        pick(2, 1, 2); // 广东省 深圳市 南山区
        StubBackend.waitUntil(() -> "广东省 深圳市 南山区".equals(text(info, R.id.person_info_activity_district_tv)));
        // The row joins all three parts with spaces, while the server keeps only the district as
        // the area.
        assertEquals("南山区", serverMe().getArea());

        info.findViewById(R.id.ll_department).performClick();
        // Passing -1 leaves the third wheel alone, since the department choice uses only two
        // levels; the row then joins them with " - ".
        pick(1, 1, -1); // 外科 骨科
        StubBackend.waitUntil(() -> "外科 - 骨科".equals(text(info, R.id.tv_department)));
        Call<BaseResponse<MyInfoRaw>> saved = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(saved, null);
        // The sub-department is read back from the server as child_faculty.
        assertEquals("骨科", saved.await().body.data.child_faculty);

        // Reopening the district picker must start at the stored place: city at position 1 and
        // district at position 2.
        info.findViewById(R.id.person_info_activity_district_ll).performClick(); // opens at the stored place
        assertEquals(2, wheel(R.id.id_district).getCurrentItem());
        assertEquals(1, wheel(R.id.id_city).getCurrentItem());
    }

    @Test
    public void aPriceAboveItsBoundOrEmptyIsRefusedAndOneWithinSaved() {
        MedicalSettingActivity medical = Robolectric.buildActivity(MedicalSettingActivity.class).setup().get();
        EditText quick = medical.findViewById(R.id.medical_setting_activity_price1_et);
        // The field shows "0" once the loaded prices arrive; waiting for that keeps the load from
        // overwriting the edits below.
        StubBackend.waitUntil(() -> "0".equals(quick.getText().toString()));
        assertEquals("12小时内回复，最多30元", text(medical, R.id.medical_setting_activity_rule1_tv));
        View save = medical.findViewById(R.id.medical_setting_activity_save1_tv);
        // The inputs are tried in order: an empty field gives the enter-a-price toast, 30.5 is
        // over the 30 bound shown in the rule text, and 25.5 is within it.
        quick.setText("");
        save.performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        quick.setText("30.5");
        save.performClick();
        assertEquals("价格不能超过30元", ShadowToast.getTextOfLatestToast());

        quick.setText("25.5");
        save.performClick();
        StubBackend.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // A newly built screen must load 25.5, which shows that the price was saved and not only
        // typed into the field.
        MedicalSettingActivity again = Robolectric.buildActivity(MedicalSettingActivity.class).setup().get();
        EditText quickAgain = again.findViewById(R.id.medical_setting_activity_price1_et);
        StubBackend.waitUntil(() -> "25.5".equals(quickAgain.getText().toString()));
    }

    @Test
    public void logoutClearsCachesAndTokenAndLandsAtLogin() {
        // A my-info record is cached first so the null check after logout proves that logout
        // clears it.
        UserCache.saveMyInfo(new MyInfoRaw());
        PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        settings.findViewById(R.id.person_setting_activity_password_setting_ll).performClick();
        assertEquals("该功能尚未开放，敬请期待", ShadowToast.getTextOfLatestToast());

        // Logout must clear the login and info caches, blank the stored token, and open
        // LoginEnterActivity with NEW_TASK and CLEAR_TASK, so no earlier screen stays in the back
        // stack.
        settings.findViewById(R.id.person_setting_activity_logout_tv).performClick();
        assertNull(UserCache.getLoginRaw());
        assertNull(UserCache.getMyInfoRaw());
        assertEquals("", AppPreferences.getString(PrefKeys.LOGIN_TOKEN, ""));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /** Turns the wheels of the picker showing (the last one when given) and confirms. */
    private static void pick(int first, int second, int third) {
        // The wheels are set from the first one down, then the confirm button on the same popup is
        // pressed.
        wheel(R.id.id_province).setCurrentItem(first);
        wheel(R.id.id_city).setCurrentItem(second);
        if (third >= 0) {
            wheel(R.id.id_district).setCurrentItem(third);
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Looks the wheel up in the most recently shown popup, so it must be called while the picker
     * is open.
     */
    private static WheelView wheel(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** My profile as the server keeps it. */
    private static LoginRaw serverMe() {
        // Reads the user record with an authorized request rather than through the app's caches,
        // so the asserts compare against what the server holds.
        Call<BaseResponse<LoginRaw>> me = new Call<BaseResponse<LoginRaw>>() {};
        HttpRequests.getAuthorized(ApiUrls.userInfo(), null, me, null);
        return me.await().body.data;
    }
}
