package com.elrivia.doctorletter.model.data.parse;

/**
 * A server payload that wraps its data with a total count.
 */
public class ServerData<T> {

    private T data;
    private int total;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
