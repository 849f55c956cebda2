// TODO([profile])
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    public ArrayWheelAdapter(Context context, T[] items) {
    }

    public void setItemResource(int layoutId) {
    }

    public void setItemTextResource(int textViewId) {
    }
}
