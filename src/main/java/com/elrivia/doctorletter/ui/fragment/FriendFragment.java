/*
 * Friends tab with two child list fragments, paid and free, that are declared in the layout and
 * switched by tapping their headers. An add button opens a drop-down menu whose scan entry starts
 * ScanActivity. onCreateView finds the views and the child fragments and sets their charge types,
 * onCreate builds the menu, and onActivityCreated wires the clicks and opens the paid tab. Camera
 * permission is checked before scanning; when it is missing it is requested, and
 * onCameraPermissionGranted starts the scan.
 */
package com.elrivia.doctorletter.ui.fragment;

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
import ui.popup.AddMenuPopup;
import app.util.LoginGuard;

import constant.DictTypes;

public class FriendFragment extends BaseFragment {

    private RelativeLayout freeFriendLayout;
    private RelativeLayout paidFriendLayout;
    private TextView freeFriendText;
    private TextView paidFriendText;
    private View paidFriendUnderline;
    private View freeFriendUnderline;
    private FriendListFragment paidFragment;
    private FriendListFragment freeFragment;
    private ImageView addButton;
    private AddMenuPopup addMenu;
    private View popupBackground;

    /**
     * Tab 0 is paid and tab 1 is free. Any other value greys both headers and hides both
     * underlines without changing which fragment is shown.
     */
    private void switchTab(int tab) {
        int textBlack = getResources().getColor(R.color.text_black);
        int textGray = getResources().getColor(R.color.text_gray);
        paidFriendText.setTextColor(tab == 0 ? textBlack : textGray);
        paidFriendUnderline.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
        freeFriendText.setTextColor(tab == 1 ? textBlack : textGray);
        freeFriendUnderline.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (tab == 0) {
            transaction.show(paidFragment).hide(freeFragment).commit();
        } else if (tab == 1) {
            transaction.hide(paidFragment).show(freeFragment).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        addButton = view.findViewById(R.id.friend_fragment_add_iv);
        paidFriendLayout = view.findViewById(R.id.friend_fragment_paid_friend_rl);
        paidFriendText = view.findViewById(R.id.friend_fragment_paid_friend_tv);
        paidFriendUnderline = view.findViewById(R.id.friend_fragment_paid_friend_underline);
        freeFriendLayout = view.findViewById(R.id.friend_fragment_free_friend_rl);
        freeFriendText = view.findViewById(R.id.friend_fragment_free_friend_tv);
        freeFriendUnderline = view.findViewById(R.id.friend_fragment_free_friend_underline);
        popupBackground = view.findViewById(R.id.friend_fragment_popup_window_bg_rl);
        FragmentManager fm = getChildFragmentManager();
        // The child fragments come from fragment tags in the inflated layout, so they can be found
        // right after inflation and given their charge types before they are shown.
        paidFragment = (FriendListFragment) fm.findFragmentById(R.id.friend_fragment_paid_fragment);
        freeFragment = (FriendListFragment) fm.findFragmentById(R.id.friend_fragment_free_fragment);
        paidFragment.setChargeType(DictTypes.PayType.CHARGE);
        freeFragment.setChargeType(DictTypes.PayType.FREE);
        return view;
    }

    @Override
    protected void onCameraPermissionGranted() {
        startTargetActivity(ScanActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is built once per fragment instance and reused on every tap of the add button.
        addMenu = new AddMenuPopup(getContext(), new AddMenuPopup.AddMenuListener() {
            @Override
            public void onScanClick() {
                if (LoginGuard.hasCameraPermission()) {
                    startTargetActivity(ScanActivity.class);
                } else {
                    requestCameraPermission();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paidFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });
        freeFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dim background is shown before the popup and hidden again from the dismiss
                // listener, which is set anew on each tap.
                popupBackground.setVisibility(View.VISIBLE);
                addMenu.showAsDropDown(v);
                addMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupBackground.setVisibility(View.GONE);
                    }
                });
            }
        });
        // The paid tab is selected each time the host activity is created.
        switchTab(0);

    }

}
