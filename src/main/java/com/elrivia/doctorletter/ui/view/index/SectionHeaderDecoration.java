/*
 * Adds letter headers to a RecyclerView list using an IndexTable. getItemOffsets reserves header
 * height above each real section start and a thin gap above other items, and onDrawOver paints the
 * headers into that space. The first visible child always gets a sticky header, which the next
 * section's header pushes upward. Until setIndexTable is called, only the thin gaps are applied
 * and nothing is drawn.
 */
package com.elrivia.doctorletter.ui.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.elrivia.doctorletter.R;

import app.util.ResourceUtil;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
  private int itemOffset;
  private int headerHeight;
  private float textSize;
  private TextPaint textPaint;
  private Paint.FontMetrics fontMetrics;
  private Paint backgroundPaint;
  private float textPadding;
  private IndexTable indexTable;

  public SectionHeaderDecoration(Context context) {
    itemOffset = context.getResources().getDimensionPixelOffset(R.dimen.px2);
    headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.px44);
    textSize = context.getResources().getDimensionPixelOffset(R.dimen.px26t);
    // The header is never shorter than the text size.
    headerHeight = (int) Math.max(headerHeight, textSize);
    textPaint = new TextPaint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    textPaint.setAntiAlias(true);
    textPaint.setDither(true);
    textPaint.setColor(Color.BLACK);
    textPaint.setTextSize(textSize);
    fontMetrics = textPaint.getFontMetrics();
    backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setColor(0xfff7f7f7);
    textPadding = ResourceUtil.getDimen(R.dimen.px30);
  }

  private void drawHeader(Canvas c, String title, int left, int top, int right, int bottom) {
    c.drawRect(left, top, right, bottom, backgroundPaint);
    // Placing the baseline one descent above the bottom edge keeps descenders inside the header
    // box.
    c.drawText(title, left + textPadding, bottom - fontMetrics.descent, textPaint);
  }

  public void setIndexTable(IndexTable indexTable) {
    this.indexTable = indexTable;
  }

  /*
    分组的第一项上方留出标题高度，其余项留出分隔线高度
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // A view with no adapter position gives -1, which isSectionHeader reports as a header whenever
    // some letter has no section, since empty letters hold -1.
    int position = parent.getChildAdapterPosition(view);
    if (indexTable != null && indexTable.isSectionHeader(position)) {
      outRect.top = headerHeight;
    } else {
      outRect.top = itemOffset;
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childView = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(childView);
      if (indexTable != null) {
        // The title comes from the child's own position, so the sticky header names the section of
        // the first visible item.
        String groupName = indexTable.getSectionTitle(position);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        if (i == 0) {
          //第一个可见项绘制悬停的标题，下一组开始时随该项底部向上推出
          int top = parent.getPaddingTop();
          if (indexTable.isNextSectionStart(position)) {
            // Example: with headerHeight 44 and no top padding, the first child ends at 30 and the
            // next item starts a section. oldBottom is then -14, so the header covers -14..30 and
            // slides up with the child until the next header takes over.
            int oldBottom = childView.getBottom() - headerHeight;
            if (oldBottom < top) {
              top = oldBottom;
            }
          }
          int bottom = top + headerHeight;
          drawHeader(c, groupName, left, top, right, bottom);
        } else if (indexTable.isSectionHeader(position)) {
          int top = childView.getTop() - headerHeight, bottom = childView.getTop();
          drawHeader(c, groupName, left, top, right, bottom);
        }
      }
    }
  }
}
