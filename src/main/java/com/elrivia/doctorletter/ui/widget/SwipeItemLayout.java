/*
 * onInterceptTouchEvent notices a horizontal drag and onTouchEvent moves the main child by
 * translationX, kept between minus the menu's width and zero, then animates it fully open or
 * closed on release. Both handlers share the down position, the starting translation and the
 * dragging flag. onFinishInflate must find both children before any touch arrives.
 * SwipeItemDecoration draws dividers and puts rows back to closed.
 */
package com.elrivia.doctorletter.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elrivia.doctorletter.R;

/**
 * A list row whose content (child R.id.main) slides left to show the menu under it (child
 * R.id.delete). Past half the menu's width on release it stays open, otherwise it closes.
 */
public class SwipeItemLayout extends FrameLayout {
    private View mainView;
    private View menuView;
    /**
     * The system's minimum finger movement, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Lets a drag that starts on an open row carry on from its offset instead of jumping back to
     * zero.
     */
    private float startTranslation;
    private boolean dragging;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainView = findViewById(R.id.main);
        menuView = findViewById(R.id.delete);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Example: with a menu 200 px wide, an open row records -200 here, and a 50 px
                // move right later gives -150.
                startTranslation = mainView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A drag starts only when the horizontal movement beats both the slop and the
                // vertical movement, so a mostly vertical gesture stays with the list's scrolling.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the RecyclerView from taking the rest of the gesture for its own
                    // scrolling once the row owns it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the children
        // receive ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down that no child consumed arrives here directly, so it reuses the same
                // bookkeeping to give later moves a start point.
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = startTranslation + ev.getX() - downX;
                // Clamp example with a 200 px menu starting closed: a finger at -260 gives x =
                // -260, which is held at -200; +30 is held at 0.
                mainView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, x)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The threshold is half the menu: with 200 px, a translation of -101 opens to
                // -200, while -100 closes to 0.
                boolean open = mainView.getTranslationX() < -menuView.getWidth() / 2f;
                mainView.animate().translationX(open ? -menuView.getWidth() : 0).start();
                break;
        }
        // Claiming every event, the down included, keeps the whole gesture on this row.
        return true;
    }

    public void close() {
        // Jumps straight to closed, with no animation.
        mainView.setTranslationX(0);
    }

    /**
     * A thin line under each row; a row the list lays out again (rebound or recycled) comes back
     * closed.
     */
    public static class SwipeItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int height;

        public SwipeItemDecoration(Context context) {
            // Divider thickness in pixels from the px2 dimension.
            height = context.getResources().getDimensionPixelSize(R.dimen.px2);
            paint.setColor(context.getResources().getColor(R.color.divider));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves the divider's height under each row; onDraw paints into that gap.
            outRect.bottom = height;
            // getItemOffsets runs for a row each time it is laid out, so a rebound or recycled
            // view loses any open swipe here.
            if (view instanceof SwipeItemLayout) {
                ((SwipeItemLayout) view).close();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Spans the list's width inside its horizontal padding, from each child's bottom
                // down through the gap reserved above.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + height, paint);
            }
        }
    }
}
