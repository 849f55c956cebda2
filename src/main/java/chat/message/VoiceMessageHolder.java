/*
 * Renders a voice chat row: the sender's avatar, a duration label, an unread dot, and a tap that
 * plays the clip through VoicePlayer while animating the speaker icon. A tap first checks storage
 * permission, then marks the message played in VoicePrefs under its message id, which hides the
 * dot now and on later binds. Type 21 messages read URL and duration from the entity's extra
 * fields and show the send-status indicator. Other types parse a MsgVoiceJson and get a long-press
 * menu when a listener is set. Frames and static icons follow isIncoming, fixed at construction.
 */
package chat.message;

import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.MessageBean;
import com.elrivia.doctorletter.model.data.json.MsgVoiceJson;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import ui.popup.MessageMenuPopup;

import com.elrivia.doctorletter.app.VoicePrefs;
import app.util.DensityUtils;
import app.util.LoginGuard;
import app.voice.VoiceCompletionListener;
import app.voice.VoicePlayer;

public class VoiceMessageHolder extends BaseMessageHolder {
    /**
     * Three frames per direction, each shown for 500 ms in a loop while a clip plays.
     */
    private static final int[] receivedFrames = {R.mipmap.audio_play1, R.mipmap.audio_play2, R.mipmap.audio_play3};
    private static final int[] sentFrames = {R.mipmap.audio_play_me1, R.mipmap.audio_play_me2, R.mipmap.audio_play_me3};

    private RelativeLayout contentLayout;
    private TextView durationText;
    private ImageView voiceIcon;
    private ImageView avatarView;
    private View unreadDot;
    private boolean isIncoming;

    public VoiceMessageHolder(View itemView, boolean isIncoming) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.chat_voice_view_holder_avatar_iv);
        contentLayout = itemView.findViewById(R.id.chat_voice_view_holder_content_rl);
        voiceIcon = itemView.findViewById(R.id.chat_voice_view_holder_mark_iv);
        durationText = itemView.findViewById(R.id.chat_voice_view_holder_time_tv);
        unreadDot = itemView.findViewById(R.id.iv_red_tip);

        this.isIncoming = isIncoming;
        bindAvatarClick(avatarView);
    }

    /**
     * A new AnimationDrawable is built on each play and replaces whatever the icon showed, so
     * repeated taps restart from the first frame.
     */
    private void startAnimation() {
        voiceIcon.setImageDrawable(null);
        AnimationDrawable drawable = new AnimationDrawable();
        drawable.setOneShot(false);
        for (int res : isIncoming ? receivedFrames : sentFrames) {
            drawable.addFrame(voiceIcon.getResources().getDrawable(res), 500);
        }
        voiceIcon.setImageDrawable(drawable);
        drawable.start();
    }

    /**
     * Posting puts the reset on the view's message queue, so it runs on the UI thread whichever
     * thread onFinished arrives on. The static last frame then replaces the animated drawable.
     */
    private void stopAnimation() {
        voiceIcon.post(new Runnable() {
            @Override
            public void run() {
                voiceIcon.clearAnimation();
                voiceIcon.setImageResource(isIncoming ? R.mipmap.audio_play3 : R.mipmap.audio_play_me3);
            }
        });
    }

    @Override
    public void bind(@NonNull MessageBean entity) {
        super.bind(entity);
        MessageEntity msg = entity.getMsg();
        loadAvatar(avatarView, msg);

        if (unreadDot != null) {
            // The key is the message id as a string. A stored value above 0 hides the dot, and a
            // missing entry reads as 0 and shows it.
            unreadDot.setVisibility(VoicePrefs.getInt("" + entity.getMsg().getMessageId(), 0) > 0 ? View.GONE : View.VISIBLE);
        }

        // Type 21 always uses the outgoing icon. It takes the duration from extraLongData and the
        // URL from extraStringData.
        if (entity.getType() == 21) {
            voiceIcon.setImageResource(R.mipmap.audio_play_me3);
            // The duration is followed by a double prime, so 12 is shown as 12″.
            String durationStr = entity.getMsg().extraLongData + "″";
            durationText.setText(durationStr);

            String url = entity.getMsg().extraStringData;
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without storage permission the tap only asks the hosting activity for it and
                    // returns, so the message is not marked played and nothing plays.
                    if (!LoginGuard.hasStoragePermission()) {
                        ((BaseFragmentActivity) itemView.getContext()).requestStoragePermission();
                        return;
                    }
                    if (unreadDot != null) {
                        unreadDot.setVisibility(View.GONE);
                    }
                    // Writing 1 makes the check above hide the dot whenever this row is bound
                    // again.
                    VoicePrefs.putInt("" + entity.getMsg().getMessageId(), 1);
                    startAnimation();
                    // stopAnimation runs when the player reports completion and restores the
                    // static icon.
                    VoicePlayer.downloadAndPlay(url, new VoiceCompletionListener() {
                        @Override
                        public void onFinished() {
                            stopAnimation();
                        }
                    });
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
            // The static icon is reset on each bind so a recycled row does not keep a previous
            // clip's animation.
            voiceIcon.setImageResource(isIncoming ? R.mipmap.audio_play3 : R.mipmap.audio_play_me3);
            String url = "";
            float duration = 0;
            try {
                MsgVoiceJson json = JSON.parseObject(msg.getContent(), MsgVoiceJson.class);
                url = json.getUrl();
                duration = json.getTime();
            } catch (Exception e) {
            }
            // The duration is a float, so 12 seconds shows as 12.0″. A parse failure, swallowed by
            // the empty catch, shows 0.0″ and leaves the URL empty.
            String durationStr = duration + "″";
            durationText.setText(durationStr);

            // A separate local is needed because url is reassigned above, and the anonymous class
            // can capture only effectively final locals.
            String voiceUrl = url;
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!LoginGuard.hasStoragePermission()) {
                        ((BaseFragmentActivity) itemView.getContext()).requestStoragePermission();
                        return;
                    }
                    if (unreadDot != null) {
                        unreadDot.setVisibility(View.GONE);
                    }
                    VoicePrefs.putInt("" + entity.getMsg().getMessageId(), 1);
                    startAnimation();
                    VoicePlayer.downloadAndPlay(voiceUrl, new VoiceCompletionListener() {
                        @Override
                        public void onFinished() {
                            stopAnimation();
                        }
                    });
                }
            });

            // The menu's one action hands the bound message to the listener. The popup sits at x =
            // width/2 - 30dp, y = -(20dp + height) from the bubble's bottom-left.
            if (listener != null) {
                contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new MessageMenuPopup(itemView.getContext(), null, new Runnable() {
                            @Override
                            public void run() {
                                listener.onMessageAction(message);
                            }
                        })
                                .showAsDropDown(contentLayout, contentLayout.getWidth() / 2 - DensityUtils.dpToPx(30.0F),
                                        -DensityUtils.dpToPx(20.0F) - contentLayout.getHeight());
                        return true;
                    }
                });
            }
        }
    }
}
