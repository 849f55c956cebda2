/*
 * Holds the state shared by chat-row holders: the message from the latest bind and an optional
 * action listener. Subclasses wire avatar taps once in their constructor with bindAvatarClick. In
 * bind they call super.bind before loadAvatar, so later taps and long-press callbacks on a
 * recycled row read its current message.
 */
package chat.message;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.messagetip.UserCache;
import app.util.AvatarLoader;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.ui.activity.FriendDetailActivity;
import com.elrivia.doctorletter.ui.activity.MedicalSettingActivity;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

    public BaseMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取指定用户的头像URL
     * @param msg 消息实体
     * @return 指定用户头像URL
     */
    private String getAvatarUrl(MessageEntity msg) {
        String avatarUrl = null;
        LoginRaw loginRaw = UserCache.getLoginRaw();
        // The sender is matched against the login record first. Any other sender's avatar is
        // looked up among the cached friends, and a sender missing from that cache yields null.
        if (loginRaw != null && loginRaw.getUserId() == msg.getSendUser()) {
            avatarUrl = loginRaw.getAvatar();
        } else {
            FriendRaw friendRaw = UserCache.findFriendById(msg.getSendUser());
            avatarUrl = friendRaw == null ? null : friendRaw.getFriendAvatar();
        }
        return avatarUrl;
    }

    /**
     * Set through setListener, which returns this so it can be chained after construction. The
     * card, gift, image and voice holders add their long-press menu only when it is non-null at
     * bind time.
     */
    protected MessageActionListener listener;
    protected MessageBean message;

    public BaseMessageHolder setListener(MessageActionListener listener) {
        this.listener = listener;
        return this;
    }

    protected void bindAvatarClick(View avatarView) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the first bind finds no message and does nothing.
                if (message == null) {
                    return;
                }
                // Own messages open the settings screen; anyone else's opens their detail screen
                // with the sender id as "friendId".
                if (UserCache.getUserId() != message.getMsg().getSendUser()) {
                    avatarView.getContext().startActivity(new Intent(avatarView.getContext(), FriendDetailActivity.class)
                            .putExtra("friendId", message.getMsg().getSendUser()));
                } else {
                    avatarView.getContext().startActivity(new Intent(avatarView.getContext(), MedicalSettingActivity.class));
                }
            }
        });
    }

    /**
     * Resolves the URL with getAvatarUrl, which may pass null on to AvatarLoader.loadHead.
     */
    void loadAvatar(ImageView avatarView, MessageEntity msg) {
        AvatarLoader.loadHead(avatarView.getContext(), avatarView, getAvatarUrl(msg));
    }

    public void bind(@NonNull MessageBean entity) {
        this.message = entity;
    }

    public interface MessageActionListener {
        void onMessageAction(MessageBean message);
    }
}
