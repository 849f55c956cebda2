/*
 * Stand-in for the com.lljjcoder city picker library, which no registry serves: written from the
 * app's calls only. Gives a WheelView its items, each shown as the item layout with the item's
 * text in the given TextView.
 */
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;
    private final SparseArray<View> views = new SparseArray<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int layoutId) {
        itemResource = layoutId;
        views.clear();
    }

    public void setItemTextResource(int textViewId) {
        itemTextResource = textViewId;
        views.clear();
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public View getItem(int index) {
        View view = views.get(index);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, null);
            ((TextView) view.findViewById(itemTextResource)).setText(String.valueOf(items[index]));
            views.put(index, view);
        }
        return view;
    }
}
