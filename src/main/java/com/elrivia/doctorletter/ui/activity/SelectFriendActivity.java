/*
 * Lets the user pick one friend and returns it to the caller. onCreate sets up the list and
 * adapter, then loads the cached friend list, sorts it by pinyin and passes it to the adapter.
 * Tapping a friend returns RESULT_OK with that friend under the "data" extra and closes the
 * screen.
 */
package com.elrivia.doctorletter.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.PosWatcherRecyclerView;
import com.elrivia.doctorletter.ui.view.TitleView;
import com.elrivia.doctorletter.ui.view.index.IndexTable;
import com.elrivia.doctorletter.ui.view.index.PinyinComparator;

import app.messagetip.UserCache;

import app.util.StatusBarUtil;

import app.adapter.FriendListAdapter;

import java.util.Collections;
import java.util.List;

public class SelectFriendActivity extends BaseFragmentActivity {

    private TitleView titleView;
    private PosWatcherRecyclerView recyclerView;

    private FriendListAdapter friendAdapter;

    /**
     * 好友按字母排序
     */
    private void sortFriends(@NonNull List<FriendWithPinyin> friendList) {
        // Sorts the given list in place, so the list object that was passed in is the one
        // reordered and handed to the adapter.
        Collections.sort(friendList, new PinyinComparator());
        // i carries over from one friend to the next instead of starting again at zero for each
        // friend.
        int i = 0;
        for (int j = 0; j < friendList.size(); j++) {
            FriendWithPinyin friend = friendList.get(j);
            // Friends with no pinyin are skipped by the letter scan but stay in the list.
            if (TextUtils.isEmpty(friend.getPinyin())) {
                continue;
            }

            // Only the first character counts, in upper case, so "zhang" gives "Z".
            String pinyin = friend.getPinyin().substring(0, 1).toUpperCase();
            do {
                if (IndexTable.LETTERS[i].equals(pinyin)) {

                    break;
                }
                i++;
            } while (i < IndexTable.LETTERS.length);
        }

        friendAdapter.setFriends(friendList);
    }

    private void loadFriends() {
        List<FriendWithPinyin> friendPinyinList = UserCache.getFriendPinyinList();
        // The cached list is passed straight through; sortFriends is marked @NonNull and calls
        // size() on it.
        sortFriends(friendPinyinList);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.chat_activity_top_fl));

        recyclerView = findViewById(R.id.chat_activity_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView = findViewById(R.id.chat_activity_title_view);
        titleView.setBackCallback(() -> finish());

        friendAdapter = new FriendListAdapter(new FriendListAdapter.FriendClickListener() {
            @Override
            public void onFriendClick(FriendWithPinyin friend) {
                Intent intent = new Intent();
                // The caller reads the chosen friend from the "data" extra in its
                // onActivityResult.
                intent.putExtra("data", friend.getFriend());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(friendAdapter);

        // Runs after the adapter is attached, so setFriends fills a RecyclerView that already has
        // it.
        loadFriends();
    }

}
