/*
 * Drives the wallet screens against the stub backend, with a fresh start and sign-in before each
 * test. Money goes in through StubBackend.deposit, and the helper repeats it to build a given
 * number of trades. Results are checked both in the cached my-info record (cachedMoney) and in the
 * server's copy (myInfo). The deposit test sets a private static flag on PaymentService by
 * reflection so that payment succeeds. It restores the flag in a finally block, so the default
 * unpaid answer holds for the other tests. The fragment test hosts WalletDetailFragment in a bare
 * FragmentActivity and passes only a type argument.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.ui.fragment.WalletDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import api.FriendApi;
import app.messagetip.UserCache;
import constant.PrefKeys;
import pay.PaymentService;
import testutil.StubBackend;
import testutil.StubBackend.Call;

/** The wallet screens against the stub backend: balance, paged details, deposit and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void signIn() throws Exception {
        StubBackend.start();
        StubBackend.signIn();
    }

    @Test
    public void walletShowsTheBalanceAndOpensItsThreeEntries() {
        // One deposit of 12.5 gives the balance that the screen must show as "12.5".
        deposit(12.5, 1);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView money = wallet.findViewById(R.id.wallet_activity_money_tv);
        StubBackend.waitUntil(() -> "12.5".equals(money.getText().toString()));

        wallet.findViewById(R.id.wallet_activity_detail_tv).performClick();
        // The detail and withdrawal entries open with startActivity, while the deposit entry uses
        // startActivityForResult.
        assertEquals(WalletDetailActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.wallet_activity_withdraw_ll).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.wallet_activity_deposit_ll).performClick();
        assertEquals(DepositActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void tradesComeInPagesOfTwentyWhileScrollingAndNoTradesShowTheEmptyView() throws Exception {
        // With no trades yet, the empty view must become visible.
        WalletDetailActivity empty = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        StubBackend.waitUntil(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        StubBackend.signIn();
        // 45 trades fill three pages of 20. The list holds 20 at first, 40 after scrolling to row
        // 19, and 45 after scrolling to row 39, so the last page holds 5.
        deposit(1, 45);
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 40);
        list.scrollToPosition(39);
        StubBackend.waitUntil(() -> list.getAdapter().getItemCount() == 45);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void anUnpaidDepositChangesNothingAndAPaidOneRaisesTheBalance() throws Exception {
        DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
        EditText amount = deposit.findViewById(R.id.deposit_activity_money_et);
        View confirm = deposit.findViewById(R.id.deposit_activity_confirm_tv);
        // An empty amount and a zero amount both give the same greater-than-zero toast.
        for (String refused : new String[]{"", "0"}) {
            amount.setText(refused);
            confirm.performClick();
            assertEquals("请输入大于零的金额", ShadowToast.getTextOfLatestToast());
        }

        amount.setText("8");
        confirm.performClick();
        // While payment answers unpaid, the screen shows the not-charged toast and stays open, and
        // the server balance stays 0.
        StubBackend.waitUntil(() -> "未支付，没有扣款".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(deposit.isFinishing());
        assertEquals(0, myInfo().getMoney(), 0.001);

        // The finally block resets the flag even if the wait below fails, so the other tests still
        // get the unpaid answer.
        setPaid(true);
        try {
            // The other payment option is chosen before confirming; afterwards the balance must
            // reach 8 both in the cache and on the server.
            deposit.findViewById(R.id.deposit_activity_wechat_rb).performClick();
            confirm.performClick();
            StubBackend.waitUntil(deposit::isFinishing);
        } finally {
            setPaid(false);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(deposit).getResultCode());
        // The cached balance changes after the screen finishes, so the test waits on cachedMoney
        // instead of reading it once.
        StubBackend.waitUntil(() -> cachedMoney() == 8);
        assertEquals(8, myInfo().getMoney(), 0.001);
    }

    @Test
    public void aWithdrawalDeductsAndOneAboveTheBalanceIsRefused() {
        // The balance starts at 10; withdrawing 3 must leave 7, and the account entered is
        // remembered in preferences.
        deposit(10, 1);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.withdraw_activity_money_et)).setText("3");
        ((EditText) withdraw.findViewById(R.id.withdraw_activity_account_et)).setText("me@alipay.example");
        withdraw.findViewById(R.id.withdraw_activity_confirm_tv).performClick();
        StubBackend.waitUntil(withdraw::isFinishing);
        assertEquals("me@alipay.example", AppPreferences.getString(PrefKeys.ALI_PAY_ACCOUNT, ""));
        StubBackend.waitUntil(() -> cachedMoney() == 7);

        // A new withdrawal screen prefills the remembered account. Asking for 50 against a balance
        // of 7 is refused with the insufficient-balance toast, the screen stays open and the
        // balance stays 7.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("me@alipay.example",
                ((EditText) again.findViewById(R.id.withdraw_activity_account_et)).getText().toString());
        ((EditText) again.findViewById(R.id.withdraw_activity_money_et)).setText("50");
        again.findViewById(R.id.withdraw_activity_confirm_tv).performClick();
        StubBackend.waitUntil(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(7, myInfo().getMoney(), 0.001);
    }

    @Test
    public void walletDetailFragmentFiltersByItsTypeArgument() {
        // The type argument decides what is listed: 0 gives 4 entries, 1 gives 2, 3 gives 1, and 4
        // shows the empty view.
        assertEquals(4, shownDetails(0));
        assertEquals(2, shownDetails(1));
        assertEquals(1, shownDetails(3));
        assertEquals(0, shownDetails(4));
    }

    /** How many entries the fragment lists for the type; 0 when it shows its empty view. */
    private static int shownDetails(int type) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalletDetailFragment fragment = new WalletDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so getView already returns its view on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        RecyclerView list = page.findViewById(R.id.wallet_detail_fragment_recycler_view);
        boolean empty = page.findViewById(R.id.wallet_detail_fragment_empty_tv).getVisibility() == View.VISIBLE;
        // The empty text and the list exclude each other: the text is visible exactly when the
        // list is gone.
        assertTrue(empty == (list.getVisibility() == View.GONE));
        return empty ? 0 : list.getAdapter().getItemCount();
    }

    /** Deposits the money the given number of times, as a paid Alipay bill each. */
    private void deposit(double money, int times) {
        for (int i = 0; i < times; i++) {
            // Each call adds one trade, so times sets both the number of trades and the multiple
            // of money added to the balance.
            StubBackend.deposit(money);
        }
    }

    private static double cachedMoney() {
        MyInfoRaw cached = UserCache.getMyInfoRaw();
        // -1 marks the case where no record is cached, and it never matches the balances of 8 and
        // 7 that the waits expect.
        return cached == null ? -1 : cached.getMoney();
    }

    private static MyInfoRaw myInfo() {
        Call<BaseResponse<MyInfoRaw>> info = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(info, null);
        return info.await().body.data;
    }

    /** The payment stand-in answers unpaid; only this test makes the user pay. */
    private static void setPaid(boolean paid) throws Exception {
        // The static field "paid" is reached by reflection; passing null to setBoolean is how a
        // static field is written.
        java.lang.reflect.Field field = PaymentService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
