/*
 * Lets the user draw a track by touch and keeps it as a list of TrackPoint vertices plus a list of
 * marker points. It renders through an off-screen ARGB bitmap that onDraw copies to the screen.
 * onTouchEvent reads the mode and draw style from DrawStateManager on every event, and in mode 1
 * routes presses through onTouchDown, onTouchMove and onTouchUp, which extend trackPath and commit
 * finished segments to cacheCanvas. When mode is 2, needsRedraw is set or the scale has changed,
 * onDraw rebuilds the bitmap and calls applyTransform, which scales or pans every stored point
 * before redrawTrack rebuilds the path. fitToView centres the points and derives a new scale,
 * which it also publishes to DrawStateManager.
 */
package cn.valsaro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valsaro.valsaro.draw.Geometry;
import cn.valsaro.valsaro.draw.TrackPoint;
import cn.valsaro.valsaro.ui.DrawStateManager;

import java.util.ArrayList;
import java.util.List;

public class TrackDrawView extends View
{
    // 轨迹为红色，绘制的点为黑色
    public  Paint trackPaint, highlightPaint;

    /**
     * bitmapPaint copies the cache bitmap to the screen; pointPaint draws the marker circles, and
     * its color is switched to red for the start marker and back to black.
     */
    private Paint bitmapPaint, pointPaint;

    /**
     * Off-screen bitmap that holds committed segments and markers; its size is taken from
     * canvasWidth and canvasHeight when it is created, so the one made in init uses the 1440 by
     * 1872 defaults before onMeasure runs.
     */
    private Bitmap cacheBitmap;

    private Canvas cacheCanvas;

    /**
     * Vertices from which redrawTrack rebuilds the path; index 0 is the start point used by
     * snapToStart, and every entry is moved by applyTransform and fitToView.
     */
    private ArrayList trackPoints;

    /**
     * Points drawn as circles in onDraw, element 0 in red and the rest in black; one is added when
     * a new track is pressed and one per release that moves away from lastPoint.
     */
    private ArrayList markerPoints;

    /**
     * trackPath holds the segment being drawn live or, after redrawTrack, the whole rebuilt track;
     * pendingPath is only allocated.
     */
    private Path trackPath, pendingPath;

    // 坐标点的半径
    public  float pointRadius;

    /**
     * Mutable points reused across events: touchPoint is the latest touch, anchorPoint the pan
     * reference in mode 2, lastPoint the end of the last committed segment and smoothPoint the
     * running start of the current curve.
     */
    private TrackPoint touchPoint, anchorPoint, tempPoint, lastPoint, smoothPoint;

    /**
     * Defaults used until onMeasure replaces them with the measured spec sizes; half of each is
     * the centre for scaling and fitting.
     */
    private int canvasWidth = 1440, canvasHeight = 1872;

    /**
     * Padding subtracted from the canvas size when fitToView compares the track extent with the
     * visible area.
     */
    private int margin = 200;

    /**
     * needsRedraw forces onDraw to rebuild the cache; startNewTrack makes the next mode 1 press
     * clear the lists, and it is cleared on release; firstSegment makes the next curve start at
     * lastPoint.
     */
    private boolean needsRedraw = true, startNewTrack = true, firstSegment = true;

    /**
     * scale is the requested value and cachedScale the one the stored points reflect; onDraw
     * rebuilds while they differ and then copies scale into cachedScale.
     */
    private float cachedScale = 0.1f, scale = 0.1f;

    /**
     * Copied from DrawStateManager on each touch event: mode 1 draws and mode 2 pans, while
     * drawStyle 1 makes straight lines and drawStyle 2 quadratic curves.
     */
    private int mode, drawStyle;

    public TrackDrawView(Context context) {
        this(context, null);
    }

    public TrackDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Creates the paints, empty paths, first cache bitmap and reusable points; it runs once
     * through the three-argument constructor, which the other two delegate to.
     */
    private void init(){

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6);
        trackPaint.setColor(Color.RED);

        pointPaint = new Paint();
        pointPaint.setColor(Color.BLACK);
        pointPaint.setStrokeWidth(5);
        pointRadius = 20;

