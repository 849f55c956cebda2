/*
 * Declares one no-argument callback, onPanelClosed, for implementers.
 */
package com.elrivia.doctorletter.ui.view.chat;

public interface ChatCallback {
    void onPanelClosed();
}
