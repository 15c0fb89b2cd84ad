/*
 * Draws a horizontal progress bar whose value is printed as an integer plus a suffix just above a
 * bar that runs along the bottom edge. Layout callbacks store the view size in the inherited width
 * and height fields through setSize, and onDraw reads those fields together with the inherited
 * min, max and progress to place both the bar and the label. A single fill Paint is shared by the
 * track and the progress strip, so its colour is reset before each of the two rectangles.
 */
package cn.valsaro.valsaro.common.widget.nbprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class NbNumProgress extends NbProgressBar {

  public NbNumProgress(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  public NbNumProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public NbNumProgress(Context context) {
    super(context);
    init(context, null, 0);
  }

  @Override
  protected void setSize(int w, int h) {
    // Stores the size in the fields onDraw reads; onSizeChanged is the only caller shown.
    mWidth = w;
    mHeight = h;
  }

  @Override
  public void init(Context context, AttributeSet attrs, int defStyleAttr) {
    super.init(context, attrs, defStyleAttr);
    // The paint is built after super.init so it picks up the background colour and stroke width
    // that are present once the base class has initialised.
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setColor(mBackgroundColor);
    mPaint.setStrokeWidth(mStrokeWidth);
    mPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float width = mWidth;
    // Maps progress linearly onto the width, e.g. min 0, max 100, progress 25 on a 400 px view
    // gives 100 px.
    float progressLoc = (mProgress - mMin) * mWidth / (mMax - mMin);
    float x = 0;
    String text_content = ((int) getProgress()) + getSuffixText();
    if (!TextUtils.isEmpty(text_content)) {
      float roundHeight = mHeight - mStrokeWidth - mTextPaint.descent()
          - (mTextPaint.descent() - mTextPaint.ascent());
      // Right-align the text to the progress end, but never let it start before 0
      if (progressLoc >= mTextPaint.measureText(text_content)) {
        // With progressLoc 100 and a label 30 px wide, x becomes 70, so the label's right edge
        // meets the end of the filled strip.
        x = progressLoc - mTextPaint.measureText(text_content);
      } else {
        x = 0;
      }
      // The baseline sits one descent above the bar, so the glyph descenders end right where the
      // bar's top edge begins.
      canvas.drawText(text_content, x, mHeight - mStrokeWidth - mTextPaint.descent(), mTextPaint);
    }
    mPaint.setColor(mBackgroundColor);
    // The track is drawn first across the full width, and the progress strip is painted over it.
    canvas.drawRect(0, mHeight - mStrokeWidth, width, mHeight, mPaint);
    //绘制进度
    mPaint.setColor(mProgressColor);

    canvas.drawRect(0, mHeight - mStrokeWidth, progressLoc, mHeight, mPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Takes the sizes straight from the specs, whatever their mode, so the view fills what its
    // parent offers.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    setSize(w, h);
  }


}
