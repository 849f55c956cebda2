package paging;

import java.util.List;

public interface PagedAdapter<T> {

    /**
     * get the count of facade-view list
     */
    int getCount();

    /**
     * replace all data
     */
    void replace(List<T> data);

    /**
     * append data to list
     */
    void append(List<T> data);

}
