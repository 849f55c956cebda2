/*
 * Draws the 27 index letters in a vertical strip and marks a highlighted letter with a circle.
 * Touch events map the finger's height to a letter index and report it through
 * OnIndexChangeListener, with the second argument true only when the finger lifts.
 * setHighLightIndex lets the list drive the highlight instead, and the highlight survives
 * recreation through the saved state bundle.
 */
package com.elrivia.doctorletter.ui.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//字母索引，类似通讯录右侧快速定位栏目
public class IndexView extends View {
  //没有选中任何索引项时的位置值
  private static final int NO_INDEX = -1;

  private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

  //当前选中的索引位置
  private int highlightIndex = NO_INDEX;
  /**
   * True from ACTION_DOWN until UP or CANCEL; while it is set, onDraw puts the circle at touchY
   * rather than at highlightIndex.
   */
  private boolean touching = false;
  private float touchY = 0f;
  private OnIndexChangeListener indexChangeListener;

  public IndexView(Context context) {
    super(context);
    initPaint(context);
  }

  public IndexView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  public IndexView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint(context);
  }

  private void initPaint(Context context) {
    paint.setTypeface(Typeface.DEFAULT_BOLD);
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    paint.setXfermode(xfermode);
    paint.setDither(true);
    paint.setAntiAlias(true);
  }
  /*
    根据触摸点的Y值计算所在的索引位置newIndex，顶部和底部各留出半个索引项的高度。
    按下时标记为触摸中并通知当前选中位置；移动时记录触摸点并重绘，位置改变时通知；
    抬起时结束触摸，选中newIndex并重绘，通知时第二个参数为true。
   */

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getAction();
    float finalY = event.getY();
    float halfItemHeight = getHeight() / (IndexTable.LETTERS.length * 2.0f);
    if (finalY < halfItemHeight) {
      finalY = halfItemHeight;
    }
    if (finalY > getHeight() - halfItemHeight) {
      finalY = getHeight() - halfItemHeight;
    }
    // With a height of 540, each item is 20 high and y is clamped to 10..530; 530/540*27 truncates
    // to 26, so the computed index stays within 0..26.
    int newIndex = (int) ((finalY / getHeight()) * IndexTable.LETTERS.length);
    switch (action) {
      // DOWN falls through into default, which reports the existing highlight unchanged. DOWN
      // neither records touchY nor redraws, so the circle first follows the finger on the first
      // MOVE.
      case MotionEvent.ACTION_DOWN:
        touching = true;
      default:
        if (indexChangeListener != null && highlightIndex >= 0 && highlightIndex < IndexTable.LETTERS.length) {
          indexChangeListener.onIndexChanged(highlightIndex, false);
        }
        break;
      case MotionEvent.ACTION_UP:
        touching = false;
        highlightIndex = newIndex;
        invalidate();
        if (indexChangeListener != null && highlightIndex >= 0 && highlightIndex < IndexTable.LETTERS.length) {
          indexChangeListener.onIndexChanged(highlightIndex, true);
        }
        break;
      // highlightIndex keeps the value from the last MOVE; with touching cleared, the circle moves
      // to that letter without a listener call.
      case MotionEvent.ACTION_CANCEL:
        touching = false;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        touchY = finalY;
        invalidate();
        if (highlightIndex != newIndex) {
          highlightIndex = newIndex;
          if (indexChangeListener != null && highlightIndex >= 0 && highlightIndex < IndexTable.LETTERS.length) {
            indexChangeListener.onIndexChanged(highlightIndex, false);
          }
        }
        break;
    }
    return true;
  }

  /*
    先绘制所有字母，再在触摸点或选中位置绘制圆形背景。
    画笔使用XOR混合模式，圆形与字母重叠的部分会被镂空。
  */

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    // Integer division leaves any remainder of the height unused at the bottom, while touch
    // mapping uses the float height.
    int itemHeight = height / IndexTable.LETTERS.length;
    // The separate layer makes the XOR circle combine only with the letters drawn inside it;
    // restoreToCount then composites the layer onto the canvas.
    int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
    paint.setTextSize(Math.min(width, itemHeight) * 0.6f);
    for (int i = 0; i < IndexTable.LETTERS.length; i++) {
      paint.setColor(Color.parseColor("#5a5a5a"));
      float posX = (width / 2) - (paint.measureText(IndexTable.LETTERS[i]) / 2);
      Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
      // fontMetrics.top is negative, so this centers the glyph box in the item; with itemHeight
      // 20, top -10 and bottom 3, the baseline sits 13 pixels into the item.
      int posY = (i * itemHeight) + ((itemHeight - fontMetrics.bottom - fontMetrics.top) / 2);
      canvas.drawText(IndexTable.LETTERS[i], posX, posY, paint);
    }
    if (!touching) {
      if (highlightIndex != NO_INDEX) {
        paint.setColor(Color.parseColor("#64cb76"));
        // The radius is three eighths of the width, so the circle spans three quarters of the
        // strip.
        canvas.drawCircle(width / 2, (highlightIndex * itemHeight) + (itemHeight / 2), width * 3 / 8, paint);
      }
    } else {
      paint.setColor(Color.parseColor("#64cb76"));
      canvas.drawCircle(width / 2, touchY, width * 3 / 8, paint);
    }
    canvas.restoreToCount(layerId);
  }

  /*
    高亮值是highlightIndex，所以重写保存和恢复方法即可。
   */

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // The keys must match those written in onSaveInstanceState; a state that is not a Bundle
      // passes straight to the superclass.
      highlightIndex = bundle.getInt("position");
      state = bundle.getParcelable("superState");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable("superState", super.onSaveInstanceState());
    bundle.putInt("position", highlightIndex);
    return bundle;
  }

  /*
    由外部设置选中位置，设置为非触摸状态后重绘。
   */

  public void setHighLightIndex(int pos) {
    // Clearing touching makes onDraw use highlightIndex. No listener is notified, and NO_INDEX
    // removes the circle.
    touching = false;
    highlightIndex = pos;
    invalidate();
  }

  public void setIndexChangeListener(OnIndexChangeListener indexChangeListener) {
    this.indexChangeListener = indexChangeListener;
  }

  public interface OnIndexChangeListener {
    /**
     * changed is true only for ACTION_UP; DOWN, MOVE and other actions except CANCEL pass false.
     */
    void onIndexChanged(int pos, boolean changed);
  }
}
