/*
 * Generic response holder that pairs a payload of any type with an integer status code.
 */
package com.elrivia.doctorletter.bean;

public class BaseResponse<T> {
    public T data;

    public int code;
}
