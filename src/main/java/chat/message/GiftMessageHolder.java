/*
 * Renders a gift chat row: a line naming the gift, its icon loaded with Glide, and the sender's
 * avatar. Type 22 messages take the gift name and icon URL from the entity's extra string fields.
 * They use the sent wording whatever isIncoming is, and show the send-status indicator. Other
 * types parse "giftname" and "url" from JSON content, word the line by isIncoming, and get a
 * long-press menu when a listener is set.
 */
package chat.message;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import ui.popup.MessageMenuPopup;

import app.util.DensityUtils;

public class GiftMessageHolder extends BaseMessageHolder {
    private TextView giftText;
    private ImageView giftIcon;
    private ImageView avatarView;
    private View contentView;
    private boolean isIncoming;

    public GiftMessageHolder(View itemView, boolean isIncoming) {
        super(itemView);
        this.isIncoming = isIncoming;
        giftText = itemView.findViewById(R.id.tv_text);
        giftIcon = itemView.findViewById(R.id.iv_icon);
        avatarView = itemView.findViewById(R.id.chat_text_view_holder_avatar_iv);
        contentView = itemView.findViewById(R.id.rl_content);
        bindAvatarClick(avatarView);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        super.bind(entity);

        MessageEntity msg = entity.getMsg();
        loadAvatar(avatarView, msg);

        if (entity.getType() == 22) {
            giftText.setText("你打赏了一个" + entity.getMsg().extraStringData);
            Glide.with(itemView.getContext()).load(entity.getMsg().extraStringData2).into(giftIcon);

            // Status 2 shows tv_error and hides pb; anything else does the reverse.
            if (entity.getMsg().sendingStatus == 2) {
                itemView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.pb).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_error).setVisibility(View.GONE);
                itemView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            }
        } else {
            // If parsing fails, the error is logged and the text and icon are cleared.
            try {
                JSONObject object = JSON.parseObject(entity.getMsg().getContent());
                String url = object.getString("url");
                String giftname = object.getString("giftname");
                // isIncoming is fixed when the holder is constructed, so the wording follows which
                // holder the adapter created rather than a field of the message.
                giftText.setText((isIncoming ? "你收到了一个" : "你打赏了一个") + giftname);
                Glide.with(itemView.getContext()).load(url).into(giftIcon);
            } catch (Exception e) {
                e.printStackTrace();
                giftText.setText("");
                // Clearing the Glide target keeps a previous bind's icon from showing on this
                // recycled row.
                Glide.with(itemView.getContext()).clear(giftIcon);
            }

            // The menu's one action hands the bound message to the listener. Without a listener,
            // or in the type 22 branch, no long-press handler is set here.
            if (listener != null && contentView != null) {
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The popup sits at x = width/2 - 30dp, y = -(20dp + height) from the
                        // bubble's bottom-left, so its top is 20dp above the bubble's top.
                        new MessageMenuPopup(itemView.getContext(), null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessageAction(message);
                            }
                        })
                                .showAsDropDown(contentView, contentView.getWidth() / 2 - DensityUtils.dpToPx(30.0F),
                                        -DensityUtils.dpToPx(20.0F) - contentView.getHeight());
                        return true;
                    }
                });
            }
        }
    }
}
