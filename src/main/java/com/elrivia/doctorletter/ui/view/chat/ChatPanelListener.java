/*
 * Receives ChatPanelView's events: panel or keyboard opening, quick-letter mode changes, sent text
 * and extension-button taps.
 */
package com.elrivia.doctorletter.ui.view.chat;

public interface ChatPanelListener {
    void onPanelOpened();
    void onQuickLetterModeChanged(int mode);
    void onSendText(String data);
    void onPhotoClicked();
    void onVoiceClicked();
    void onRewardClicked();
    void onRecommendClicked();
}
