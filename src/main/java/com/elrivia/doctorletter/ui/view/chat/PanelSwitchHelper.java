/*
 * Coordinates the soft keyboard and a panel view that takes the keyboard's place, through four
 * states: none, panel, keyboard and panel-to-keyboard. The public calls togglePanel,
 * switchToKeyboard, reset and handleBackPressed funnel into transition, while show and hide
 * reports from KeyboardObserver arrive through onKeyboardStateChanged. While the panel is up the
 * window uses adjust-nothing so the layout holds still, and the panel is sized to the saved or
 * measured keyboard height. Build it with create and the setters, then call install.
 */
package com.elrivia.doctorletter.ui.view.chat;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.elrivia.doctorletter.app.AppPreferences;

import constant.PrefKeys;

public class PanelSwitchHelper implements KeyboardObserver.KeyboardStateListener {
    private static final int STATE_NONE = 0;
    
    private static final int STATE_PANEL = 1;
    
    private static final int STATE_KEYBOARD = 2;
    
    private static final int STATE_PANEL_TO_KEYBOARD = 3;
    
    public static PanelSwitchHelper create(@NonNull Activity activity) {
        PanelSwitchHelper helper = new PanelSwitchHelper();
        helper.activity = activity;
        return helper;
    }
    
    /**
     * Source-only marker for ints holding one of the four STATE_ constants; it declares no value
     * list.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface PanelState {
    }
    
    @PanelState
    private int state = STATE_NONE;
    
    private PanelStateListener listener;
    
    private View panelView;
    
    private EditText editText;
    
    private Activity activity;
    
    /**
     * Last visibility from KeyboardObserver; onKeyboardStateChanged acts only when a report
     * differs from it.
     */
    private boolean keyboardShowing = false;
    
    /**
     * While true, show and hide reports only update keyboardShowing. It is set when the keyboard
     * hides to open the panel, so that hide cannot move the state away from panel.
     */
    private boolean blockKeyboardEvents = false;
    
    /**
     * A hide report that reaches onKeyboardStateChanged with this set moves to the panel state.
     */
    private boolean showPanelAfterHide = false;
    
