/*
 * Shows the cached friends whose charge type matches a set value as a sorted list split by
 * first-letter title rows, with a side index that scrolls to a letter. The list is rebuilt from
 * UserCache when the activity is created and again on each friend-list-change broadcast.
 * Pull-to-refresh only asks SyncActions to fetch the list and never calls loadFriends itself.
 * chargeType should be set before the activity is created, because loadFriends filters on it.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.ui.view.index.IndexTable;
import com.elrivia.doctorletter.ui.view.index.IndexView;

import app.adapter.FriendListAdapter;
import ui.base.BaseFragment;
import app.messagetip.SyncActions;
import app.messagetip.UserCache;
import app.util.BroadcastUtil;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListFragment extends BaseFragment
        implements IndexView.OnIndexChangeListener {

    private RecyclerView recyclerView;
    private IndexView indexView;
    private FriendListAdapter adapter;
    private BroadcastReceiver friendListReceiver;
    private IndexTable indexTable = new IndexTable();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Compared with TextUtils.equals, so a null value here keeps only friends whose charge type is
     * also null.
     */
    private String chargeType;

    /**
     * Takes effect on the next loadFriends, which is the first load or a later change broadcast;
     * the list is not rebuilt here.
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }


    private void showFriends(@NonNull List<FriendWithPinyin> friends) {
        adapter.setFriends(friends);
    }

    /**
     * Sorts the cached list in place, then walks it once and inserts a TYPE_TITLE row whenever a
     * kept friend's firstLetter differs from the previous kept friend's. For example, kept friends
     * with letters A, A, B give title A, friend, friend, title B, friend.
     */
    private void loadFriends() {
        List<FriendWithPinyin> friendPinyinList = UserCache.getFriendPinyinList();
        List<FriendWithPinyin> result = new ArrayList<>();
        if (ListUtils.isNotEmpty(friendPinyinList)) {
            // Pinyin starting with an uppercase A–Z sorts before any other pinyin, and equal
            // groups fall back to String.compareTo. For example, "Zhang" comes before "#abc" even
            // though '#' is lower than 'Z'. If either pinyin is empty, only compareTo applies, so
            // empty pinyin sorts first.
            Collections.sort(friendPinyinList, (p1, p2) -> {
                // 拼音首字母为大写字母A-Z的排在前面
                if (p1.getPinyin().length() > 0 && p2.getPinyin().length() > 0) {
                    char char1 = p1.getPinyin().charAt(0);
                    char char2 = p2.getPinyin().charAt(0);
                    boolean upper1 = char1 >= 'A' && char1 <= 'Z';
                    boolean upper2 = char2 >= 'A' && char2 <= 'Z';
                    if (upper1 && !upper2) {
                        // 1在2之前
                        return -1;
                    } else if (!upper1 && upper2) {
                        // 2在1之前
                        return 1;
                    }
                }
                return p1.getPinyin().compareTo(p2.getPinyin());
            });
            String lastFirstLetter = null;
            for (FriendWithPinyin friend : friendPinyinList) {
                // Friends of other charge types are skipped before the letter check, so a title
                // appears only for letters that have at least one matching friend.
                if (!TextUtils.equals(friend.getFriend().getChargeType(), chargeType)) {
                    continue;
                }
                if (!TextUtils.equals(lastFirstLetter, friend.firstLetter)) {
                    String firstLetter = friend.firstLetter;
                    FriendWithPinyin friendTag = new FriendWithPinyin();
                    friendTag.firstLetter = friend.firstLetter;
                    friendTag.type = FriendWithPinyin.TYPE_TITLE;
                    result.add(friendTag);
                    lastFirstLetter = friend.firstLetter;
                }
                result.add(friend);
            }
        }
        // An empty or missing cache, or no matching friend, gives the adapter an empty list, which
        // clears the view.
        showFriends(result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onActivityCreated so broadcasts stop reaching this
        // view once it is gone.
        BroadcastUtil.unregister(friendListReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend_list,
                container,
                false);
        recyclerView = v.findViewById(R.id.friend_list_fragment_recycler_view);
        indexView = v.findViewById(R.id.friend_list_fragment_index_view);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        return v;
    }

    /**
     * Maps the index bar position to a letter in IndexTable.LETTERS and asks the adapter for that
     * letter's first row. A negative position means no row has that letter, so the list does not
     * move.
     */
    @Override
    public void onIndexChanged(int index, boolean fromSlide) {
        try {
            String s = IndexTable.LETTERS[index];
            int position = adapter.getPositionForLetter(s);
            if (position >= 0) {
                recyclerView.scrollToPosition(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FriendListAdapter();
        recyclerView.setAdapter(adapter);
        indexView.setIndexChangeListener(this);
        // Must follow the adapter setup above, because showFriends writes into the adapter.
        loadFriends();
        friendListReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadFriends();
            }
        };
        BroadcastUtil.register(friendListReceiver,
                new IntentFilter(SyncActions.ACTION_FRIEND_LIST_CHANGE));
        // 设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 2000 ms whatever the fetch result. The list
                // changes only when the change broadcast arrives.
                SyncActions.fetchFriendList();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 2秒后去掉小圆圈
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
}
