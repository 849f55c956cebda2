/*
 * Arranges children left to right and wraps to a new row whenever the next child plus its
 * horizontal margins would exceed the width minus padding. onMeasure applies that rule to find the
 * widest row and the summed row heights when it is not given an exact size. onLayout repeats the
 * same row breaking on the measured sizes, records each row's views, height and width in lines,
 * lineHeights and lineWidths, and then positions every row according to alignment. Both passes
 * cast child params to MarginLayoutParams, which the generateLayoutParams overrides guarantee.
 */
package com.elrivia.doctorletter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用流式布局（可包裹）
 */
public class FlowLayout extends ViewGroup {

    private static final String TAG = "FlowLayout";

    // 左对齐
    private static final int ALIGN_LEFT = -1;
    /**
     * 居中对齐
     */
    private static final int ALIGN_CENTER = 0;
    /**
     * 右对齐
     */
    private static final int ALIGN_RIGHT = 1;

    /**
     * 保存每一行的view
     */
    protected List<List<View>> lines = new ArrayList<>();
    /**
     * 保存每一行的高度
     */
    protected List<Integer> lineHeights = new ArrayList<>();
    /**
     * 保存每一行的宽度
     */
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * 默认左对齐
     */
    private int alignment = ALIGN_LEFT;

    /**
     * 保存当前行的view
     */
    private List<View> currentLine = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This and the two overrides below make every child carry MarginLayoutParams, whether it is
     * added without params, inflated from XML or given plain params, so the casts in onMeasure and
     * onLayout succeed.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams
            (AttributeSet attrs) {
        return new MarginLayoutParams(getContext(),
                attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    // 测量到子元素的宽高, 然后根据子元素的宽高排列子元素位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 清空子元素集合
        lines.clear();
        // The row lists are rebuilt on every layout pass, so they are cleared to stop rows from
        // earlier passes piling up.
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // This is the full width including padding; the row limit below subtracts both paddings.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历子元素
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 如果该子元素不显示
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 如果要放下子元素, 则需要换行
            if (lineWidth + childWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 记录这一行所有的view以及最大高度
                lineHeights.add(lineHeight);
                // The finished row list is stored and a fresh list is created below, so stored
                // rows are never changed afterwards. A first child wider than the limit also takes
                // this branch and records an empty row of height 0, which adds no offset.
                lines.add(currentLine);
                lineWidths.add(lineWidth);
                // 初始化行宽
                lineWidth = 0;
                // 将当前高加当前行的顶部边距和底部边距
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // 从新实例化当前行的view存放集合
                currentLine = new ArrayList<>();
            }

            // Example: with 300 px available, children of 100 and 150 px with 10 px side margins
            // take 120 and 170 px, a total of 290 that fits; a next child of 70 px would make 360
            // and wrap.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);

        }

        // 将最后一行增加到lines和对应的高度与宽度
        lineHeights.add(lineHeight);
        // The last row is always added, so a layout with no visible children still ends up with
        // one empty row.
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();

        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {

            // 每一行所有的view
            currentLine = lines.get(i);
            // 当前行view的高度
            lineHeight = lineHeights.get(i);
            //当前行view的宽度
            lineWidth = lineWidths.get(i);

            // Example for centring: with width 400, padding 20 on each side and a row width of
            // 200, left becomes (400 - 200) / 2 + 20 = 120.
            switch (alignment) {
                // 左对齐
                case ALIGN_LEFT:
                    left = getPaddingLeft();
                    break;
                // 居中对齐
                case ALIGN_CENTER:
                    left = (width - lineWidth) / 2 + getPaddingLeft();
                    break;

                case ALIGN_RIGHT:
                    left = width - lineWidth + getPaddingLeft();
                    break;
            }

            // 遍历当前行view
            for (int j = 0; j < currentLine.size(); j++) {

                View child = currentLine.get(j);

                // 判断是否显示
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // left和top为该view的最左和顶部
                int childLeft = left + lp.leftMargin;
                // Every child is placed at the row's top plus its own top margin, so children
                // shorter than the row stay top-aligned.
                int childTop = top + lp.topMargin;
                int childRight = childLeft + child.getMeasuredWidth();

                int childBottom = childTop + child.getMeasuredHeight();

                // 为子元素进行布局
                child.layout(childLeft, childTop, childRight, childBottom);

                // 叠加该子元素在屏幕上的偏移量
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            }

            // 叠加每一行的高度
            top += lineHeight;

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;

        int height = 0;

        int lineWidth = 0;

        int lineHeight = 0;

        int cCount = getChildCount();


        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // 如果该子元素不显示
            if (child.getVisibility() == View.GONE) {
                // 如果是最后一个子元素, 则直接计算宽度和高度
                if (i == cCount - 1) {
                    // A GONE last child skips the final-row step at the end of the loop, so the
                    // open row is closed here instead.
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            // 测量子view的宽高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // 获取子view的布局参数
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // 子view的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子view的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;


            // 如果宽度和大于流式布局的宽度, 则代表需要换行
            // getPaddingLeft() + getPaddingRight():宽度需要减去该viewGroup左右的padding
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {

                // On a wrap, the previous row's width and height are folded in and this child
                // starts the new row.
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;

            } else {
                // 记录viewGroup的宽高
                lineWidth += childWidth;

                lineHeight = Math.max(lineHeight, childHeight);

            }

            // 最后一个子元素
            if (i == cCount - 1) {

                // The final row is closed only on the last index, because no later child will
                // trigger a wrap.
                width = Math.max(width, lineWidth);

                height += lineHeight;

            }

        }

        // An EXACTLY spec keeps the given size; otherwise the content size plus padding is used,
        // so a widest row of 290, rows of 50 and 40 and padding of 10 on each side give 310 by
        // 110.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft()
                        + getPaddingRight(),

                heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop()
                        + getPaddingBottom()
        );

    }


}