    /**
     * Some branches set state at once, while others leave it to applyState, the observer callback
     * or a delayed task. Pairs not listed, such as keyboard to keyboard, do nothing or only set
     * the soft input mode.
     */
    private void transition(@PanelState int target) {
        switch (target) {
            case STATE_NONE:
                setAdjustResize(true);
                // State becomes none only when the observer reports the hide, because
                // showPanelAfterHide is cleared here.
                if (state == STATE_KEYBOARD) {
                    blockKeyboardEvents = false;
                    showPanelAfterHide = false;
                    hideKeyboard();
                } else if (state == STATE_PANEL) {
                    applyState(target);
                    state = target;
                } else if (state == STATE_PANEL_TO_KEYBOARD) {
                    blockKeyboardEvents = false;
                    showPanelAfterHide = false;
                    applyState(target);
                    hideKeyboard();
                }
                break;
            // From the panel this passes through panel-to-keyboard, which shows the keyboard under
            // adjust-nothing with the panel still visible and then re-enters here. The task 200 ms
            // later restores adjust-resize, sets the keyboard state and hides the panel, so the
            // layout stays still while the keyboard opens.
            case STATE_KEYBOARD:
                if (state == STATE_NONE) {
                    setAdjustResize(true);
                    blockKeyboardEvents = false;
                    showPanelAfterHide = false;
                    applyState(target);
                    showKeyboard();
                } else if (state == STATE_PANEL) {
                    transition(STATE_PANEL_TO_KEYBOARD);
                } else if (state == STATE_PANEL_TO_KEYBOARD) {
                    // apply the keyboard state after a short delay
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAdjustResize(true);
                            blockKeyboardEvents = false;
                            showPanelAfterHide = false;
                            state = STATE_KEYBOARD;
                            applyState(state);
                        }
                    }, 200);
                }
                break;
            case STATE_PANEL_TO_KEYBOARD:
                if (state == STATE_PANEL) {
                    setAdjustResize(false);
                    blockKeyboardEvents = false;
                    showKeyboard();
                    state = target;
                    transition(STATE_KEYBOARD);
                }
                break;
            case STATE_PANEL:
                setAdjustResize(false);
                // The panel shows first under adjust-nothing, then the keyboard hides with its
                // reports blocked, so the hide leaves the panel state in place.
                if (state == STATE_KEYBOARD || state == STATE_PANEL_TO_KEYBOARD) {
                    blockKeyboardEvents = true;
                    showPanelAfterHide = true;
                    applyState(target);
                    hideKeyboard();
                } else if (state == STATE_NONE) {
                    state = target;
                    // Opening from nothing uses the last height KeyboardObserver saved, or 640 px
                    // if none has been saved yet.
                    setPanelHeight(AppPreferences.getInt(PrefKeys.KEY_BOARD_HEIGHT, 640));
                    panelView.setVisibility(View.VISIBLE);
                    if (listener != null) listener.onPanelShown();
                }
                break;
        }
    }
    
    /**
     * Adjust-resize shrinks the window for the keyboard; adjust-nothing leaves the layout alone so
     * the panel can fill the keyboard's space.
     */
    private void setAdjustResize(boolean resize) {
        activity.getWindow().setSoftInputMode(
                resize ?
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE :
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        );
    }
    
    /**
     * Panel-to-keyboard changes only the field. With no panel view, nothing changes, not even the
     * state.
     */
    private void applyState(@PanelState int state) {
        if (panelView != null) {
            this.state = state;
            if (state == STATE_PANEL) {
                panelView.setVisibility(View.VISIBLE);
                if (listener != null) listener.onPanelShown();
            } else if (state == STATE_KEYBOARD || this.state == STATE_NONE) {
                panelView.setVisibility(View.GONE);
                if (listener != null) listener.onPanelHidden();
            }
        }
    }
    
    private void setPanelHeight(int panelHeight) {
        if (panelView != null) {
            ViewGroup.LayoutParams layoutParams = panelView.getLayoutParams();
            layoutParams.height = panelHeight;
            panelView.setLayoutParams(layoutParams);
        }
    }
    
    private void showKeyboard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
    
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    /**
     * Throws IllegalArgumentException unless create set the activity and setEditText the EditText;
     * the panel view and listener are optional.
     */
    public PanelSwitchHelper install() {
        if (activity == null) {
            throw new IllegalArgumentException("Activity is null");
        }
        if (editText == null) {
            throw new IllegalArgumentException("EditText is null");
        }
        KeyboardObserver.observe(activity, this);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switchToKeyboard();
                }
                // Returning false lets the EditText still handle the touch, so focus and the
                // cursor behave normally while the tap also switches to the keyboard.
                return false;
            }
        });
        return this;
    }
    
    public PanelSwitchHelper setPanelView(@Nullable View panelView) {
        this.panelView = panelView;
        return this;
    }
    
    public PanelSwitchHelper setEditText(@NonNull EditText editText) {
        this.editText = editText;
        return this;
    }
    
    public PanelSwitchHelper setPanelStateListener(PanelStateListener listener) {
        this.listener = listener;
        return this;
    }
    
    @Override
    public void onKeyboardStateChanged(int height, boolean visible) {
        // Reports equal to keyboardShowing change nothing except the final assignment.
        if (visible) {
            if (!keyboardShowing) {
                if (blockKeyboardEvents) {
                    keyboardShowing = true;
                    return;
                }
                state = STATE_KEYBOARD;
                // The measured height resizes the panel, so opening it from the keyboard covers
                // the same area.
                setPanelHeight(height);
                if (listener != null) listener.onKeyboardStateChanged(height, true);
            }
        } else {
            if (keyboardShowing) {
                if (blockKeyboardEvents) {
                    keyboardShowing = false;
                    return;
                }
                // With the flag set, the hide completes a keyboard-to-panel switch; otherwise the
                // keyboard just closed and the state becomes none.
                if (showPanelAfterHide) {
                    state = STATE_PANEL;
                    setAdjustResize(true);
                    applyState(state);
                } else {
                    state = STATE_NONE;
                }
                if (listener != null) listener.onKeyboardStateChanged(height, false);
            }
        }
        keyboardShowing = visible;
    }
    
    public void reset() {
        transition(STATE_NONE);
    }
    
    public void switchToKeyboard() {
        transition(STATE_KEYBOARD);
    }
    
    public void togglePanel() {
        if (state == STATE_PANEL) {
            transition(STATE_KEYBOARD);
        } else if (state == STATE_KEYBOARD || state == STATE_PANEL_TO_KEYBOARD) {
            transition(STATE_PANEL);
        } else if (state == STATE_NONE) {
            transition(STATE_PANEL);
        }
    }
    
    public boolean handleBackPressed() {
        // Only the panel and panel-to-keyboard states consume back; the keyboard state returns
        // false and leaves back to the caller.
        boolean intercepted = state == STATE_PANEL || state == STATE_PANEL_TO_KEYBOARD;
        if (intercepted) {
            transition(STATE_NONE);
        }
        return intercepted;
    }
    
    public interface PanelStateListener {
        void onPanelShown();
        
        void onKeyboardStateChanged(int keyboardHeight, boolean isShow);
        
        void onPanelHidden();
    }
}
