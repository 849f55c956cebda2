// TODO([profile])
package com.lljjcoder.style.citypickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

public class WheelView extends View {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCyclic(boolean cyclic) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
    }

    public void setCurrentItem(int index) {
    }

    public int getCurrentItem() {
        return 0;
    }

    public void setVisibleItems(int count) {
    }

    public void setDrawShadows(boolean drawShadows) {
    }

    public void setLineColorStr(String color) {
    }

    public void setLineWidth(int width) {
    }
}
