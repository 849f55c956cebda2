/*
 * Runs a fixed animation of fifteen coins falling down the view. Coin i is drawn only while the
 * time since startRain lies strictly between startDelays[i] and endTimes[i]. During that window it
 * sits at xPercents[i] of the width, and its top moves linearly from 0 to the view height. Each
 * onDraw requests the next frame while animating. The animation stops once duration has passed or
 * on the first frame where no coin is inside its window. playDropSound plays a sound independently
 * of the animation.
 */
package com.elrivia.doctorletter.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elrivia.doctorletter.R;

import app.voice.VoiceCompletionListener;
import app.voice.VoicePlayer;

import app.util.Logger;

public class CoinRainView extends View {

    private Bitmap coinBitmap;
    private Paint paint;
    private long startTime = 0;
    private boolean animating = false;
    /**
     * Hard upper bound on the animation; it also ends earlier on any frame with no coin in flight.
     */
    private long duration = 8000; //8 seconds

    /**
     * These three arrays are read in parallel by index and sized by startDelays.length, so all
     * three must keep the same length.
     */
    private long[] startDelays = {0, 500,   500,   1000, 1000, 1500, 1500, 2000,   2500,   2000, 3000, 3000, 3000, 3500, 4000};
    private long[] endTimes =    {2000, 1500, 2500, 3000, 1500, 2500, 2000, 2500,   4500,   4000, 4000, 3500, 4000, 4500, 4500};
    private int[] xPercents =    {50,   70,     80,   20,   20,   50,   50,    70,  10,     40,   80,   30,   20,   60,   35};

    public CoinRainView(Context context) {
        this(context, null);
    }

    public CoinRainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        coinBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_coin);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void startRain() {
        // Calling this again while animating restarts the timeline from zero.
        startTime = System.currentTimeMillis();
        animating = true;
        invalidate();
    }

    public void playDropSound() {
        VoicePlayer.playAsset("coin_drop_on_concrete.mp3", new VoiceCompletionListener() {
            @Override
            public void onFinished() {
                Logger.debug("============voice play end 2 : " + System.currentTimeMillis());
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!animating) {
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        if(time >= duration) {
            animating = false;
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Coins are drawn square, at a tenth of the canvas width.
        int coinSize = width / 10;
        boolean noneInMove = true;
        for (int i = 0; i < startDelays.length; i++) {
            long startTime = startDelays[i];
            long endTime = endTimes[i];
            if(time > startTime && time < endTime) {
                noneInMove = false;
                // The coin is centred on its x percentage; for width 1000 and 50 percent, coinSize
                // is 100 and left is 450.
                int left = xPercents[i] * width / 100 - coinSize / 2;
                // Linear progress through the coin's window; with height 1600 and a window of 0 to
                // 2000 ms, at 1000 ms the top is 800, and it reaches the bottom edge at endTime.
                int top = (int)((time - startTime) * height / (endTime - startTime));
                canvas.drawBitmap(coinBitmap,
                        new Rect(0, 0, coinBitmap.getWidth(), coinBitmap.getHeight()),
                        new Rect(left, top, left + coinSize, top + coinSize),
                        paint);
            }
        }
        if(noneInMove) {
            animating = false;
        }
        // Also runs on the frame that clears animating; the next onDraw then returns early and
        // stops the frame loop.
        postInvalidate();
    }
}
