/*
 * Runs the chat with one friend: loads the newest page of history, pulls older pages when the list
 * reaches its top, and sends text, voice, images, gifts and contact cards. Each send adds a local
 * row at once; SendCallback then swaps it for the server's message or marks it failed. Voice and
 * images are uploaded first and only their URL is sent. The panels call back into this activity,
 * which brings the input panel back when another closes and handles back presses panel by panel.
 */
package com.elrivia.doctorletter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.bean.MessagePageItem;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;
import com.elrivia.doctorletter.model.data.bean.helper.MessageBeanHelper;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.PosWatcherRecyclerView;
import com.elrivia.doctorletter.ui.view.TitleView;
import com.elrivia.doctorletter.ui.view.chat.ChatCallback;
import com.elrivia.doctorletter.ui.view.chat.ChatPanelListener;
import com.elrivia.doctorletter.ui.view.chat.ChatPanelView;
import com.elrivia.doctorletter.ui.view.gift.RewardPanelView;
import com.elrivia.doctorletter.ui.view.panel.VoicePanelView;
import com.elrivia.doctorletter.ui.widget.CoinRainView;

import api.MessageApi;
import app.adapter.ChatAdapter;
import app.messagetip.MessageCache;
import app.messagetip.MessageTipHelper;
import app.messagetip.UserCache;
import app.util.SpeechHelper;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import callback.JsonCallback;
import chat.message.BaseMessageHolder;
import constant.ErrorCode;
import friend.FriendNames;
import message.MessageJsonBuilder;
import paging.PagingController;

import java.util.List;

/**
 * The chat with one friend (extra "friendId"): the history, older pages as the list reaches its
 * top, and the sends (text, voice, image, gift, card). A send shows first as its local row (types
 * 20 to 24), which the server's message replaces, or which shows its error mark when it fails.
 */
