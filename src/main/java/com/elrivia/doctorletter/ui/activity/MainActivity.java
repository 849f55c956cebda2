/*
 * Hosts the four main tabs in one container. onCreate sends the user to LoginEnterActivity when
 * LoginGuard reports no login. Otherwise it reuses or creates one fragment per tab under the tag
 * "tab" plus its index. selectTab() shows one fragment, hides the rest and colours the labels. It
 * also starts the syncs of my info, friends, global settings and messages. ApplyCallback results
 * drive the requests red dot, and finishOnTokenError clears the stored token.
 */
package com.elrivia.doctorletter.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.app.AppPreferences;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.fragment.ApplyFragment;
import com.elrivia.doctorletter.ui.fragment.FriendFragment;
import com.elrivia.doctorletter.ui.fragment.MessageFragment;
import com.elrivia.doctorletter.ui.fragment.PersonFragment;

import app.messagetip.MessageTipHelper;
import app.messagetip.SyncActions;
import app.util.LoginGuard;
import constant.PrefKeys;
import ui.listener.ApplyCallback;

/**
 * The launcher: without a login token it hands over to the login screen; otherwise it shows the
 * messages, friends, requests and person tabs and starts the first syncs.
 */
public class MainActivity extends BaseFragmentActivity implements ApplyCallback {
    /**
     * Indexed 0 messages, 1 friends, 2 requests, 3 person, in the same order as tabTexts and the
     * tags.
     */
    private final Fragment[] tabs = new Fragment[4];
    private TextView[] tabTexts;
    private View applyRedDot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return follows straight away, before setContentView, so no view lookups run on an
        // activity that is finishing.
        if (!LoginGuard.isLoggedIn()) {
            openActivityAndFinish(LoginEnterActivity.class);
            return;
        }
        setContentView(R.layout.activity_main);
        tabTexts = new TextView[]{findViewById(R.id.main_activity_message_tv), findViewById(R.id.main_activity_friend_tv),
                findViewById(R.id.main_activity_apply_tv), findViewById(R.id.main_activity_person_tv)};
        applyRedDot = findViewById(R.id.main_activity_apply_red_dot_iv);

        // After a restart the fragment manager has brought the tabs back under their tags.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Label clicks are bound for every tab, whether the fragment was reused or newly created.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = fm.findFragmentByTag("tab" + i);
            if (tabs[i] == null) {
                // Index 3 falls through to PersonFragment.
                tabs[i] = i == 0 ? new MessageFragment() : i == 1 ? new FriendFragment()
                        : i == 2 ? new ApplyFragment() : new PersonFragment();
                transaction.add(R.id.main_activity_content_fl, tabs[i], "tab" + i);
            }
            final int index = i;
            tabTexts[i].setOnClickListener(v -> selectTab(index));
        }
        // Committed before selectTab's own transaction, so the adds are queued first and show/hide
        // acts on fragments already added.
        transaction.commit();
        selectTab(0);

        SyncActions.fetchMyInfo();
        SyncActions.fetchFriendList();
        SyncActions.fetchGlobalSetting();
        MessageTipHelper.syncMessages();
    }

    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // The selected label takes the theme colour and the others turn gray.
            tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.theme_color : R.color.text_gray));
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commit();
    }

    /** From ApplyFragment: whether a request is still unviewed. */
    @Override
    public void onResult(boolean hasUnviewed) {
        applyRedDot.setVisibility(hasUnviewed ? View.VISIBLE : View.GONE);
    }

    /** The token is no longer good: drop it and sign in again. */
    @Override
    protected void finishOnTokenError() {
        // The stored token is overwritten before the login screen replaces this one.
        AppPreferences.putString(PrefKeys.LOGIN_TOKEN, "");
        openActivityAndFinish(LoginEnterActivity.class);
    }
}
