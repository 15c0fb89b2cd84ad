/*
 * Draws a gray grid with lines every 50 pixels over the view's full size. Each draw then writes
 * the view's drawing cache as a PNG to a file under the external storage root, whose remaining
 * path comes from a string resource. initPaint, shared by all constructors, enables the drawing
 * cache so that getDrawingCache can supply that bitmap.
 */
package cn.valsaro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import cn.valsaro.valsaro.R;

import java.io.File;
import java.io.FileOutputStream;

public class TrackGridView extends View {
    private int gridWidth;
    private int gridHeight;
    private Paint gridPaint;


    public TrackGridView (Context context) {
        super(context);
        initPaint();
    }

    public TrackGridView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TrackGridView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint () {
        setDrawingCacheEnabled(true);
        this.gridPaint = new Paint();
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        gridWidth = this.getWidth();
        gridHeight = this.getHeight();

        // 竖线
        float x1=0,y1=0,x2=0,y2=gridHeight;

        // Runs while x1 is at most the width, so a 100-pixel-wide view gets lines at 0, 50 and
        // 100; x2 follows x1 to keep each line vertical.
        for (;x1<=gridWidth;x1=x1+50,x2 = x1){
            canvas.drawLine(x1, y1, x2, y2, gridPaint);
        }

        // 横线
        x1=0;y1=0;x2=gridWidth;y2=0;
        // Same stepping for rows, with y2 following y1 so each line stays horizontal.
        for (;y1<=gridHeight;y1=y1+50,y2 = y1){
            canvas.drawLine(x1, y1, x2, y2, gridPaint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // The path is rebuilt on every draw and the file is overwritten each time; PNG is
        // lossless, so the quality of 100 has no effect.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                      getResources().getString(R.string.path_of_save_drawing_board);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path));
            getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (Exception e) {
            // Failures while opening or compressing are only printed, and the stream is closed in
            // finally whenever it was opened.
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
