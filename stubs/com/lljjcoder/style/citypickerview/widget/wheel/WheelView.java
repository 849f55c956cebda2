/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. A vertical wheel: the current item sits between two lines in the middle, its
 * neighbours above and below under a fading shadow; dragging moves the current item one item
 * height at a time, and each change is told to the changing listeners.
 */
package com.lljjcoder.style.citypickerview.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;
    private float touchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /** A new adapter starts at its first item. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    /** Out-of-range indexes wrap round on a cyclic wheel and are ignored on another. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setLineColorStr(String color) {
        if (!TextUtils.isEmpty(color)) {
            linePaint.setColor(Color.parseColor(color.startsWith("#") ? color : "#" + color));
            invalidate();
        }
    }

    public void setLineWidth(int width) {
        linePaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int itemHeight = getHeight() / visibleItems;
        if (count == 0 || itemHeight == 0) {
            return;
        }
        int top = (getHeight() - itemHeight) / 2;
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = adapter.getItem(index);
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            int saved = canvas.save();
            canvas.translate(0, top + i * itemHeight);
            item.draw(canvas);
            canvas.restoreToCount(saved);
        }
        if (drawShadows) {
            shadowPaint.setShader(new LinearGradient(0, 0, 0, top, 0xF0FFFFFF, 0x60FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, getWidth(), top, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, top + itemHeight, 0, getHeight(), 0x60FFFFFF, 0xF0FFFFFF,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, top + itemHeight, getWidth(), getHeight(), shadowPaint);
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    /**
     * Dragging moves the current item by whole item heights at once, with no smooth scroll, fling
     * or settle animation, unlike the library's wheel, which scrolls through its own scroller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getHeight() / visibleItems;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && itemHeight > 0) {
            int steps = (int) ((touchY - event.getY()) / itemHeight);
            if (steps != 0) {
                touchY -= steps * itemHeight;
                setCurrentItem(currentItem + steps);
            }
        }
        return true;
    }
}
