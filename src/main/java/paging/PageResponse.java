/*
 * Carries one page of a paged load: whether it is a refresh, which page it is, and the raw
 * response data. Subclasses derive from that data whether more pages exist, the next page value
 * and the page's items. PagingController reads page and refresh to decide whether to replace or
 * append.
 */
package paging;

import java.util.List;

public abstract class PageResponse<S, T> {

    /**
     * 是否重新加载
     */
    protected boolean refresh;

    /**
     * 当前page
     */
    protected long page;

    /**
     * 取得那些数据
     */
    protected S data;

    public S getData() {
        return data;
    }

    /**
     * 是否还有下一页
     * @return true if has more page, false otherwise.
     */
    public abstract boolean hasMore();

    /**
     * 下一页的page值
     */
    public abstract long getNextPage();

    /**
     * 拿到当前page所有数据
     */
    public abstract List<T> getPageItems();



    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setData(S data) {
        this.data = data;
    }
}
