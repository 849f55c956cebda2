/*
 * Covers finding a user and asking to be friends, scanning QR codes with ScanActivity, and the
 * friend detail screen, all against the stub backend. Each test creates its own users; the user
 * signed in last is the one the screens act as, and StubBackend.use switches to another user to
 * check results from that side. Scanning needs no real camera: frame() paints a code into a white
 * NV21 preview buffer and feed() hands it to the camera the scan screen opened, as the device
 * would. Results arrive asynchronously, so checks on them wait through StubBackend.waitUntil
 * first.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendDetailRaw;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.ui.activity.addfriend.AddFriendActivity;
import com.elrivia.doctorletter.ui.activity.addfriend.SearchFriendActivity;
import com.elrivia.doctorletter.zxing.activity.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

import api.FriendApi;
import app.messagetip.SyncActions;
import app.messagetip.UserCache;
import deeplink.DeepLinkHandler;
import testutil.StubBackend;
import testutil.StubBackend.Call;

/** Finding and adding friends, scanning their codes, and the friend detail, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Test
    public void searchThenAddSendsTheRequestToTheOtherUser() throws Exception {
        // other is signed in first and me last, so the search and request below are made as me.
        LoginRaw other = StubBackend.signIn();
        LoginRaw me = StubBackend.signIn();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        EditText name = search.findViewById(R.id.search_friend_activity_name_et);
        // An empty field is rejected on the spot, so the toast is checked without waiting.
        search.findViewById(R.id.search_friend_activity_search_tv).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        name.setText("nobody");
        search.findViewById(R.id.search_friend_activity_search_tv).performClick();
        // An unknown account is only rejected after the server answers, so this toast needs a
        // wait.
        StubBackend.waitUntil(() -> "us用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // Spaces around the account name must not stop the search from finding the user.
        name.setText(" " + other.uniquename + " ");
        search.findViewById(R.id.search_friend_activity_search_tv).performClick();
        // The search starts AddFriendActivity only after the server finds the user, so the test
        // waits for the intent.
        StubBackend.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent addIntent = shadowOf(search).getNextStartedActivity();
        AddFriendActivity add = addFriend(addIntent);
        // The add screen loads the user's details by itself; the name appearing shows they have
        // arrived.
        StubBackend.waitUntil(() -> other.getNickname().equals(text(add, R.id.add_friend_activity_name_tv)));
        ((RadioButton) add.findViewById(R.id.add_friend_activity_patient_rb)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.add_friend_activity_charge_rb)).setChecked(true);
        ((EditText) add.findViewById(R.id.add_friend_activity_info_et)).setText("my doctor said so");
        // Sending the request closes the add screen and shows the sent toast.
        add.findViewById(R.id.add_friend_activity_send_tv).performClick();
        StubBackend.waitUntil(add::isFinishing);
        assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());

        // Builds a second add screen from the same intent to send the same request again.
        AddFriendActivity again = addFriend(addIntent);
        // Waits for the details to load before sending, so the send is not made on an empty
        // screen.
        StubBackend.waitUntil(() -> text(again, R.id.add_friend_activity_name_tv).length() > 0);
        again.findViewById(R.id.add_friend_activity_send_tv).performClick();
        // The second request to the same user is refused with the toast for an existing request.
        StubBackend.waitUntil(() -> "请求已经存在".equals(ShadowToast.getTextOfLatestToast()));

        // Switches to the other user to read the request from the receiving side.
        StubBackend.use(other);
        Call<BaseResponse<List<FriendReqRaw>>> requests = new Call<BaseResponse<List<FriendReqRaw>>>() {};
        FriendApi.getFriendRequests(0, 20, requests, null);
        FriendReqRaw request = requests.await().body.data.get(0);
        assertEquals(me.uniquename, request.req_unique_name);
        assertEquals("my doctor said so", request.getInfo());
        // The checked radio buttons arrive as the friend type "patient" and the charge type
        // "charge".
        assertEquals("patient", request.getFriendType());
        assertEquals("charge", request.getChargeType());
    }

    @Test
    public void scanningOpensAddFriendTheFriendsDetailOrTellsTheCodeIsMine() throws Exception {
        LoginRaw stranger = StubBackend.signIn();
        LoginRaw me = StubBackend.signIn();
        // Makes a friend of me so the scan can tell a friend's code from a stranger's.
        LoginRaw friend = StubBackend.befriend(me, "patient", "free");
        // The friend list must be in the cache before scanning, so the scan screen can find the
        // friend.
        SyncActions.fetchFriendList();
        StubBackend.waitUntil(() -> UserCache.getFriendList() != null);
        // The scan screen opens the camera only with this permission, and feed() needs that
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // A blank white frame holds no code, so the screen keeps scanning.
        feed(scan, frame(240, (x, y) -> false));
        assertFalse(scan.isFinishing());
        // A code holding the base URL plus a stranger's uniquename closes the scanner and opens
        // AddFriendActivity for that account.
        feed(scan, frame(240, qr(DeepLinkHandler.API_BASE_URL + stranger.uniquename)::get));
        assertTrue(scan.isFinishing());
        Intent add = shadowOf(scan).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        // The account travels in the intent's data Uri, from which DeepLinkHandler.toRelativePath
        // recovers the uniquename.
        assertEquals(stranger.uniquename, DeepLinkHandler.toRelativePath(add.getData()));

        // A new scan screen is needed because the previous one has finished.
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The friend's code opens FriendDetailActivity with that friend's id instead.
        feed(scan, frame(240, qr(DeepLinkHandler.API_BASE_URL + friend.uniquename)::get));
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(friend.getUserId(), detail.getLongExtra("friendId", 0));

        // My code as MyQrCodeActivity draws it.
        Activity mine = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        // The account line is the expected prefix followed by my uniquename.
        assertEquals("账号：" + me.uniquename, text(mine, R.id.my_qr_code_activity_account_tv));
        Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.my_qr_code_activity_code_iv))
                .getDrawable()).getBitmap();
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Feeds the code exactly as drawn, treating each pure black pixel as dark; the bitmap must
        // be at most 480 pixels wide for frame().
        feed(scan, frame(code.getWidth(), (x, y) -> code.getPixel(x, y) == Color.BLACK));
        // My own code opens nothing and only shows the toast for one's own code.
        assertEquals("这是你自己的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void detailNotesAreSavedAndDeletingEndsTheFriendshipOnBothSides() throws Exception {
        LoginRaw me = StubBackend.signIn();
        LoginRaw friend = StubBackend.befriend(me, "patient", "free");
        // Seeds two photo URLs in the notes kept on the friend, with empty name and diagnosis; the
        // paths point at no real file.
        Call<BaseResponse<String>> seeded = new Call<BaseResponse<String>>() {};
        FriendApi.updateFriendDetail(friend.getUserId(), "", "", Arrays.asList("file:///none/a.jpg", "file:///none/b.jpg"), seeded, null);
        seeded.await();
        // The detail screen reads the friend from the cache, so the list is fetched first.
        SyncActions.fetchFriendList();
        StubBackend.waitUntil(() -> UserCache.getFriendList() != null);

        FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class,
                new Intent().putExtra("friendId", friend.getUserId())).setup().get();
        assertEquals(friend.getNickname(), text(detail, R.id.friend_detail_activity_name_tv));
        // The type line is the label the app shows for this friend's type and charge type.
        assertEquals("医生 · 免费好友", text(detail, R.id.friend_detail_activity_type_tv));
        ViewGroup photos = detail.findViewById(R.id.friend_detail_activity_photos_fl);
        // The photos load asynchronously; the two seeded photos plus one more child make 3.
        StubBackend.waitUntil(() -> photos.getChildCount() == 3);
        ((EditText) detail.findViewById(R.id.friend_detail_activity_name_et)).setText("Uncle Bob");
        ((EditText) detail.findViewById(R.id.friend_detail_activity_diagnose_et)).setText("a cold");
        // A long press on a photo removes it at once, leaving 2 children.
        photos.getChildAt(0).performLongClick();
        assertEquals(2, photos.getChildCount());
        detail.findViewById(R.id.friend_detail_activity_save_tv).performClick();
        // The save is done once the cache holds the new name for the friend.
        StubBackend.waitUntil(() -> "Uncle Bob".equals(UserCache.findFriendById(friend.getUserId()).getName()));
        Call<BaseResponse<FriendDetailRaw>> saved = new Call<BaseResponse<FriendDetailRaw>>() {};
        FriendApi.getFriendInfo(friend.getUserId(), saved, null);
        FriendDetailRaw notes = saved.await().body.data;
        assertEquals("a cold", notes.getDiagnose());
        // Only the photo that was not removed is saved.
        assertEquals(Arrays.asList("file:///none/b.jpg"), notes.getPhotos());

        // The letter button opens ChatActivity with the friend's id under "friendId".
        detail.findViewById(R.id.friend_detail_activity_letter_tv).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.getUserId(), chat.getLongExtra("friendId", 0));

        detail.findViewById(R.id.friend_detail_activity_delete_tv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting closes the screen and empties my cached friend list.
        StubBackend.waitUntil(() -> detail.isFinishing() && UserCache.getFriendList().isEmpty());
        // The friendship is gone on the friend's side too: the server lists no friends for them.
        StubBackend.use(friend);
        Call<BaseResponse<List<FriendRaw>>> theirs = new Call<BaseResponse<List<FriendRaw>>>() {};
        FriendApi.getFriends(theirs, null);
        assertTrue(theirs.await().body.data.isEmpty());
    }

    private static AddFriendActivity addFriend(Intent intent) {
        // Fails early when the intent targets a different screen.
        assertEquals(AddFriendActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BitMatrix qr(String text) throws Exception {
        // Encodes a 240x240 QR code; get(x, y) is true for dark modules, which is what frame()
        // asks for.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    /** A 640x480 NV21 preview frame, white but for a size x size code in its middle. */
    private static byte[] frame(int size, BiPredicate<Integer, Integer> dark) {
        // NV21 holds width x height luminance bytes and then half that again of chroma, so 640 *
        // 480 * 3 / 2 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // All 255 makes the whole image white; the chroma bytes keep this value.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (dark.test(x, y)) {
                    // Only luminance bytes are darkened, with the code centred: for size 240 the
                    // offsets are (480 - 240) / 2 = 120 rows and (640 - 240) / 2 = 200 columns, so
                    // pixel (0, 0) goes to 120 * 640 + 200 = 77000; size must be at most 480 to
                    // stay inside the image.
                    frame[(y + (480 - size) / 2) * 640 + x + (640 - size) / 2] = 0;
                }
            }
        }
        return frame;
    }

    /** Hands the frame to the camera the scan screen opened, as the device would. */
    private static void feed(ScanActivity scan, byte[] frame) {
        // Reads the screen's private "camera" field by reflection and delivers the frame through
        // the preview callback registered on it; the screen must be set up first so the camera is
        // open.
        shadowOf((Camera) ReflectionHelpers.getField(scan, "camera")).invokePreviewCallback(frame);
    }

}