        highlightPaint = new Paint();
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(7);
        highlightPaint.setColor(Color.YELLOW);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);

        trackPath = new Path();
        pendingPath = new Path();

        cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        trackPoints = new ArrayList(0);
        markerPoints = new ArrayList(0);

        touchPoint = new TrackPoint(0, 0);
        anchorPoint = new TrackPoint(0, 0);
        lastPoint = new TrackPoint(0, 0);
        tempPoint = new TrackPoint(0, 0);
        smoothPoint = new TrackPoint(0, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 锁定模式、需要重绘或缩放比例变化时,重建缓存位图并重新绘制轨迹
        if (mode == 2 || needsRedraw || cachedScale != scale) {
            // A blank bitmap replaces the old one, so applyTransform and redrawTrack must repaint
            // every stored segment onto it before it is shown.
            cacheBitmap = null;
            cacheCanvas = null;
            cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);

            applyTransform();
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            needsRedraw = false;
            // Recording the scale here lets later frames take the fast path until setScale or
            // fitToView changes scale again.
            cachedScale = scale;
        } else {
            // Fast path: the bitmap holds committed segments, and trackPath, drawn on top, holds
            // the stroke in progress.
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(trackPath, trackPaint);
        }

        // 绘制起始点(红色)与其余的点(黑色)
        if (markerPoints.size() > 0) {
            // Markers go onto both cacheCanvas and the screen canvas, so they also stay in the
            // bitmap that the fast path reuses.
            pointPaint.setColor(Color.RED);
            cacheCanvas.drawCircle(((TrackPoint) markerPoints.get(0)).x, ((TrackPoint) markerPoints.get(0)).y, pointRadius, pointPaint);
            canvas.drawCircle(((TrackPoint) markerPoints.get(0)).x, ((TrackPoint) markerPoints.get(0)).y, pointRadius, pointPaint);
            pointPaint.setColor(Color.BLACK);

            if (markerPoints.size() > 1) {
                // A subList view starting at index 1, so the start marker is not repainted in
                // black.
                List pointRange = markerPoints.subList(1, markerPoints.size());
                for (TrackPoint point: (List<TrackPoint>)pointRange) {
                    cacheCanvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
                    canvas.drawCircle(point.x, point.y, pointRadius, pointPaint);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchPoint is overwritten in place on every event, so the handlers and applyTransform
        // always see the latest position.
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();

        // Reading these on each event lets a change in DrawStateManager take effect on the next
        // touch.
        mode = DrawStateManager.getInstance().getMode();
        drawStyle = DrawStateManager.getInstance().getDrawStyle();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 绘图模式:画点与线
                if (mode == 1)
                    onTouchDown();

                // 锁定模式,触屏位置即为锚点坐标
                else if (mode == 2)
                    anchorPoint.set(touchPoint);

                // In mode 2, anchorPoint was just set to the press position, so the pan that
                // applyTransform computes in the coming onDraw starts at zero.
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1)
                    onTouchMove();
                else if (mode == 2) {
                }

                // In mode 2 nothing moves here: the next onDraw pans through applyTransform, using
                // the updated touchPoint against anchorPoint.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == 1)
                    onTouchUp();

                invalidate();
                break;
        }
        // Returning true claims the gesture so that MOVE and UP events keep arriving; any other
        // action still triggers this redraw.
        invalidate();
        return true;
    }


    /**
     * Only while startNewTrack is set does a press clear both lists and record the start point,
     * which is painted red at once; later presses just reset firstSegment, so the stroke continues
     * from lastPoint.
     */
    private void onTouchDown() {
        firstSegment = true;
        if (startNewTrack) {
            trackPoints.clear();
            markerPoints.clear();
            trackPath.moveTo(touchPoint.x, touchPoint.y);

            lastPoint.set(touchPoint);
            pointPaint.setColor(Color.RED);
            cacheCanvas.drawCircle(touchPoint.x, touchPoint.y, pointRadius, pointPaint);

            trackPoints.add(new TrackPoint(touchPoint.x, touchPoint.y));
            markerPoints.add(new TrackPoint(touchPoint));
        }
    }


    /**
     * Straight style rebuilds trackPath on every move as one rubber-band line from lastPoint to
     * the finger, without storing vertices.
     */
    private void onTouchMove() {
        if (drawStyle == 1) {
            // 从上一个点到手指位置画直线
            trackPath.reset();
            trackPath.moveTo(lastPoint.x, lastPoint.y);
            trackPath.lineTo(touchPoint.x, touchPoint.y);
        }

        else if (drawStyle == 2) {
            // 平滑曲线从上一个点开始
            if (firstSegment) {
                // Example: lastPoint (0,0) and a touch at (10,0) give distance 10, so a curve with
                // control (5,0) goes to (10,0), that point is added and smoothPoint becomes
                // (10,0).
                smoothPoint.set(lastPoint);
                firstSegment = false;
            }

            // 若最新坐标与平滑前起点距离小于2个像素，则不绘制
            if (Geometry.distance(touchPoint, smoothPoint) >= 2) {
                // Moves closer than 2 to smoothPoint are skipped, so jitter adds no tiny segments
                // or vertices.
                float currentX = (touchPoint.x + smoothPoint.x)/2,
                        currentY = (touchPoint.y + smoothPoint.y)/2;
                trackPath.moveTo(smoothPoint.x, smoothPoint.y);

                // 以两点的中点为控制点画二次贝塞尔曲线
                trackPath.quadTo(currentX,
                                 currentY,
                                 touchPoint.x,
                                 touchPoint.y);

                smoothPoint.set(touchPoint);
                trackPoints.add(new TrackPoint(touchPoint.x, touchPoint.y));
            }
        }
    }



    /**
     * The end point is first snapped to the start if close; then, if it differs from lastPoint,
     * the segment is committed to cacheCanvas and the end becomes lastPoint, a vertex and a black
     * marker. startNewTrack is cleared on every release, so later presses extend this track until
     * resetState.
     */
    private void onTouchUp() {
        snapToStart();
        if(!touchPoint.isSameAs(lastPoint)) {
            if (drawStyle == 1) {
                cacheCanvas.drawLine(lastPoint.x, lastPoint.y, touchPoint.x, touchPoint.y, trackPaint);
            } else if (drawStyle == 2) {
                // If no move was accepted during this stroke, the last curve starts from lastPoint
                // rather than a stale smoothPoint.
                if (firstSegment)
                    smoothPoint.set(lastPoint);
                trackPath.moveTo(smoothPoint.x, smoothPoint.y);

                // 以两点的中点为控制点画最后一段二次贝塞尔曲线
                float currentX = (touchPoint.x + smoothPoint.x)/2,
                      currentY = (touchPoint.y + smoothPoint.y)/2;
                trackPath.quadTo(currentX,
                                 currentY,
                                 touchPoint.x,
                                 touchPoint.y);
                cacheCanvas.drawPath(trackPath, trackPaint);

            }
            lastPoint.set(touchPoint);
            pointPaint.setColor(Color.BLACK);

            // Restarting trackPath at the new end keeps the fast path in onDraw from painting the
            // committed segment again.
            trackPath.reset();
            trackPath.moveTo(touchPoint.x, touchPoint.y);

            trackPoints.add(new TrackPoint(touchPoint.x, touchPoint.y));
            markerPoints.add(new TrackPoint(touchPoint));
        }
        startNewTrack = false;
        firstSegment = true;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the sizes are stored; the bitmap keeps its old size until onDraw or resetState
        // creates a new one.
        canvasWidth = MeasureSpec.getSize(widthMeasureSpec);
        canvasHeight = MeasureSpec.getSize(heightMeasureSpec);
    }



    // 若抬起位置与起始点相近,则吸附到起始点,让用户更易于闭合路径
    private void snapToStart() {
        // A release within 40 of trackPoints[0], as measured by Geometry.distance, is replaced by
        // that exact point, so the loop closes.
        if (trackPoints.size() > 0) {
            TrackPoint firstPoint = (TrackPoint)trackPoints.get(0);

            if (Geometry.distance(firstPoint, touchPoint) <= 40)
                touchPoint.set(firstPoint);
        }
    }


    /**
     * Only stores the value; onDraw sees it differ from cachedScale and runs applyTransform.
     */
    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }



    public void clearDrawing()
    {
        // Does nothing while trackPoints is empty.
        if(trackPoints.size() > 0)
            resetState();
    }



    /**
     * Clear the state values,and reset trackPaths with empty
     */
    private void resetState()
    {
        needsRedraw = true;
        pointRadius = 20f;
        // mode is set only locally; onTouchEvent reads it again from DrawStateManager on the next
        // touch.
        mode = 1;
        smoothPoint = new TrackPoint(0, 0);
        firstSegment = true;

        startNewTrack = true;
        tempPoint = new TrackPoint(0, 0);

        trackPath = new Path();
        trackPoints.clear();
        markerPoints.clear();

        cacheBitmap = null;
        cacheCanvas = null;
        // The new blank bitmap at the current size erases every painted segment and marker.
        cacheBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        invalidate();
    }



    /**
     * 缩放比例变化时,以画布中心为中心缩放所有点;
     * 锁定模式下,按手指相对锚点的移动平移所有点,然后重建路径.
     **/
    public void applyTransform() {
        // Points move only when there are at least two vertices; otherwise the method goes
        // straight to redrawTrack.
        if (trackPoints.size() > 1) {
            if (cachedScale != scale) {
                // Points scale about the canvas centre: with cachedScale 0.1, scale 0.2 and width
                // 1440, an x of 920 becomes (920-720)*0.5+720 = 820.
                float cachedToScaleFactor = cachedScale/scale;

                for (TrackPoint point: (ArrayList<TrackPoint>)trackPoints) {
                    point.x = (point.x - canvasWidth/2) * cachedToScaleFactor + canvasWidth/2;
                    point.y = (point.y - canvasHeight/2) * cachedToScaleFactor + canvasHeight/2;
                }
                for (TrackPoint point: (ArrayList<TrackPoint>)markerPoints) {
                    point.x = (point.x - canvasWidth/2) * cachedToScaleFactor + canvasWidth/2;
                    point.y = (point.y - canvasHeight/2) * cachedToScaleFactor + canvasHeight/2;
                }
                // The marker radius scales by the same ratio, so 20 becomes 10 in that example.
                pointRadius *= cachedToScaleFactor;
                lastPoint.x = (lastPoint.x - canvasWidth/2) * cachedToScaleFactor + canvasWidth/2;
                lastPoint.y = (lastPoint.y - canvasHeight/2) * cachedToScaleFactor + canvasHeight/2;
                smoothPoint.x = (smoothPoint.x - canvasWidth/2) * cachedToScaleFactor + canvasWidth/2;
                smoothPoint.y = (smoothPoint.y - canvasHeight/2) * cachedToScaleFactor + canvasHeight/2;

                // Resetting the anchor to touchPoint makes the pan below zero on a frame that
                // rescales.
                anchorPoint.set(touchPoint);
            }

            // Moves every point by the finger's travel since anchorPoint, then moves anchorPoint
            // by the same amount, so it equals touchPoint and the next frame applies only new
            // motion.
            if (mode == 2) {
                float xMoved = touchPoint.x - anchorPoint.x,
                        yMoved = touchPoint.y - anchorPoint.y;

                for (TrackPoint point: (ArrayList<TrackPoint>)trackPoints)
                    point.offset(xMoved, yMoved);
                for (TrackPoint point: (ArrayList<TrackPoint>)markerPoints)
                    point.offset(xMoved, yMoved);
                lastPoint.offset(xMoved, yMoved);
                smoothPoint.offset(xMoved, yMoved);

                anchorPoint.offset(xMoved, yMoved);
            }
        }

        redrawTrack();
    }



    /**
     * 根据轨迹点的坐标重建路径
     **/
    public void redrawTrack() {
        // Left true, so the next onDraw rebuilds again unless onDraw itself is the caller, since
        // it clears the flag right after.
        needsRedraw = true;

        trackPath.reset();
        // Each consecutive pair becomes its own subpath in the current drawStyle, with the pair's
        // midpoint as the curve's control point; fewer than two vertices leave the path empty.
        for (int i = 0; i < trackPoints.size()-1; i++) {
            TrackPoint    tempPoint     = (TrackPoint) trackPoints.get(i),
                    nextTempPoint = (TrackPoint) trackPoints.get(i+1);
            trackPath.moveTo(tempPoint.x, tempPoint.y);

            if (drawStyle == 2) {
                float currentX = (tempPoint.x + nextTempPoint.x)/2,
                        currentY = (tempPoint.y + nextTempPoint.y)/2;

                trackPath.quadTo(currentX,
                        currentY,
                        nextTempPoint.x,
                        nextTempPoint.y);
            } else
                trackPath.lineTo(nextTempPoint.x, nextTempPoint.y);
        }

        cacheCanvas.drawPath(trackPath, trackPaint);
    }


    /**
     * Finds the bounding box of trackPoints, multiplies scale by the box's larger ratio to the
     * padded canvas, moves every point so the box centre sits at the canvas centre, then rebuilds
     * the path.
     */
    public void fitToView() {
        // 计算最大(上下左右)边界
        if (trackPoints.size() > 0) {
            TrackPoint maxPoint = new TrackPoint(0, 0),
                    minPoint = new TrackPoint(0, 0);

            maxPoint.set((TrackPoint)trackPoints.get(0));
            minPoint.set((TrackPoint)trackPoints.get(0));

            for (int i = 1; i < trackPoints.size(); i++) {
                TrackPoint curPoint = (TrackPoint)trackPoints.get(i);

                if (curPoint.x > maxPoint.x) maxPoint.x = curPoint.x;
                if (curPoint.x < minPoint.x) minPoint.x = curPoint.x;
                if (curPoint.y > maxPoint.y) maxPoint.y = curPoint.y;
                if (curPoint.y < minPoint.y) minPoint.y = curPoint.y;
            }

            float    xGap = Math.abs(maxPoint.x - minPoint.x),
                    yGap = Math.abs(maxPoint.y - minPoint.y);
            // Integer division: 1872/1440 gives 1. Example: xGap 620 and yGap 400 give 620/1240 =
            // 0.5 against 400/1672 ≈ 0.24, so scale is multiplied by 0.5 and then raised to 0.1 if
            // lower.
            int factor = canvasHeight/canvasWidth;

            // 与可视区域比较,按宽高中较大的比率计算缩放比例
            if (xGap/(canvasWidth-margin) > yGap/(canvasHeight-factor*margin))
                scale *= xGap/(canvasWidth-margin);
            else
                scale *= yGap/(canvasHeight-factor*margin);

            // 缩放比例不小于0.1
            if (scale < 0.1)
                scale = 0.1f;

            // Points are only translated here; onDraw later sees that scale differs from
            // cachedScale and applyTransform scales them about the centre, where the box now lies.
            for (TrackPoint point: (ArrayList<TrackPoint>)trackPoints) {
                point.x = point.x - (maxPoint.x + minPoint.x)/2 + canvasWidth/2;
                point.y = point.y - (maxPoint.y + minPoint.y)/2 + canvasHeight/2;
            }
            for (TrackPoint point: (ArrayList<TrackPoint>)markerPoints) {
                point.x = point.x - (maxPoint.x + minPoint.x)/2 + canvasWidth/2;
                point.y = point.y - (maxPoint.y + minPoint.y)/2 + canvasHeight/2;
            }
            lastPoint.x = lastPoint.x - (maxPoint.x + minPoint.x)/2 + canvasWidth/2;
            lastPoint.y = lastPoint.y - (maxPoint.y + minPoint.y)/2 + canvasHeight/2;

            redrawTrack();

            // Publishes the new scale, converted by Geometry.toScaleValue, to the shared
            // DrawStateManager instance.
            DrawStateManager.getInstance().setScale((float)Geometry.toScaleValue(scale));
            invalidate();
        }
    }
}
