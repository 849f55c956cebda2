/*
 * Builds the chat input bar: an EditText, a send button that replaces the more icon while trimmed
 * text is present, an extension panel of photo, voice, reward and recommend buttons, and two icons
 * that cycle a three-value quick-letter mode. When hosted by an Activity, a PanelSwitchHelper is
 * installed on the EditText and the extension layout so the soft keyboard and the panel take
 * turns. The helper's panel callbacks drive the more-icon highlight and onPanelOpened. User
 * actions reach the ChatPanelListener given to setPanelListener, and every forward is skipped
 * while that listener is null.
 */
package com.elrivia.doctorletter.ui.view.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;

import app.util.ResourceUtil;

public class ChatPanelView extends LinearLayout implements View.OnClickListener {

    private EditText inputText;
    private ImageView moreIcon, quickLetterIcon, superQuickLetterIcon;
    private View extendLayout;
    private TextView sendButton;
    /**
     * Stays null when the view is inflated with a non-Activity context, and keyboard/panel
     * switching is then inactive.
     */
    private PanelSwitchHelper panelSwitchHelper;
    /**
     * 0无模式 1快速模式 2超级快速模式
     */
    private int quickLetterMode;
    /**
     * When null, mode taps still change the icons and hint and the more icon still toggles the
     * panel, but send and the four extension buttons do nothing.
     */
    private ChatPanelListener panelListener;

    public ChatPanelView(Context context) {
        this(context, null);
    }

