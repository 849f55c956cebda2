/*
 * Hosts three child MessageListFragment tabs numbered 0, 1 and 2, each showing one message type,
 * with a header that has a red unread dot per tab and an add menu with a scan entry. onCreateView
 * looks up the three children declared in the layout and gives each its type. selectTab shows
 * exactly one child and recolours the headers. A message-tip broadcast refreshes the dots from the
 * MessageCache unread counts. For each tab, the tab index, the child's message type and the
 * unread-count key are the same number, so adding or reordering tabs means keeping all three in
 * step.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.zxing.activity.ScanActivity;

import ui.base.BaseFragment;

import app.messagetip.MessageCache;
import app.messagetip.MessageTipHelper;

import app.util.BroadcastUtil;
import app.util.LoginGuard;

import ui.popup.AddMenuPopup;

/**
 * 消息
 */

public class MessageFragment extends BaseFragment {

    private ImageView addButton;
    private RelativeLayout letterLayout;
    private TextView letterText;
    private View letterUnderline;
    private ImageView letterRedDot;
    private RelativeLayout quickLetterLayout;
    private TextView quickLetterText;
    private View quickLetterUnderline;
    private ImageView quickLetterRedDot;
    private RelativeLayout superQuickLetterLayout;
    private TextView superQuickLetterText;
    private View superQuickLetterUnderline;
    private ImageView superQuickLetterRedDot;
    private MessageListFragment letterFragment;
    private MessageListFragment quickLetterFragment;
    private MessageListFragment superQuickLetterFragment;

    private View popupBackground;
    private AddMenuPopup addMenuPopup;

    private BroadcastReceiver receiver;

    /**
     * A dot is VISIBLE only when its type has a positive unread count, otherwise GONE. Keys: 0 for
     * letters, 1 for quick letters, 2 for super-quick letters, matching the setMessageType calls
     * below.
     */
    private void refreshBadges() {
        letterRedDot.setVisibility(MessageCache.getUnreadCount(0) > 0 ? View.VISIBLE : View.GONE);
        superQuickLetterRedDot.setVisibility(MessageCache.getUnreadCount(2) > 0 ? View.VISIBLE : View.GONE);
        quickLetterRedDot.setVisibility(MessageCache.getUnreadCount(1) > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreate before the superclass tears down the
        // view.
        BroadcastUtil.unregister(receiver);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message,
                container,
                false);
        addButton = v.findViewById(R.id.message_fragment_add_iv);
        letterLayout = v.findViewById(R.id.message_fragment_letter_rl);
        letterText = v.findViewById(R.id.message_fragment_letter_tv);
        letterUnderline = v.findViewById(R.id.message_fragment_letter_underline);
        letterRedDot = v.findViewById(R.id.message_fragment_letter_red_dot_iv);
        quickLetterLayout = v.findViewById(R.id.message_fragment_quick_letter_rl);
        quickLetterText = v.findViewById(R.id.message_fragment_quick_letter_tv);
        quickLetterUnderline = v.findViewById(R.id.message_fragment_quick_letter_underline);
        quickLetterRedDot = v.findViewById(R.id.message_fragment_quick_letter_red_dot_iv);
        superQuickLetterLayout = v.findViewById(R.id.message_fragment_super_quick_letter_rl);
        superQuickLetterText = v.findViewById(R.id.message_fragment_super_quick_letter_tv);
        superQuickLetterUnderline = v.findViewById(R.id.message_fragment_super_quick_letter_underline);
        superQuickLetterRedDot = v.findViewById(R.id.message_fragment_super_quick_letter_red_dot_iv);
        popupBackground = v.findViewById(R.id.message_fragment_popup_window_bg_rl);

        FragmentManager fm = getChildFragmentManager();
        // The children come from fragment tags in fragment_message, so they are found through the
        // child FragmentManager by id. The casts assume each tag declares a MessageListFragment.
        letterFragment = (MessageListFragment) fm.findFragmentById(R.id.message_fragment_letter_fragment);
        quickLetterFragment = (MessageListFragment) fm.findFragmentById(R.id.message_fragment_quick_letter_fragment);
        superQuickLetterFragment = (MessageListFragment) fm.findFragmentById(R.id.message_fragment_super_quick_letter_fragment);
        // Each child reads its msgType when it loads its messages, so the type has to be set here,
        // right after inflation.
        letterFragment.setMessageType(0);
        quickLetterFragment.setMessageType(1);
        superQuickLetterFragment.setMessageType(2);
        // The receiver only fires on changes, so the dots are filled once here from the current
        // counts.
        refreshBadges();

        return v;
    }

    @Override
    protected void onCameraPermissionGranted() {
        startTargetActivity(ScanActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scanning from the popup needs a login. Without one, a login dialog is shown instead of
        // the scanner.
        addMenuPopup = new AddMenuPopup(getContext(), new AddMenuPopup.AddMenuListener() {
            @Override
            public void onScanClick() {
                if (LoginGuard.isLoggedIn()) {
                    startTargetActivity(ScanActivity.class);
                } else {
                    showLoginDialog();
                }
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshBadges();
            }
        };
        // Each message-tip change broadcast re-reads all three unread counts, not just the one
        // that changed.
        BroadcastUtil.register(receiver, new IntentFilter(MessageTipHelper.ACTION_MSG_TIP_CHANGE));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        letterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        quickLetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        superQuickLetterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dimmed background is shown before the popup opens and hidden by the dismiss
                // listener. The listener is set again on each click, which replaces the previous
                // one.
                popupBackground.setVisibility(View.VISIBLE);
                addMenuPopup.showAsDropDown(view);
                addMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Tab 0 is selected at start, so only the letter list is visible at first.
        selectTab(0);
    }

    /**
     * Recolours the three header texts and toggles their underlines, then shows the chosen child
     * and hides the other two in one transaction. For example, selectTab(1) turns the quick-letter
     * text black and shows its underline, greys the others, hides letterFragment and shows
     * quickLetterFragment. An index outside 0–2 greys every header and commits an empty
     * transaction, which leaves child visibility unchanged.
     */
    public void selectTab(int index) {
        int selectedTextColor = getResources().getColor(R.color.text_black);
        int unselectedTextColor = getResources().getColor(R.color.text_gray);
        letterText.setTextColor(index == 0 ? selectedTextColor : unselectedTextColor);
        // INVISIBLE rather than GONE keeps the underline's space, so the header layout does not
        // shift between tabs.
        letterUnderline.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);

        quickLetterText.setTextColor(index == 1 ? selectedTextColor : unselectedTextColor);
        quickLetterUnderline.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);

        superQuickLetterText.setTextColor(index == 2 ? selectedTextColor : unselectedTextColor);
        superQuickLetterUnderline.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);

        // 切换当前Fragment
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (index == 0) {
            transaction.show(letterFragment)
                    .hide(quickLetterFragment)
                    .hide(superQuickLetterFragment);
        } else if (index == 1) {
            transaction.hide(letterFragment)
                    .show(quickLetterFragment)
                    .hide(superQuickLetterFragment);
        } else if (index == 2) {
            transaction.hide(letterFragment)
                    .hide(quickLetterFragment)
                    .show(superQuickLetterFragment);
        }
        // commit schedules the show and hide changes on the main thread instead of applying them
        // at once.
        transaction.commit();
    }
}
