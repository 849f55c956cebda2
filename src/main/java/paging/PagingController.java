/*
 * Drives paged loading for a list. Scroll watchers and refresh layouts call the abstract loadPage,
 * and the subclass reports back through onPageLoaded, or through finishLoading when no page
 * arrives. The loading flag blocks further scroll-triggered loads until one of those calls clears
 * it. hasMore, currentPage and nextPage are all taken from the last response.
 */
package paging;

import android.support.v4.widget.SwipeRefreshLayout;

import com.elrivia.doctorletter.ui.view.PosWatcherRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class PagingController<T> {

    private PagedAdapter<T> adapter;

    /**
     * This is the distance from either end at which a scroll triggers a load. At 0 the top watcher
     * needs y below 0, and the bottom watcher needs y above the item count.
     */
    private int threshold = 0;

    private boolean loading = false;

    private boolean hasMore = true;

    private long currentPage;

    private long nextPage;

    public PagingController() {
        currentPage = 0L;
        nextPage = 0L;
    }

    public void setThreshold(int count) {
        threshold = count;
    }



    /**
     * 实际的加载数据
     */
    protected abstract void loadPage(long page, long nextPage, boolean refresh);

    /**
     * 完成加载
     */
    public void finishLoading() {
        loading = false;
    }


    /**
     * This is called for every position change before any guard, so subclasses see scrolls even
     * while loading or with no adapter.
     */
    protected void onScrolled(int y) {
        // do nothing.
    }

    public void bindTopWatcher(PosWatcherRecyclerView view) {
        view.setTopWatcher(new PosWatcherRecyclerView.TopWatcher() {
            @Override
            public void onPositionChanged(int y) {
                onScrolled(y);

                if (adapter == null || !hasMore || loading) {
                    return;
                }

                if (y < threshold) {
                    loading = true;
                    loadPage(currentPage, nextPage, false);
                }
            }
        });
    }

    public void bindBottomWatcher(PosWatcherRecyclerView view) {
        view.setBottomWatcher(new PosWatcherRecyclerView.BottomWatcher() {
            @Override
            public void onPositionChanged(int y) {
                onScrolled(y);

                if (adapter == null || !hasMore || loading) {
                    return;
                }

                // With 20 items and a threshold of 5, a load starts once y exceeds 15.
                if (y > adapter.getCount() - threshold) {
                    loading = true;
                    loadPage(currentPage, nextPage, false);
                }
            }
        });
    }

    public void setAdapter(PagedAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void onPageLoaded(PageResponse<?, T> response) {
        loading = false;
        hasMore = response.hasMore();
        currentPage = response.page;
        nextPage = response.getNextPage();

        // A refresh replaces the list even with zero items, which clears it. An empty non-refresh
        // page leaves the list untouched, and null items change nothing.
        if (adapter != null && response.getPageItems() != null
                && (response.refresh || !response.getPageItems().isEmpty())) {
            if (response.refresh) {
                adapter.replace(response.getPageItems());
            } else {
                adapter.append(response.getPageItems());
            }
        }
    }

    public void bindPtrLayout(PtrFrameLayout ptrLayout) {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading = true;
                // A refresh always asks for page 0, whatever paging state is stored.
                loadPage(0, 0, true);
            }
        });
    }


    public void bindSwipeRefresh(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading = true;
                loadPage(0, 0, true);
            }
        });
    }
}
