// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, no longer served):
// loads a picture from a Uri and crops the largest centred frame of the chosen ratio, scaled down
// to the output limit. The crop frame cannot be dragged here, and callbacks run on the caller's
// thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    public enum ShowMode { SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW }

    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    /** Frame ratio as width:height; 1:1 until setCustomRatio is called. */
    private int ratioX = 1;
    private int ratioY = 1;
    private int outputMaxWidth = 0;
    private int outputMaxHeight = 0;
    private Bitmap source;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) return;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public void execute(LoadCallback callback) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IllegalStateException("cannot decode " + uri);
                }
                setImageBitmap(bitmap);
                if (callback != null) callback.onSuccess();
            } catch (Throwable e) {
                if (callback != null) callback.onError(e);
            }
        }
    }

    public void cropAsync(CropCallback callback) {
        try {
            Bitmap cropped = crop();
            if (callback != null) callback.onSuccess(cropped);
        } catch (Throwable e) {
            if (callback != null) callback.onError(e);
        }
    }

    private Bitmap crop() {
        if (source == null) {
            throw new IllegalStateException("no image loaded");
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Largest frame of ratioX:ratioY that fits, centred.
        int frameW = w;
        int frameH = (int) ((long) w * ratioY / ratioX);
        if (frameH > h) {
            frameH = h;
            frameW = (int) ((long) h * ratioX / ratioY);
        }
        Bitmap frame = Bitmap.createBitmap(source, (w - frameW) / 2, (h - frameH) / 2, frameW, frameH);
        if (outputMaxWidth > 0 && outputMaxHeight > 0
                && (frameW > outputMaxWidth || frameH > outputMaxHeight)) {
            float scale = Math.min((float) outputMaxWidth / frameW, (float) outputMaxHeight / frameH);
            frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frameW * scale)),
                    Math.max(1, Math.round(frameH * scale)), true);
        }
        return frame;
    }
}