    public ChatPanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_panel, this);
        inputText = findViewById(R.id.chat_panel_view_et);
        sendButton = findViewById(R.id.tv_send);
        extendLayout = findViewById(R.id.chat_panel_view_extend_ll);
        quickLetterIcon = findViewById(R.id.chat_panel_view_quick_letter_iv);
        superQuickLetterIcon = findViewById(R.id.chat_panel_view_super_quick_letter_iv);
        moreIcon = findViewById(R.id.chat_panel_view_more_iv);

        findViewById(R.id.chat_panel_view_more_photo_iv).setOnClickListener(this);
        findViewById(R.id.chat_panel_view_more_voice_iv).setOnClickListener(this);
        findViewById(R.id.chat_panel_view_more_reward_iv).setOnClickListener(this);
        findViewById(R.id.chat_panel_view_more_recommend_iv).setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        quickLetterIcon.setOnClickListener(this);
        superQuickLetterIcon.setOnClickListener(this);

        // The helper needs an Activity because it changes the window's soft input mode and
        // measures the decor view for the keyboard size.
        if (context instanceof Activity) {
            panelSwitchHelper = PanelSwitchHelper.create((Activity) context)
                    .setEditText(inputText)
                    .setPanelView(extendLayout)
                    .setPanelStateListener(new PanelSwitchHelper.PanelStateListener() {
                        // Opening the panel both highlights the more icon and reports
                        // onPanelOpened, the same callback used when the keyboard appears.
                        @Override
                        public void onPanelShown() {
                            setMoreHighlight(true);
                            if (panelListener != null)
                                panelListener.onPanelOpened();
                        }

                        // Only keyboard appearance is forwarded; keyboard hiding is not reported
                        // to the listener.
                        @Override
                        public void onKeyboardStateChanged(int height, boolean isShow) {
                            if (isShow && panelListener != null) {
                                panelListener.onPanelOpened();
                            }
                        }

                        @Override
                        public void onPanelHidden() {
                            setMoreHighlight(false);
                        }
                    })
                    .install();
            // The helper is still in its none state here, so this only switches the window to
            // adjust-resize and hides nothing.
            panelSwitchHelper.reset();
        }

        sendButton.setOnClickListener(v -> {
            String data = inputText.getText().toString();
            // The raw, untrimmed text is sent, but the button is visible only when trimmed text
            // exists. After sending, reset closes the keyboard or panel, while the text stays in
            // the box until clearInput is called.
            if (panelListener != null && !TextUtils.isEmpty(data)) {
                panelListener.onSendText(data);
                if (panelSwitchHelper != null)
                    panelSwitchHelper.reset();
            }
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty: typing two spaces keeps
                // send hidden and more shown, so exactly one of the two is visible.
                String content = inputText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    sendButton.setVisibility(View.GONE);
                    moreIcon.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    moreIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        // setText also fires the text watcher, which hides send and shows the more icon again.
        inputText.setText("");
    }


    /**
     * Called with true when the helper shows the panel and false when it hides it.
     */
    public void setMoreHighlight(boolean isShow) {
        moreIcon.setImageResource(isShow ? R.mipmap.chat_more_highligh : R.mipmap.chat_more);
    }

    /**
     * True only when the helper exists and consumed back by closing an open panel; false leaves
     * back handling to the caller.
     */
    public boolean handleBackPressed(){
        return panelSwitchHelper != null && panelSwitchHelper.handleBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_panel_view_quick_letter_iv:
                // Quick taps toggle between modes 1 and 0, and a tap from mode 2 jumps to 1: that
                // resets the super icon to normal and highlights the quick icon. The listener
                // hears the new mode after every tap.
                if (quickLetterMode == 0 || quickLetterMode == 2) {
                    superQuickLetterIcon.setImageResource(R.mipmap.super_quick_letter_normal);
                    quickLetterIcon.setImageResource(R.mipmap.quick_letter_highlight);
                    inputText.setHint(ResourceUtil.getString(R.string.consult_quick_letter));
                    quickLetterMode = 1;
                } else if (quickLetterMode == 1) {
                    superQuickLetterIcon.setImageResource(R.mipmap.super_quick_letter_normal);
                    quickLetterIcon.setImageResource(R.mipmap.quick_letter_normal);
                    inputText.setHint(ResourceUtil.getString(R.string.consult_normal_letter));
                    quickLetterMode = 0;
                }
                if (panelListener != null){
                    panelListener.onQuickLetterModeChanged(quickLetterMode);
                }
                break;
            case R.id.chat_panel_view_super_quick_letter_iv:
                // Mirrors the quick case: 0 or 1 go to 2, and 2 returns to 0 with the
                // normal-letter hint.
                if (quickLetterMode == 0 || quickLetterMode == 1) {
                    superQuickLetterIcon.setImageResource(R.mipmap.super_quick_letter_highlight);
                    quickLetterIcon.setImageResource(R.mipmap.quick_letter_normal);
                    inputText.setHint(ResourceUtil.getString(R.string.consult_super_quick_letter));
                    quickLetterMode = 2;
                } else if (quickLetterMode == 2) {
                    superQuickLetterIcon.setImageResource(R.mipmap.super_quick_letter_normal);
                    quickLetterIcon.setImageResource(R.mipmap.quick_letter_normal);
                    inputText.setHint(ResourceUtil.getString(R.string.consult_normal_letter));
                    quickLetterMode = 0;
                }
                if (panelListener != null){
                    panelListener.onQuickLetterModeChanged(quickLetterMode);
                }
                break;
            case R.id.chat_panel_view_more_iv:
                if (panelSwitchHelper != null)
                    panelSwitchHelper.togglePanel();
                break;
            // Each extension button calls reset before notifying the listener, so the listener
            // runs with keyboard and panel already closed.
            case R.id.chat_panel_view_more_photo_iv:
                if(panelListener != null){
                    panelSwitchHelper.reset();
                    panelListener.onPhotoClicked();
                }
                break;
            case R.id.chat_panel_view_more_voice_iv:
                if (panelListener != null){
                    // Voice and reward also hide the whole input bar, unlike photo and recommend;
                    // nothing in this class makes it visible again.
                    setVisibility(GONE);
                    panelSwitchHelper.reset();
                    panelListener.onVoiceClicked();
                }
                break;
            case R.id.chat_panel_view_more_reward_iv:
                if (panelListener != null){
                    setVisibility(GONE);
                    panelSwitchHelper.reset();
                    panelListener.onRewardClicked();
                }
                break;
            case R.id.chat_panel_view_more_recommend_iv:
                if (panelListener != null){
                    panelSwitchHelper.reset();
                    panelListener.onRecommendClicked();
                }
                break;
        }
    }

    public void setPanelListener(ChatPanelListener panelListener) {
        this.panelListener = panelListener;
    }
}
