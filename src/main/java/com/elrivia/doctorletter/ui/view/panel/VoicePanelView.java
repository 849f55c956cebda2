/*
 * Implements a push-to-talk voice panel. Pressing the record image starts the recorder and a 100
 * ms timer. Dragging the finger well above the image switches the panel to a cancel state. Lifting
 * the finger stops the recorder and hands the file path and duration to the
 * RecordFinishedListener, but only if the gesture ended in the recording state and lasted between
 * one second and five minutes. The fields state, elapsedMillis and handler are shared by the touch
 * handler, updateState and timerTask, all on the thread that created the handler. Audio and
 * storage permissions are checked before any recording starts.
 */
package com.elrivia.doctorletter.ui.view.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.chat.ChatCallback;

import app.voice.VoiceRecorder;

import app.util.LoginGuard;
import app.util.ResourceUtil;
import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VoicePanelView extends FrameLayout {

    /* states */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_CANCEL = 2;
    private ImageView recordIv;
    private TextView recordHintTv;
    private RelativeLayout cancelRl;
    private LinearLayout stateLl;
    private ImageView stateIv;
    private TextView lengthTv;
    private TextView operateHintTv;
    /**
     * Drives the hint texts through updateState, and on release decides whether the recording is
     * delivered or discarded.
     */
    private int state = STATE_IDLE;
    private VoiceRecorder recorder;
    private Handler handler;
    ChatCallback panelListener;
    RecordFinishedListener voicePanelListener;
    /**
     * Formats the elapsed milliseconds as minutes:seconds, so 65000 ms shows as 01:05.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Counted in 100 ms ticks by timerTask rather than read from a clock, so it is always a
     * multiple of 100.
     */
    private long elapsedMillis = 0;

    public interface RecordFinishedListener {
        void onRecordFinished(String filePath, long elapsedMillis);
    }

    public VoicePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoicePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoicePanelView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_voice_panel, this);
        // The formatter treats the milliseconds as a point in time, so UTC is needed for 0 ms to
        // show 00:00 instead of being shifted by the local zone offset.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        recordIv = findViewById(R.id.voice_panel_view_record_iv);
        recordHintTv = findViewById(R.id.voice_panel_view_record_hint_tv);
        cancelRl = findViewById(R.id.voice_panel_view_cancel_rl);
        stateLl = findViewById(R.id.voice_panel_view_state_ll);
        stateIv = findViewById(R.id.voice_panel_view_state_iv);
        lengthTv = findViewById(R.id.voice_panel_view_length_tv);
        operateHintTv = findViewById(R.id.voice_panel_view_operate_hint_tv);

        updateState(STATE_IDLE);
        handler = new Handler();

        // Returning true consumes the DOWN event, which is what makes the later MOVE and UP events
        // of the same gesture arrive here.
        recordIv.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(v, event);
                return true;
            }
        });

        // The panel only hides itself when a ChatCallback is set, because that callback must be
        // told the panel closed.
        cancelRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != panelListener) {
                    setVisibility(GONE);
                    panelListener.onPanelClosed();
                }
            }
        });
        recorder = new VoiceRecorder();
    }

    private void handleTouch(View v, MotionEvent event) {
        // Without permission only ACTION_DOWN triggers a request, so one gesture asks once. The
        // cast requires the view's context to be a BaseFragmentActivity; any other context throws
        // ClassCastException.
        if (!LoginGuard.hasAudioPermission()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseFragmentActivity) getContext()).requestAudioPermission();
            }
            return;
        }
        if (!LoginGuard.hasStoragePermission()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ((BaseFragmentActivity) getContext()).requestStoragePermission();
            }
            return;
        }
        // The y coordinate is relative to the touched view's top, so it goes negative once the
        // finger moves above the record image.
        float y = event.getY();
        boolean recordValid = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_RECORDING;
                elapsedMillis = 0;
                updateElapsed(elapsedMillis);
                // Removing any pending tick before posting keeps a single timer chain; two chains
                // would count time twice as fast.
                handler.removeCallbacks(timerTask);
                handler.postDelayed(timerTask, 100);
                recorder.startRecording();
                updateState(state);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel starts only beyond a buffer of a third of the view's height above its
                // top; for a height of 90, y must fall below -30.
                if (y + v.getHeight()/3 < 0) { //给予三分之一缓冲区域
                    state = STATE_CANCEL;
                } else {
                    state = STATE_RECORDING;
                }
                updateState(state);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Read before state is reset, so a release inside the cancel zone discards the
                // recording. The recorder is stopped either way.
                recordValid = state == STATE_RECORDING;
                state = STATE_IDLE;
                String filePath = recorder.stopRecording();
                updateState(state);
                // Stopping the timer here freezes elapsedMillis at the value checked below.
                handler.removeCallbacks(timerTask);

                if(recordValid) {
                    // Exactly 1000 ms (ten ticks) is rejected, so accepted durations run from 1100
                    // ms up to 300000 ms inclusive.
                    if(elapsedMillis <= 1000L) { //最少录一秒
                        ToastUtils.show(R.string.record_time_too_short);
                    } else if(elapsedMillis > 300000L) { //最多录制5分钟
                        ToastUtils.show(R.string.record_time_too_long);
                    } else {
                        // With no RecordFinishedListener the recording is dropped silently and the
                        // panel stays open.
                        if(voicePanelListener != null) {
                            if(null != panelListener) {
                                setVisibility(GONE);
                                panelListener.onPanelClosed();
                            }
                            voicePanelListener.onRecordFinished(filePath, elapsedMillis);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a raw int, so any value other than the three states leaves the views unchanged.
     */
    public void updateState(int state) {
        if (state == STATE_IDLE) {
            recordHintTv.setText(R.string.press_to_talk);
            stateLl.setVisibility(GONE);
        } else if (state == STATE_RECORDING) {
            recordHintTv.setText(R.string.release_to_send);
            stateLl.setVisibility(VISIBLE);
            lengthTv.setVisibility(VISIBLE);
            stateIv.setImageResource(R.mipmap.voice_recording_icon);
            operateHintTv.setText(ResourceUtil.getString(R.string.slide_and_cancel_msg));
        } else if (state == STATE_CANCEL) {
            recordHintTv.setText(R.string.cancel_send);
            stateLl.setVisibility(VISIBLE);
            lengthTv.setVisibility(INVISIBLE);
            stateIv.setImageResource(R.mipmap.voice_cancel_icon);
            operateHintTv.setText(ResourceUtil.getString(R.string.release_finger_and_cancel_msg));
        }
    }

    public void updateElapsed(long millis) {
        lengthTv.setText(timeFormat.format(millis));
    }

    /**
     * Reschedules itself every 100 ms until the release branch removes it, updating the label on
     * each tick.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 100;
            updateElapsed(elapsedMillis);
            handler.postDelayed(timerTask, 100);
        }
    };

    /**
     * Consumes every touch on the panel's own background so it does not reach views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public void setPanelListener(ChatCallback panelListener) {
        this.panelListener = panelListener;
    }

    public void setVoicePanelListener(RecordFinishedListener voicePanelListener) {
        this.voicePanelListener = voicePanelListener;
    }
}