public class ChatActivity extends BaseFragmentActivity implements ChatPanelListener, ChatCallback,
        BaseMessageHolder.MessageActionListener {
    /**
     * Request code for picking a friend to recommend; onActivityResult matches it to send the
     * card.
     */
    private static final int REQUEST_SELECT_FRIEND = 8504;

    private long friendId;
    /**
     * The panel's letter mode: 0 letter, 1 quick, 2 super quick.
     */
    private int letterType;
    private PosWatcherRecyclerView recyclerView;
    private ChatPanelView chatPanelView;
    private VoicePanelView voicePanelView;
    private RewardPanelView rewardPanelView;
    private CoinRainView coinRainView;
    private ChatAdapter adapter;
    private PagingController<MessageBean> pagingController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.chat_activity_top_fl));
        // A missing extra gives 0.
        friendId = getIntent().getLongExtra("friendId", 0);

        TitleView titleView = findViewById(R.id.chat_activity_title_view);
        titleView.setBackCallback(this::finish);
        // The title is set only when the friend is in the cache; otherwise the layout's title
        // stays.
        FriendRaw friend = UserCache.findFriendById(friendId);
        if (friend != null) {
            titleView.setTitle(FriendNames.displayName(friend));
        }

        chatPanelView = findViewById(R.id.chat_activity_chat_panel_view);
        chatPanelView.setPanelListener(this);
        voicePanelView = findViewById(R.id.chat_activity_voice_panel_view);
        voicePanelView.setPanelListener(this);
        // A finished recording shows as local row type 21 holding the file path, then goes out as
        // message type 2 with its duration.
        voicePanelView.setVoicePanelListener((filePath, elapsedMillis) ->
                uploadAndSend(filePath, addLocal(21, filePath), 2, elapsedMillis));
        rewardPanelView = findViewById(R.id.chat_activity_reward_panel_view);
        rewardPanelView.setPanelListener(this);
        rewardPanelView.setRewardPanelListener(this::sendGift);
        coinRainView = findViewById(R.id.chat_activity_coin_rain_view);

        adapter = new ChatAdapter(this);
        recyclerView = findViewById(R.id.chat_activity_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The controller's nextPage is passed as the message id to page from; the page argument is
        // not used.
        pagingController = new PagingController<MessageBean>() {
            @Override
            protected void loadPage(long page, long nextPage, boolean refresh) {
                loadHistory(nextPage, refresh);
            }
        };
        pagingController.setThreshold(1);
        pagingController.bindTopWatcher(recyclerView);
        // The first load asks for msgId 0, the newest page, and replaces the list.
        loadHistory(0, true);
        markTipsRead();
    }

    /**
     * The page of messages older than msgId (0: the newest page, which replaces the list).
     */
    private void loadHistory(long msgId, final boolean refresh) {
        MessageApi.getMessageHistory(friendId, msgId, new JsonCallback<BaseResponse<List<MessageEntity>>>() {
            @Override
            public void onSuccess(BaseResponse<List<MessageEntity>> response) {
                MessagePageItem page = new MessagePageItem();
                page.setRefresh(refresh);
                page.setData(MessageBeanHelper.convertFrom(response.data));
                // The top watcher asks for older pages only once the first page is in.
                pagingController.setAdapter(adapter);
                pagingController.onPageLoaded(page);
                if (refresh) {
                    // Only a refresh jumps to the newest message; an older page leaves the scroll
                    // position alone.
                    scrollToBottom();
                }
            }

            @Override
            public void onErrorCode(int retCode) {
                // Clears the loading state so the top watcher can ask again later.
                pagingController.finishLoading();
            }
        }, this);
    }

    /**
     * Opening the chat reads the friend's tips, on the server and in the cache.
     */
    private void markTipsRead() {
        boolean changed = false;
        // Tips are kept in three lists, type 0 to 2, and each is searched for this friend.
        for (int type = 0; type < 3; type++) {
            for (MsgTipBean tip : MessageCache.loadTips(type)) {
                if (tip.friendId == friendId && tip.unReadCount > 0) {
                    // The server result is ignored either way; the cache is updated without
                    // waiting for it.
                    MessageApi.markMessageRead(friendId, tip.msgId, new JsonCallback<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                        }

                        @Override
                        public void onErrorCode(int retCode) {
                        }
                    }, null);
                    // upsertTip reports whether the cache changed; |= keeps true once any tip
                    // changed, so the broadcast below goes out at most once.
                    changed |= MessageCache.upsertTip(tip, true);
                }
            }
        }
        if (changed) {
            MessageTipHelper.broadcastTipChange();
        }
    }

    private void scrollToBottom() {
        // An empty list would otherwise scroll to position -1.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Shows a send on its way as a local row of the given type, from the user to the friend.
     */
    private MessageBean addLocal(int type, String data) {
        MessageEntity msg = new MessageEntity();
        msg.setType(type);
        msg.setSendUser(UserCache.getUserId());
        msg.setReceiveUser(friendId);
        // Creation time in whole seconds.
        msg.setCreateTime(System.currentTimeMillis() / 1000);
        msg.extraStringData = data;
        MessageBean bean = MessageBeanHelper.createContentBean(msg);
        adapter.add(bean);
        scrollToBottom();
        return bean;
    }

    private void failed(MessageBean local) {
        // Status 2 marks the row failed; update redraws it with its error mark.
        local.getMsg().sendingStatus = 2;
        adapter.update(local);
    }

    /**
     * Uploads a voice recording (message type 2) or an image (type 1), then sends its URL.
     */
    private void uploadAndSend(final String path, final MessageBean local, final int messageType, final long elapsedMillis) {
        // Whole seconds are kept on the row: 2500 ms gives 2, while the voice JSON below gets 2.5.
        local.getMsg().extraLongData = elapsedMillis / 1000;
        SpeechHelper.uploadFile(path, new SpeechHelper.SpeechListener() {
            @Override
            public void onFailure() {
                failed(local);
            }

            @Override
            public void onSuccess(String url, String md5) {
                // Message type 2 builds voice JSON from the URL and duration; anything else builds
                // image JSON from the URL and local path.
                String content = messageType == 2 ? MessageJsonBuilder.buildVoiceJson(url, elapsedMillis / 1000f)
                        : MessageJsonBuilder.buildImageJson(url, path);
                MessageApi.sendMessage(friendId, content, messageType, letterType, new SendCallback(local, false),
                        ChatActivity.this);
            }
        }, this);
    }

    private void sendGift(GiftRaw gift) {
        // The local row is type 22 with the gift name, and the icon goes in extraStringData2; rain
        // is true, so success starts the coin rain.
        MessageBean local = addLocal(22, gift.name);
        local.getMsg().extraStringData2 = gift.icon;
        MessageApi.sendGift(friendId, gift.giftid, new SendCallback(local, true), this);
    }

    private void sendCard(FriendRaw card) {
        // The local row is type 23 holding the avatar, nickname and unique name; the send is
        // message type 5 with the same three values as JSON.
        MessageBean local = addLocal(23, card.getFriendAvatar());
        local.getMsg().extraStringData2 = card.getFriendNickName();
        local.getMsg().extraStringData3 = card.friend_uniquename;
        JSONObject json = new JSONObject();
        json.put("uniquename", card.friend_uniquename);
        json.put("avartar", card.getFriendAvatar());
        json.put("nickname", card.getFriendNickName());
        MessageApi.sendMessage(friendId, json.toJSONString(), 5, letterType, new SendCallback(local, false), this);
    }

    @Override
    protected void onImagePicked(String path) {
        // An image shows as local row type 20 and goes out as message type 1; 0 as duration gives
        // extraLongData 0.
        uploadAndSend(path, addLocal(20, path), 1, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data sends a card; the picked friend arrives in the "data" extra.
        if (requestCode == REQUEST_SELECT_FRIEND && resultCode == RESULT_OK && data != null) {
            sendCard((FriendRaw) data.getSerializableExtra("data"));
        }
    }

    @Override
    public void onPanelOpened() {
        scrollToBottom();
    }

    @Override
    public void onQuickLetterModeChanged(int mode) {
        // Every send after this carries the new mode.
        letterType = mode;
    }

    @Override
    public void onSendText(String data) {
        // Input is cleared before the request; the text goes out as message type 0, shown
        // meanwhile as local row type 24.
        chatPanelView.clearInput();
        MessageApi.sendMessage(friendId, MessageJsonBuilder.buildTextJson(data), 0, letterType,
                new SendCallback(addLocal(24, data), false), this);
    }

    @Override
    public void onPhotoClicked() {
        openImagePicker();
    }

    @Override
    public void onVoiceClicked() {
        voicePanelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardClicked() {
        rewardPanelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecommendClicked() {
        startActivityForResult(new Intent(this, SelectFriendActivity.class), REQUEST_SELECT_FRIEND);
    }

    /**
     * The voice or reward panel closed: the input panel comes back.
     */
    @Override
    public void onPanelClosed() {
        chatPanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Long press, delete: the server takes the message back, then its row goes.
     */
    @Override
    public void onMessageAction(final MessageBean message) {
        // The row is removed only after the server confirms; on error it stays and a toast shows.
        MessageApi.deleteMessage(message.getMsg().getMessageId(), new JsonCallback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                adapter.remove(message);
            }

            @Override
            public void onErrorCode(int retCode) {
                ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
            }
        }, this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the voice panel first, then the reward panel, then lets the input panel
        // handle it; only when none acts does the screen close.
        if (!closePanel(voicePanelView) && !closePanel(rewardPanelView) && !chatPanelView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private boolean closePanel(View panel) {
        // A hidden panel returns false, so onBackPressed tries the next one.
        if (panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        panel.setVisibility(View.GONE);
        // Closing the voice or reward panel brings the input panel back.
        onPanelClosed();
        return true;
    }

    /**
     * Puts the server's message in place of the local row, or marks the row failed. A gift also
     * brings the coin rain and its sound.
     */
    private class SendCallback extends JsonCallback<BaseResponse<MessageEntity>> {
        /**
         * The local row this send replaces or marks failed, and whether success brings the coin
         * rain.
         */
        private MessageBean local;
        private boolean rain;

        SendCallback(MessageBean local, boolean rain) {
            this.local = local;
            this.rain = rain;
        }

        @Override
        public void onSuccess(BaseResponse<MessageEntity> response) {
            // The local row is replaced in place, keeping its position in the list.
            adapter.swap(local, MessageBeanHelper.createContentBean(response.data));
            if (rain) {
                coinRainView.startRain();
                coinRainView.playDropSound();
            }
        }

        @Override
        public void onErrorCode(int retCode) {
            // The row keeps its content with an error mark, and the toast shows the message for
            // the error code or the generic failure text.
            failed(local);
            ToastUtils.showToast(ErrorCode.fromCode(retCode, getString(R.string.request_failed)));
        }
    }
}
