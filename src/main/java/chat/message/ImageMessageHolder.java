/*
 * Renders an image chat row: the image loaded through Glide with the shared default options, the
 * sender's avatar, and a tap that opens ImageScanActivity. Type 20 messages take the URL from
 * extraStringData and show the send-status indicator. Other types parse a MsgImageJson for URL and
 * size. They scale the view to at most 400 px wide and 300 px high, and add a long-press menu when
 * a listener is set.
 */
package chat.message;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import image.ImageOptions;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.json.MsgImageJson;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.ui.activity.common.ImageScanActivity;
import ui.popup.MessageMenuPopup;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ImageMessageHolder extends BaseMessageHolder {
    private ImageView avatarView;
    private ImageView imageView;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.chat_image_view_holder_avatar_iv);
        imageView = itemView.findViewById(R.id.chat_image_view_holder_image_iv);
        bindAvatarClick(avatarView);
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        super.bind(entity);

        MessageEntity msg = entity.getMsg();
        loadAvatar(avatarView, msg);

        // The default placeholder is set before any load, so a recycled row does not show the
        // previous message's image while loading or when no URL is found.
        imageView.setImageResource(R.mipmap.icon_head_default);
        // Type 20 keeps the image URL in extraStringData. No size limits or long-press menu apply
        // here.
        if (entity.getType() == 20) {
            Glide.with(imageView.getContext()).load(entity.getMsg().extraStringData).apply(ImageOptions.defaultOptions())
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), ImageScanActivity.class);
                    // The viewer gets a one-element list holding just this URL.
                    intent.putStringArrayListExtra(ImageScanActivity.KEY_PHOTO_LIST, new ArrayList<>(Collections.singletonList(entity.getMsg().extraStringData)));
                    view.getContext().startActivity(intent);
                }
            });

            if (entity.getMsg().sendingStatus == 2) {
                itemView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.pb).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.tv_error).setVisibility(View.GONE);
                itemView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
            }
        } else {
            // These defaults survive a parse failure, which the empty catch swallows. The result
            // is a 200×200 px view with no load and no tap.
            String url = "";
            float w = 0;
            float h = 0;
            try {
                MsgImageJson json = JSON.parseObject(msg.getContent(), MsgImageJson.class);
                url = json.getUrl();
                w = json.getW();
                h = json.getH();
                // Height is capped first, then width, and each time the other side is recomputed
                // from the original size to keep the ratio. So 1200×600 becomes 600×300 after the
                // height cap, then 400×200 after the width cap; 600×900 becomes 200×300 and stops
                // there.
                if (json.getH() > 300) {
                    h = 300;
                    w = json.getW() * 300.0F / json.getH();
                }
                if (w > 400) {
                    w = 400;
                    h = json.getH() * 400.0F / json.getW();
                }
            } catch (Exception e) {
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // A dimension that is zero or negative after scaling falls back to 200 px.
            layoutParams.width = w > 0 ? (int) w : 200;
            layoutParams.height = h > 0 ? (int) h : 200;
            imageView.setLayoutParams(layoutParams);

            // With no URL, the placeholder stays and the click handler is cleared.
            imageView.setOnClickListener(null);
            // The click handler was cleared just above, so a recycled row with no URL does not
            // open the previous image.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(imageView.getContext()).load(url).apply(ImageOptions.defaultOptions())
                        .into(imageView);
                // A separate local is needed because url is reassigned above, and the anonymous
                // class can capture only effectively final locals.
                String imageUrl = url;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(view.getContext(), ImageScanActivity.class);
                        intent.putStringArrayListExtra(ImageScanActivity.KEY_PHOTO_LIST, new ArrayList<>(Collections.singletonList(imageUrl)));
                        view.getContext().startActivity(intent);
                    }
                });
            }

            // With a listener, the long-press menu hands the bound message to it. The popup sits
            // at x = width/2 - 30dp, y = -(20dp + height) from the image's bottom-left.
            if (listener != null) {
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new MessageMenuPopup(itemView.getContext(), null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessageAction(message);
                            }
                        })
                                .showAsDropDown(imageView, imageView.getWidth() / 2 - DensityUtils.dpToPx(30.0F),
                                        -DensityUtils.dpToPx(20.0F) - imageView.getHeight());
                        return true;
                    }
                });
            }
        }
    }
}
