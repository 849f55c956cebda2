/*
 * Lists the message tips of one type from MessageCache and drops any tip whose friend is no longer
 * in UserCache, saving the trimmed list back. The parent sets the type through setMessageType. The
 * list loads when the activity is created and reloads on each message-tip change broadcast.
 * Pull-to-refresh calls MessageTipHelper.syncMessages but does not reload the list itself.
 */
package com.elrivia.doctorletter.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;
import com.elrivia.doctorletter.ui.view.PosWatcherRecyclerView;

import app.adapter.MessageListAdapter;
import app.messagetip.MessageCache;
import app.messagetip.MessageTipHelper;
import app.messagetip.UserCache;

import app.util.BroadcastUtil;
import app.util.ListUtils;
import ui.base.BaseFragment;

import java.util.List;

/**
 * 消息列表
 */

public class MessageListFragment extends BaseFragment {

    private MessageListAdapter adapter;
    private PosWatcherRecyclerView recyclerView;
    /**
     * Selects which MessageCache list this fragment shows, and stays 0 if setMessageType is never
     * called.
     */
    private int msgType;
    private BroadcastReceiver receiver;
    private SwipeRefreshLayout refreshLayout;

    public MessageListFragment() {
    }

    /**
     * Removes orphaned tips from the list MessageCache returned. After each remove, i-- makes the
     * element that shifted into slot i get checked. For example, [a, b, c] with b orphaned: at
     * i=1, b is removed, c moves to 1, i drops to 0, then the loop raises it to 1 and checks c.
     */
    private void loadMessages() {
        List<MsgTipBean> tips = MessageCache.loadTips(msgType);
        boolean hasIllegal = false;
        if (ListUtils.isNotEmpty(tips)) {
            for (int i = 0; i < tips.size(); i++) {
                if (UserCache.findFriendById(tips.get(i).friendId) == null) { // 该消息对应的联系人已不存在
                    hasIllegal = true;
                    tips.remove(i);
                    i--;
                }
            }
        }
        // Writes back only when something was removed, so an unchanged list causes no save.
        if (hasIllegal) {
            MessageCache.saveTips(msgType, tips);
        }
        // A null or empty result from MessageCache is passed to the adapter as is.
        adapter.setMessages(tips);
    }

    public void setMessageType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastUtil.unregister(receiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_list,
                container,
                false);
        refreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.message_list_fragment_recycler_view);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MessageListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Needs the adapter attached above, because loadMessages writes into it.
        loadMessages();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessages();
            }
        };
        // 设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared after a fixed 2000 ms regardless of how the sync ends.
                MessageTipHelper.syncMessages();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 2秒后去掉小圆圈
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        BroadcastUtil.register(receiver, new IntentFilter(MessageTipHelper.ACTION_MSG_TIP_CHANGE));
    }
}
