/*
 * Inflates view_title into itself, sets the title from the XML attribute and forwards clicks on
 * the back image to the most recently set BackCallback. There is only the two-argument
 * constructor, so the view is built from layout XML.
 */
package com.elrivia.doctorletter.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivia.doctorletter.R;

/**
 * A screen's top bar: a back arrow and the title (attribute titleText, or setTitle).
 */
public class TitleView extends RelativeLayout {
    private TextView titleText;
    private BackCallback backCallback;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        titleText = findViewById(R.id.title_view_title_tv);
        findViewById(R.id.title_view_back_iv).setOnClickListener(v -> {
            // With no callback set the back click does nothing; the arrow does not finish the
            // activity by itself.
            if (backCallback != null) {
                backCallback.onBack();
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        titleText.setText(a.getString(R.styleable.TitleView_titleText));
        // getString must run before recycle returns the array to the pool; an unset attribute
        // gives null, which leaves the title empty.
        a.recycle();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackCallback(BackCallback backCallback) {
        this.backCallback = backCallback;
    }

    public interface BackCallback {
        void onBack();
    }
}
