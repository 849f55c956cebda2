package com.elrivia.doctorletter.model.data.parse;

/**
 * A server payload that wraps its data.
 */
public class ServerData<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
