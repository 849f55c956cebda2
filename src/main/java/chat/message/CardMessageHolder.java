/*
 * Renders a contact-card chat row: the sender's avatar, the carded user's avatar, name and
 * account, and a tap on the card. The tap opens that user's detail screen if they are a cached
 * friend, or the add-friend screen otherwise. Type 23 messages take the card from the entity's
 * extra string fields and show a send-status indicator. Other types parse the card from JSON
 * content and get a long-press menu when a listener is set. Click handlers are reassigned on each
 * bind because rows are recycled.
 */
package chat.message;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.ui.activity.FriendDetailActivity;
import com.elrivia.doctorletter.ui.activity.addfriend.AddFriendActivity;
import ui.popup.MessageMenuPopup;

import deeplink.DeepLinkHandler;

import app.messagetip.UserCache;
import app.util.AvatarLoader;
import app.util.DensityUtils;

public class CardMessageHolder extends BaseMessageHolder {
    private ImageView avatarView;
    private TextView nameText;
    private TextView accountText;
    private ImageView headIcon;
    private View contentView;
    private boolean isIncoming;

    public CardMessageHolder(View itemView, boolean isIncoming) {
        super(itemView);
        this.isIncoming = isIncoming;
        avatarView = itemView.findViewById(R.id.chat_text_view_holder_avatar_iv);
        nameText = itemView.findViewById(R.id.tv_name);
        accountText = itemView.findViewById(R.id.tv_account);
        headIcon = itemView.findViewById(R.id.tv_head);
        contentView = itemView.findViewById(R.id.ll_content);

        // The avatar tap reads the message field when tapped, so wiring it once here still follows
        // later binds.
        bindAvatarClick(avatarView);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        super.bind(entity);

        MessageEntity msg = entity.getMsg();
        loadAvatar(avatarView, msg);

        // For type 23, extraStringData is the card avatar, extraStringData2 the name and
        // extraStringData3 the account used for the friend lookup.
        if (entity.getType() == 23) {
            AvatarLoader.loadHead(itemView.getContext(), headIcon, entity.getMsg().extraStringData);
            nameText.setText(entity.getMsg().extraStringData2);
            accountText.setText("账号：" + entity.getMsg().extraStringData3);

            contentView.setOnClickListener(view -> {
                // An empty account leaves the tap doing nothing.
                if (!TextUtils.isEmpty(entity.getMsg().extraStringData3)) {
                    FriendRaw friendRaw = UserCache.findFriendByUniqueName(entity.getMsg().extraStringData3);
                    if (friendRaw != null) {
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), FriendDetailActivity.class)
                                .putExtra("friendId", friendRaw.getFriendId()));
                    } else {
                        // Unknown accounts reach the add-friend screen as a URI made of
                        // DeepLinkHandler.API_BASE_URL followed by the account.
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), AddFriendActivity.class)
                                .setData(Uri.parse(DeepLinkHandler.API_BASE_URL + entity.getMsg().extraStringData3)));
                    }

                }
            });

            // Status 2 shows the tv_error view and hides the pb view; any other status shows pb
            // and hides tv_error.
            if (entity.getMsg().sendingStatus == 2) {
                itemView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.pb).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_error).setVisibility(View.GONE);
                itemView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            }
        } else {
            try {
                // Content that fails to parse throws here and lands in the catch below.
                JSONObject object = JSON.parseObject(entity.getMsg().getContent());

                String uniquename = object.getString("uniquename");
                String avatar = object.getString("avartar");
                String nickname = object.getString("nickname");

                AvatarLoader.loadHead(itemView.getContext(), headIcon, avatar);
                nameText.setText(nickname);
                accountText.setText("账号：" + uniquename);

                // The lambda captures the uniquename parsed in this bind, so taps use that value.
                contentView.setOnClickListener(view -> {
                    if (!TextUtils.isEmpty(uniquename)) {
                        FriendRaw friendRaw = UserCache.findFriendByUniqueName(uniquename);
                        if (friendRaw != null) {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), FriendDetailActivity.class)
                                    .putExtra("friendId", friendRaw.getFriendId()));
                        } else {
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), AddFriendActivity.class)
                                    .setData(Uri.parse(DeepLinkHandler.API_BASE_URL + uniquename)));
                        }
                    }
                });
            } catch (Exception e) {
                // On a parse failure, the card views and the tap handler are cleared.
                e.printStackTrace();
                AvatarLoader.loadHead(itemView.getContext(), headIcon, null);
                nameText.setText("");
                accountText.setText("");
                contentView.setOnClickListener(null);
            }

            // The long-press menu is set only in this branch and only with a listener; its one
            // action hands the bound message to the listener.
            if (listener != null && contentView != null) {
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The popup is offset from contentView's bottom-left by x = width/2 - 30dp
                        // and y = -(20dp + height), so its top sits 20dp above the bubble's top.
                        // For example, a 300×120 px bubble, with dpToPx mapping 1 dp to 3 px,
                        // gives x = 150 - 90 = 60 and y = -(60 + 120) = -180.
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
