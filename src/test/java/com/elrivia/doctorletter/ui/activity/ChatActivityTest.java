/*
 * Drives ChatActivity under Robolectric against the stub backend, with a fresh pair of friends
 * made before each test. Helpers switch the backend's current user with StubBackend.use and call
 * the API classes through a Call that the test blocks on with await. Messages are seeded as the
 * friend and checked as me. open() must come after any seeding: it switches back to me, refills
 * the caches the chat screen reads, and only then builds the activity. Results reach the views
 * asynchronously, so assertions on them wait through StubBackend.waitUntil first.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.activity.common.ImageScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import api.FriendApi;
import api.MessageApi;
import app.messagetip.MessageCache;
import app.messagetip.MessageTipHelper;
import app.messagetip.SyncActions;
import app.messagetip.UserCache;
import constant.StoragePaths;
import message.MessageJsonBuilder;
import testutil.StubBackend;
import testutil.StubBackend.Call;

/** A chat between two friends against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The user whose chat screen is under test; befriend sets it anew before each test.
     */
    private LoginRaw me;
    /**
     * The other side of the chat, and the sender in send().
     */
    private LoginRaw friend;

    @Before
    public void befriend() throws Exception {
        // Each test starts from a newly started backend, so users and messages from earlier tests
        // do not leak in.
        StubBackend.start();
        friend = StubBackend.signIn();
        // StubBackend.befriend returns a new user who is already a friend of the given one, so me
        // is created here as the friend's friend, with "doctor" and "free" passed as the pairing's
        // type arguments.
        me = StubBackend.befriend(friend, "doctor", "free");
    }

    @Test
    public void historyHasATimeRowAndTheOlderPageLoadsAtTheTopAndTheTipsAreRead() throws Exception {
        // Seeds 25 texts, "m1" through "m25", in that order, so "m1" is the oldest; send leaves
        // the friend as current user.
        for (int i = 1; i <= 25; i++) {
            send("m" + i);
        }
        // Switches back to me so the sync fills my unread counts, not the friend's.
        StubBackend.use(me);
        MessageTipHelper.syncMessages();
        // The sync finishes in the background, so the test waits until all 25 seeded texts count
        // as unread in the cache.
        StubBackend.waitUntil(() -> MessageCache.getUnreadCount(0) == 25);
        ChatActivity chat = open();
        // Opening the chat clears the cached unread count before setup() returns, so no wait is
        // needed here.
        assertEquals(0, MessageCache.getUnreadCount(0));
        RecyclerView list = chat.findViewById(R.id.chat_activity_recycler_view);
        // The first page shows 20 of the 25 texts plus the row at the top, 21 rows in all;
        // position 0 has view type 0 and the received text below it has type 1.
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        // The title bar belongs to the window's decor view, not the list, so it is looked up
        // there.
        assertEquals(friend.getNickname(), text(chat.getWindow().getDecorView(), R.id.title_view_title_tv));

        // Scrolling to the top makes the screen load the older page.
        list.scrollToPosition(0);
        // 27 rows = 1 top row + the 5 older texts + 1 top row of the first page + its 20 texts, so
        // that first page's top row now sits at position 6, as the next line checks.
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 27);
        assertEquals(0, list.getAdapter().getItemViewType(6));
        // The row must be scrolled into view first: row() returns null for a position with no
        // bound holder, and text() then gives null, so the wait keeps polling.
        list.scrollToPosition(1);
        StubBackend.waitUntil(() -> "m1".equals(text(row(list, 1), R.id.chat_text_view_holder_content_tv)));
        // The empty braces make an anonymous subclass, which records the full generic response
        // type in its superclass.
        Call<BaseResponse<List<MessageEntity>>> unread = new Call<BaseResponse<List<MessageEntity>>>() {};
        MessageApi.getUnreadMessages(unread, null);
        // The read state reached the server as well: it reports no unread messages.
        assertTrue(unread.await().body.data.isEmpty());
    }

    @Test
    public void aQuickTextArrivesWithLetterType1AndDeleteRemovesItsRow() throws Exception {
        // One received text plus the top row gives the 2 rows waited for below.
        send("hi");
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_activity_recycler_view);
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Turns on the quick-letter mode before typing, which is why the sent message is checked
        // for letter type 1.
        chat.findViewById(R.id.chat_panel_view_quick_letter_iv).performClick();
        ((EditText) chat.findViewById(R.id.chat_panel_view_et)).setText("hello");
        chat.findViewById(R.id.tv_send).performClick();
        // Right after the click the new row is already at position 2, with view type 24; once the
        // server answers, the same row changes to type 2.
        assertEquals(24, list.getAdapter().getItemViewType(2));
        StubBackend.waitUntil(() -> list.getAdapter().getItemViewType(2) == 2);
        // last() takes the final element of the server history, which this test reads as the
        // message just sent.
        MessageEntity sent = last(history());
        assertEquals(1, sent.getLetterType());
        // The stored content is a JSON object, and the typed text is under its "content" key.
        assertEquals("hello", JSON.parseObject(sent.getContent()).getString("content"));

        // A long press on the message body opens a popup menu; Robolectric keeps the latest popup,
        // so its delete entry can be clicked directly.
        row(list, 2).findViewById(R.id.rl_content).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete).performClick();
        // Deleting removes both the row and the server copy, leaving only the friend's "hi".
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, history().size());

        // Opens the extended panel so the next back press has something to close.
        chat.findViewById(R.id.chat_panel_view_more_iv).performClick();
        assertTrue(chat.findViewById(R.id.chat_panel_view_extend_ll).isShown());
        // With the panel open, back closes the panel and keeps the activity; both checks below
        // depend on this order.
        chat.onBackPressed();
        assertFalse(chat.findViewById(R.id.chat_panel_view_extend_ll).isShown());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void voiceAndImageReachTheServerAsUploadedUrls() throws Exception {
        // The voice recorder needs the microphone and storage permissions, and without them the
        // touch below would not start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_activity_recycler_view);
        chat.findViewById(R.id.chat_panel_view_more_voice_iv).performClick();
        View record = chat.findViewById(R.id.voice_panel_view_record_iv);
        // Pressing down starts a recording, which creates the file in the voice folder that the
        // next lines fill.
        touch(record, MotionEvent.ACTION_DOWN);
        // The recorder shadow records nothing: the test speaks into the file.
        File[] voices = new File(StoragePaths.voiceDir).listFiles();
        byte[] voice = "voice bytes".getBytes();
        // The test uses the first file found as the recording, so the folder must hold exactly the
        // file just created.
        Files.write(voices[0].toPath(), voice);
        // Advances the main looper by 2.5 s so the recording lasts more than 1 s, which the "time"
        // check below relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Lifting the finger ends the recording and sends it.
        touch(record, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_activity_chat_panel_view).getVisibility());
        // The voice row appears at position 0 with view type 21 at once and turns to type 6 after
        // the upload and send complete.
        assertEquals(21, list.getAdapter().getItemViewType(0));
        StubBackend.waitUntil(() -> list.getAdapter().getItemViewType(0) == 6);
        JSONObject content = JSON.parseObject(last(history()).getContent());
        assertTrue(content.getFloatValue("time") > 1);
        // The content's "url" points at the uploaded copy, so downloading it must give back
        // exactly the bytes written into the recording.
        assertArrayEquals(voice, download(content.getString("url")));

        // Writes a 30x20 PNG to the activity's cache folder to stand as the picked photo.
        File image = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Quality 100 is ignored for PNG, which is lossless, so the file's bytes are what the
            // upload must reproduce.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.chat_panel_view_more_photo_iv).performClick();
        // getNextStartedActivity pops the picker intent that the photo button started, so it can
        // be answered below.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // Answers the picker as if the user chose the file, giving its file Uri as the result
        // data.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The image row becomes position 1, below the voice row, with view type 4 once sent.
        StubBackend.waitUntil(() -> list.getAdapter().getItemViewType(1) == 4);
        MessageEntity sent = last(history());
        assertEquals(1, sent.getType());
        // The content stores the image's pixel width under "w", here the 30 the bitmap was made
        // with.
        assertEquals(30, JSON.parseObject(sent.getContent()).getIntValue("w"));
        String url = JSON.parseObject(sent.getContent()).getString("url");
        assertArrayEquals(Files.readAllBytes(image.toPath()), download(url));
        // A tap on the image opens ImageScanActivity with the uploaded URL as the first entry of
        // its photo list.
        row(list, 1).findViewById(R.id.chat_image_view_holder_image_iv).performClick();
        Intent scan = shadowOf(chat).getNextStartedActivity();
        assertEquals(url, scan.getStringArrayListExtra(ImageScanActivity.KEY_PHOTO_LIST).get(0));

        // A long press shows the menu and the lifted finger opens nothing.
        View imageView = row(list, 1).findViewById(R.id.chat_image_view_holder_image_iv);
        touch(imageView, MotionEvent.ACTION_DOWN);
        // Idles past the long-press timeout plus 100 ms so the long press fires before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(imageView, MotionEvent.ACTION_UP);
        // Runs any work posted by the UP event before checking that no screen was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aGiftFailsWithoutMoneyThenMovesMoney() throws Exception {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_activity_recycler_view);
        // Opens the gift panel, whose gifts are laid out in the flow layout as one child each.
        chat.findViewById(R.id.chat_panel_view_more_reward_iv).performClick();
        ViewGroup gifts = chat.findViewById(R.id.flow_layout);
        // Picks the second gift; with no deposit yet this send must fail.
        gifts.getChildAt(1).findViewById(R.id.ll_content).performClick();
        chat.findViewById(R.id.reward_panel_view_send_tv).performClick();
        // Waits for the toast the app shows when the balance is too low.
        StubBackend.waitUntil(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // The failed gift still gets a row, at position 0, marked with its error view.
        assertTrue(row(list, 0).findViewById(R.id.tv_error).isShown());

        // Deposits 10 to the current user, which is me since open() switched to me.
        StubBackend.deposit(10);
        chat.findViewById(R.id.chat_panel_view_more_reward_iv).performClick();
        chat.findViewById(R.id.reward_panel_view_send_tv).performClick();
        // The failed row stays at position 0, so the successful gift becomes row 1, with view type
        // 8.
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) == 8);
        // The gift left 5.0 of my 10; after switching to the friend, money() reads the friend's
        // balance, which also shows 5.0.
        assertEquals(5.0, money(), 0.001);
        StubBackend.use(friend);
        assertEquals(5.0, money(), 0.001);
    }

    @Test
    public void aCardRowOpensTheFriend() throws Exception {
        ChatActivity chat = open();
        RecyclerView list = chat.findViewById(R.id.chat_activity_recycler_view);
        // The recommend button opens SelectFriendActivity to choose the card to send.
        chat.findViewById(R.id.chat_panel_view_more_recommend_iv).performClick();
        Intent select = shadowOf(chat).getNextStartedActivity();
        assertEquals(SelectFriendActivity.class.getName(), select.getComponent().getClassName());
        FriendRaw card = UserCache.findFriendById(friend.getUserId());
        // The friend is taken from the cache filled by open() and returned under the "data" extra,
        // as the selector would.
        shadowOf(chat).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", card));
        StubBackend.waitUntil(() -> list.getAdapter().getItemViewType(0) == 10);
        // The card's content carries the chosen friend's uniquename.
        assertEquals(card.friend_uniquename, JSON.parseObject(last(history()).getContent()).getString("uniquename"));

        // Tapping the card row opens FriendDetailActivity for the friend on the card, identified
        // by the "friendId" extra.
        row(list, 0).findViewById(R.id.ll_content).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(friend.getUserId(), detail.getLongExtra("friendId", 0));
    }

    /** The friend sends me a text. */
    private void send(String text) {
        // Leaves the friend as current user, so callers switch back with StubBackend.use(me)
        // before acting as me; open() does this.
        StubBackend.use(friend);
        Call<BaseResponse<MessageEntity>> sent = new Call<BaseResponse<MessageEntity>>() {};
        MessageApi.sendMessage(me.getUserId(), MessageJsonBuilder.buildTextJson(text), 0, 0, sent, null);
        // Blocks until the send completes, so the messages reach the server in the order they were
        // sent.
        sent.await();
    }

    /** Signs me in as the main screen does, then opens the chat with the friend. */
    private ChatActivity open() {
        // Any earlier send() left the friend current; the caches below must be filled as me.
        StubBackend.use(me);
        // Clearing the cached info and friend list first makes the wait below see freshly fetched
        // values, not ones left over from before.
        UserCache.saveMyInfo(null);
        UserCache.saveFriendList(null);
        SyncActions.fetchMyInfo();
        SyncActions.fetchFriendList();
        SyncActions.fetchGlobalSetting();
        Call<BaseResponse<List<GiftRaw>>> gifts = new Call<BaseResponse<List<GiftRaw>>>() {};
        // The gifts are fetched and stored before the activity starts, so the gift panel has its
        // list when it opens.
        MessageApi.getAllGifts(gifts, null);
        MessageCache.saveGifts(gifts.await().body.data);
        // The three fetches above run in the background; the screen is only built once all three
        // caches are filled.
        StubBackend.waitUntil(() -> UserCache.getMyInfoRaw() != null && UserCache.getFriendList() != null
                && UserCache.getGlobalSetting() != null);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be used right away.
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("friendId", friend.getUserId())).setup().get();
    }

    /**
     * Reads the conversation with the friend as the server stores it for the current user.
     */
    private List<MessageEntity> history() {
        Call<BaseResponse<List<MessageEntity>>> history = new Call<BaseResponse<List<MessageEntity>>>() {};
        MessageApi.getMessageHistory(friend.getUserId(), 0, history, null);
        return history.await().body.data;
    }

    private static MessageEntity last(List<MessageEntity> list) {
        // Throws IndexOutOfBoundsException on an empty list; each caller uses it only after a
        // message was sent.
        return list.get(list.size() - 1);
    }

    /**
     * Reads the balance of whichever user is current on the backend, so callers switch user first
     * to read another's.
     */
    private static double money() {
        Call<BaseResponse<MyInfoRaw>> info = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(info, null);
        return info.await().body.data.getMoney();
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body; try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void touch(View view, int action) {
        // Builds a single event at (10, 10) inside the view, with the same down time and event
        // time and no meta keys, and hands it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    private static View row(RecyclerView list, int position) {
        // Returns null when the position has no bound holder, for example when it is scrolled out
        // of view or not laid out yet.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        // Null-safe on row so it can be used inside waitUntil while the row is not yet bound.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
