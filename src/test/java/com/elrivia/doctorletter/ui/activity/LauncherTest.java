/*
 * Covers the app from its start: MainActivity with no token hands over to the captcha login, a
 * signed-in user sees the four tabs found by the tag "tab" plus the index, and a bad token ends at
 * the login screen. Robolectric only records the activities a screen starts, so start() pops the
 * recorded intent, checks its target and builds that activity. Seeding helpers change the
 * backend's current user, so each test switches back to me before launch(). Results arrive
 * asynchronously, so checks on them wait through StubBackend.waitUntil first.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.zxing.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.FriendApi;
import api.MessageApi;
import constant.PrefKeys;
import message.MessageJsonBuilder;
import server.StubServer;
import testutil.StubBackend;
import testutil.StubBackend.Call;

/** The app as it starts: the launcher, its login and its tabs, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void withoutTokenTheLauncherLogsInAndThenShowsTheTabs() throws Exception {
        // The server handle is kept to read the captcha it issued for the phone number.
        StubServer server = StubBackend.start();
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no token the launcher finishes at once and starts the login screen.
        assertTrue(launcher.isFinishing());
        LoginEnterActivity login = (LoginEnterActivity) start(launcher, LoginEnterActivity.class);

        View loginButton = login.findViewById(R.id.login_activity_login_tv);
        loginButton.performClick();
        // Empty input is checked on the spot, first the phone number, then the captcha.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_activity_phone_et)).setText("13700000001");
        loginButton.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.login_activity_get_code_tv).performClick();
        // The captcha request finishes in the background; the server records the code it issued.
        StubBackend.waitUntil(() -> server.lastCaptcha("13700000001") != null);
        EditText captcha = login.findViewById(R.id.login_activity_captcha_et);
        // Prefixing "x" makes the code wrong on purpose, so the server refuses it with its toast.
        captcha.setText("x" + server.lastCaptcha("13700000001"));
        loginButton.performClick();
        StubBackend.waitUntil(() -> "无效的验证码".equals(ShadowToast.getTextOfLatestToast()));

        captcha.setText(server.lastCaptcha("13700000001"));
        loginButton.performClick();
        // The right code logs in, stores a token and closes the login screen.
        StubBackend.waitUntil(login::isFinishing);
        assertFalse(AppPreferences.getString(PrefKeys.LOGIN_TOKEN, "").isEmpty());
        MainActivity main = (MainActivity) start(login, MainActivity.class);
        assertFalse(main.isFinishing());
        // Tab 0 is shown first and the other tabs start hidden, as tab 2 shows.
        assertTrue(tab(main, 0).isVisible());
        assertTrue(tab(main, 2).isHidden());
    }

    @Test
    public void messagesTabShowsAnUnreadQuickLetterUnderTheQuickTab() throws Exception {
        LoginRaw me = StubBackend.signIn();
        // The new friend is current after befriend, so it is the sender here.
        LoginRaw other = befriend(me, "free");
        Call<BaseResponse<MessageEntity>> sent = new Call<BaseResponse<MessageEntity>>() {};
        MessageApi.sendMessage(me.getUserId(), MessageJsonBuilder.buildTextJson("hello doctor"), 0, 1, sent, null);
        sent.await();
        // Back to me so the launch shows my messages.
        StubBackend.use(me);

        MainActivity main = launch();
        View page = tab(main, 0).getView();
        // The quick-letter red dot lights and the plain letter dot stays off.
        StubBackend.waitUntil(() -> shown(page, R.id.message_fragment_quick_letter_red_dot_iv));
        assertFalse(shown(page, R.id.message_fragment_letter_red_dot_iv));
        // Switches the messages tab to its quick-letter list.
        page.findViewById(R.id.message_fragment_quick_letter_rl).performClick();
        RecyclerView quick = tab(main, 0).getChildFragmentManager()
                .findFragmentById(R.id.message_fragment_quick_letter_fragment).getView()
                .findViewById(R.id.message_list_fragment_recycler_view);
        StubBackend.waitUntil(() -> "hello doctor".equals(text(quick, 0, R.id.message_list_view_holder_content_tv)));
        // The count column shows one unread message.
        assertEquals("1", text(quick, 0, R.id.message_list_view_holder_count_tv));
        assertEquals(other.getNickname(), text(quick, 0, R.id.message_list_view_holder_name_tv));
    }

    @Test
    public void friendsTabListsPaidAndFreeFriendsUnderTheirLetters() throws Exception {
        LoginRaw me = StubBackend.signIn();
        // Bob is a paid friend and Carol a free one; rename acts as each of them.
        rename(befriend(me, "charge"), "Bob");
        rename(befriend(me, "free"), "Carol");
        // rename left Carol current, so switch back to me before launching.
        StubBackend.use(me);

        MainActivity main = launch();
        // Opens the friends tab, tab 1.
        main.findViewById(R.id.main_activity_friend_tv).performClick();
        View page = tab(main, 1).getView();
        RecyclerView paid = tab(main, 1).getChildFragmentManager()
                .findFragmentById(R.id.friend_fragment_paid_fragment).getView()
                .findViewById(R.id.friend_list_fragment_recycler_view);
        StubBackend.waitUntil(() -> "Bob".equals(text(paid, 1, R.id.friend_list_view_holder_name_tv)));
        assertEquals("B", text(paid, 0, R.id.tv_tip));
        // 2 rows are the "B" header and Bob alone, so the free friend is not in the paid list.
        assertEquals(2, paid.getAdapter().getItemCount());

        // Switches to the free list, where Carol sits under her own "C" header.
        page.findViewById(R.id.friend_fragment_free_friend_rl).performClick();
        RecyclerView free = tab(main, 1).getChildFragmentManager()
                .findFragmentById(R.id.friend_fragment_free_fragment).getView()
                .findViewById(R.id.friend_list_fragment_recycler_view);
        StubBackend.waitUntil(() -> "Carol".equals(text(free, 1, R.id.friend_list_view_holder_name_tv)));
        assertEquals("C", text(free, 0, R.id.tv_tip));
    }

    @Test
    public void oneRequestApprovedFromTheListAndOneRefusedInItsDetail() throws Exception {
        LoginRaw me = StubBackend.signIn();
        // Two new users each ask to be my friend.
        request(me);
        request(me);
        StubBackend.use(me);

        MainActivity main = launch();
        main.findViewById(R.id.main_activity_apply_tv).performClick();
        RecyclerView list = tab(main, 2).getView().findViewById(R.id.apply_fragment_recycler_view);
        // Both requests are listed and the apply tab shows its red dot.
        StubBackend.waitUntil(() -> list.getChildCount() == 2 && shown(main.getWindow().getDecorView(),
                R.id.main_activity_apply_red_dot_iv));

        // The status button on the first row approves the request right from the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apply_view_holder_status_tv).performClick();
        StubBackend.waitUntil(() -> "已添加".equals(text(list, 0, R.id.apply_view_holder_status_tv)));
        assertEquals(1, friendCount());

        // Tapping the second row elsewhere opens ApplyDetailActivity with the request under the
        // "req" extra.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.apply_detail_activity_refuse_tv).performClick();
        StubBackend.waitUntil(detail::isFinishing);
        // Refusing returns RESULT_OK with "approve" false and the request's id under "request_id".
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertFalse(result.getBooleanExtra("approve", true));
        assertEquals(((FriendReqRaw) detailIntent.getSerializableExtra("req")).getRequestId(),
                result.getLongExtra("request_id", 0));

        // Robolectric does not pass the result back by itself, so the test hands it to the main
        // screen.
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, result);
        StubBackend.waitUntil(() -> "已拒绝".equals(text(list, 1, R.id.apply_view_holder_status_tv)));
        // With both requests answered the apply red dot goes off, and the refusal added no friend.
        assertFalse(shown(main.getWindow().getDecorView(), R.id.main_activity_apply_red_dot_iv));
        assertEquals(1, friendCount());
    }

    @Test
    public void meTabShowsMyNameAccountAndBalanceAndOpensItsEntries() throws Exception {
        LoginRaw me = StubBackend.signIn();
        // signIn left me current, so the deposit goes to my balance.
        StubBackend.deposit(12.5);

        MainActivity main = launch();
        main.findViewById(R.id.main_activity_person_tv).performClick();
        View page = tab(main, 3).getView();
        TextView balance = page.findViewById(R.id.person_fragment_wallet_count_tv);
        // The balance shows the amount followed by the money unit string.
        StubBackend.waitUntil(() -> ("12.5" + main.getString(R.string.money_unit)).equals(balance.getText().toString()));
        assertEquals(me.getNickname(), ((TextView) page.findViewById(R.id.person_fragment_name_tv)).getText().toString());
        assertEquals(main.getString(R.string.account) + ": " + me.uniquename,
                ((TextView) page.findViewById(R.id.person_fragment_account_tv)).getText().toString());

        int[] entries = {R.id.person_fragment_scan_iv, R.id.v_detail, R.id.person_fragment_wallet_ll,
                R.id.person_fragment_settings_ll, R.id.person_fragment_settings_medical_ll};
        Class<?>[] screens = {ScanActivity.class, PersonInfoActivity.class, WalletActivity.class,
                PersonSettingActivity.class, MedicalSettingActivity.class};
        // The two arrays go together by index; getNextStartedActivity pops each intent, so every
        // check sees only the screen its own click started.
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aTokenErrorEndsAtTheLoginScreen() throws Exception {
        LoginRaw me = StubBackend.signIn();
        // The bad token is set on me before switching, so the launch uses it.
        me.setToken("expired");
        StubBackend.use(me);

        MainActivity main = launch();
        // A token error closes the main screen and starts the login screen.
        StubBackend.waitUntil(main::isFinishing);
        start(main, LoginEnterActivity.class);
        // The stored token is cleared to empty on the way out.
        assertEquals("", AppPreferences.getString(PrefKeys.LOGIN_TOKEN, ""));
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment tab(MainActivity main, int index) {
        // Returns null if that tab's fragment has not been added.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Checks the activity started next and starts it. */
    private static Activity start(Activity from, Class<? extends Activity> expected) {
        // Pops the recorded intent, so calling start twice for the same click would fail.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static boolean shown(View root, int id) {
        // Checks the view's own visibility only, so a visible view inside a hidden parent still
        // counts as shown.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not bound, so it is safe to poll inside waitUntil.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** A new user who asks to be the friend of me. */
    private static LoginRaw request(LoginRaw me) throws Exception {
        // The new user is signed in and so becomes the sender of the request below.
        LoginRaw other = StubBackend.signIn();
        Call<BaseResponse<String>> sent = new Call<BaseResponse<String>>() {};
        // Sends "hi" with "doctor" and "free" as the friend and charge types; the return leaves
        // the new user current.
        FriendApi.sendFriendRequest(me.getUserId(), "doctor", "free", "hi", sent, null);
        sent.await();
        return other;
    }

    /** A new friend of me with the given charge type; the new friend is the current user after. */
    private static LoginRaw befriend(LoginRaw me, String chargeType) throws Exception {
        // The new friend is made current so callers can act as it right away.
        LoginRaw other = StubBackend.befriend(me, "doctor", chargeType);
        StubBackend.use(other);
        return other;
    }

    /** Gives the current user (who) a nickname. */
    private static void rename(LoginRaw who, String nickname) throws Exception {
        // Leaves who as the current user after the rename.
        StubBackend.use(who);
        Call<BaseResponse<String>> call = new Call<BaseResponse<String>>() {};
        FriendApi.updateUserInfoField("nickname", nickname, call, null);
        call.await();
    }

    private static int friendCount() {
        // Counts the friends of whichever user is current.
        Call<BaseResponse<List<FriendRaw>>> friends = new Call<BaseResponse<List<FriendRaw>>>() {};
        FriendApi.getFriends(friends, null);
        return friends.await().body.data.size();
    }
}
