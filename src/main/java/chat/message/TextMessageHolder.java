/*
 * Renders a text chat row with the sender's avatar. Type 24 messages show extraStringData and the
 * send-status indicator. Other messages show the content from a MsgTextJson parse, or the raw
 * string when parsing fails. Their long-press menu offers copy, plus a message action when a
 * listener is set.
 */
package chat.message;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.json.MsgTextJson;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import ui.popup.MessageMenuPopup;

import app.util.ClipboardUtils;
import app.util.DensityUtils;
import app.util.ToastUtils;

public class TextMessageHolder extends BaseMessageHolder {

    private ImageView avatarView;
    private TextView contentText;
    private RelativeLayout contentLayout;

    public TextMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.chat_text_view_holder_avatar_iv);
        contentText = itemView.findViewById(R.id.chat_text_view_holder_content_tv);
        contentLayout = itemView.findViewById(R.id.rl_content);
        bindAvatarClick(avatarView);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        super.bind(entity);
        MessageEntity msg = entity.getMsg();
        loadAvatar(avatarView, msg);

        // This branch tests the type on the message entity, not on the bean. Type 24 shows
        // extraStringData plus the send status, and has no long-press menu.
        if (msg.getType() == 24) {
            contentText.setText(entity.getMsg().extraStringData);
            if (entity.getMsg().sendingStatus == 2) {
                itemView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.pb).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_error).setVisibility(View.GONE);
                itemView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            }
        } else {
            String content;
            try {
                // Content that fails to parse as MsgTextJson is shown as the raw string.
                content = JSON.parseObject(msg.getContent(), MsgTextJson.class).getContent();
            } catch (Exception e) {
                content = msg.getContent();
            }
            contentText.setText(content);

            // The handler is reassigned on every bind in this branch, so the menu acts on the
            // current message. The popup is anchored on contentText but offset by contentLayout's
            // size: x = layout width/2 - 30dp, y = -(20dp + layout height).
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Copy reads the view's text when tapped, so it copies what is displayed, then
                    // shows a toast. The second action is passed as null when no listener was set
                    // at bind time.
                    new MessageMenuPopup(itemView.getContext(), new Runnable() {
                        @Override
                        public void run() {
                            ClipboardUtils.copy(contentText.getText().toString());
                            ToastUtils.showToast("复制成功");
                        }
                    }, listener == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessageAction(message);
                        }
                    })
                            .showAsDropDown(contentText, contentLayout.getWidth() / 2 - DensityUtils.dpToPx(30.0F),
                                    -DensityUtils.dpToPx(20.0F) - contentLayout.getHeight());
                    return true;
                }
            });
        }
    }
}
