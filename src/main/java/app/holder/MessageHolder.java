/*
 * Binds one conversation summary: the friend's avatar and name from UserCache, a preview of the
 * last message, its date and an unread badge. Tapping the row opens ChatActivity for that friend
 * and asks the server to mark messages read when any are unread. It then updates MessageCache and
 * broadcasts a tip change when the cache reports one.
 */
package app.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.MsgTipBean;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.ui.activity.ChatActivity;

import api.MessageApi;
import app.messagetip.MessageCache;
import app.messagetip.MessageTipHelper;
import app.messagetip.UserCache;
import callback.JsonCallback;
import app.util.AvatarLoader;
import app.util.BadgeUtil;
import app.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView countView;

    /**
     * Date only, in the default locale; each holder has its own instance because SimpleDateFormat
     * keeps mutable state.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public MessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.message_list_view_holder_avatar_iv);
        nameView = itemView.findViewById(R.id.message_list_view_holder_name_tv);
        contentView = itemView.findViewById(R.id.message_list_view_holder_content_tv);
        timeView = itemView.findViewById(R.id.message_list_view_holder_time_tv);
        countView = itemView.findViewById(R.id.message_list_view_holder_count_tv);
    }

    public void bind(final MsgTipBean tip) {
        FriendRaw friendRaw = UserCache.findFriendById(tip.friendId);
        AvatarLoader.loadHead(avatarView.getContext(), avatarView, friendRaw != null ? friendRaw.getFriendAvatar() : null);
        // A friend missing from UserCache still gets a row, with no avatar URL and the literal
        // text "(null)" as its name.
        nameView.setText(friendRaw == null ? "(null)" : friendRaw.getName());

        Logger.d("msgtipbean content : " + tip.type + "," + tip.msgType + "," + tip.content);
        // msgType 0 shows the text itself and 1 to 6 show a bracketed placeholder. Any other value
        // falls back to the raw content, so an unlisted type still shows something.
        if (tip.msgType == 0) {
            contentView.setText(tip.content);
        } else if (tip.msgType == 1) {
            contentView.setText("[图片]");
        } else if (tip.msgType == 2) {
            contentView.setText("[语音]");
        } else if (tip.msgType == 3) {
            contentView.setText("[视频]");
        } else if (tip.msgType == 4) {
            contentView.setText("[礼物]");
        } else if (tip.msgType == 5) {
            contentView.setText("[名片]");
        } else if (tip.msgType == 6) {
            contentView.setText("[系统通知]");
        } else {
            contentView.setText(tip.content);
        }
        // createTime is in seconds: 1500000000 becomes 1500000000000 milliseconds for the Date.
        timeView.setText(dateFormat.format(new Date(tip.createTime * 1000L)));
        BadgeUtil.setCount(countView, tip.unReadCount);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(v.getContext(), ChatActivity.class);
                it.putExtra("friendId", tip.friendId);
                v.getContext().startActivity(it);

                // The request only goes out when there are unread messages. Its callbacks are
                // empty, so a failure is not shown and does not stop the rest of the click.
                if (tip.unReadCount > 0) {
                    MessageApi.markMessageRead(tip.friendId, tip.msgId, new JsonCallback<BaseResponse<String>>() {
                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                        }

                        @Override
                        public void onErrorCode(int code) {
                        }
                    }, null);
                }
                // Runs right after the chat is started, without waiting for the server call; the
                // broadcast only happens when upsertTip returns true.
                if (MessageCache.upsertTip(tip, true)) {
                    MessageTipHelper.broadcastTipChange();
                }
            }
        });
    }
}
