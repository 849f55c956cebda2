/*
 * On every scroll callback it reports the first visible adapter position to the top watcher and
 * the last to the bottom watcher. This happens only when the layout manager is a
 * LinearLayoutManager, which includes its GridLayoutManager subclass; other managers get no
 * reports. The two watchers are optional and set independently, and each hears of every scroll
 * even when its position has not changed.
 */
package com.elrivia.doctorletter.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells its watchers the first and last visible positions as it scrolls.
 */
public class PosWatcherRecyclerView extends RecyclerView {
    private TopWatcher topWatcher;
    private BottomWatcher bottomWatcher;

    public PosWatcherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            if (topWatcher != null) {
                // With no visible items these finders return RecyclerView.NO_POSITION (-1), so
                // watchers must accept -1.
                topWatcher.onPositionChanged(manager.findFirstVisibleItemPosition());
            }
            if (bottomWatcher != null) {
                bottomWatcher.onPositionChanged(manager.findLastVisibleItemPosition());
            }
        }
    }

    public void setTopWatcher(TopWatcher topWatcher) {
        this.topWatcher = topWatcher;
    }

    public void setBottomWatcher(BottomWatcher bottomWatcher) {
        this.bottomWatcher = bottomWatcher;
    }

    public interface TopWatcher {
        void onPositionChanged(int position);
    }

    public interface BottomWatcher {
        void onPositionChanged(int position);
    }
}
