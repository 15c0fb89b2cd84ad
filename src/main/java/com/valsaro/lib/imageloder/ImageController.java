package com.valsaro.lib.imageloder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

/**
 * One image request, as built with ImageLoader.with(...): the source (url, file, uri, resource id
 * ...), how to show it and where; the loader set in ImageManager does the loading.
 */
public class ImageController {

    private final Context context;
    private final Activity activity;
    private final Fragment fragment;
    private final Object source;
    private final View view;
    private final int placeHolder;
    private final int error;
    private final boolean asBitmap;
    private final boolean asCircle;
    private final int shapeMode;
    private final int radius;
    private final CropType cropType;
    private final NBDiskCacheStrategy diskCacheStrategy;
    private final boolean skipMemoryCache;
    private final ImageLoadListener listener;
    private final LoadProgressListener progressListener;

    private ImageController(Builder builder, View view) {
        this.context = builder.context;
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        this.source = builder.source;
        this.view = view;
        this.placeHolder = builder.placeHolder;
        this.error = builder.error;
        this.asBitmap = builder.asBitmap;
        this.asCircle = builder.asCircle;
        this.shapeMode = builder.asCircle ? ShapeMode.OVAL : builder.shapeMode;
        this.radius = builder.radius;
        this.cropType = builder.cropType;
        this.diskCacheStrategy = builder.diskCacheStrategy;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.listener = builder.listener;
        this.progressListener = builder.progressListener;
    }

    /**
     * The context the request was made with (the activity's or fragment's when made with those).
     */
    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * What load was given: a url String, File, Uri, resource id (Integer), Bitmap ..., or null.
     */
    public Object getSource() {
        return source;
    }

    public View getView() {
        return view;
    }

    /**
     * 0 when none was set.
     */
    public int getPlaceHolder() {
        return placeHolder;
    }

    public int getError() {
        return error;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsCircle() {
        return asCircle;
    }

    /**
     * One of ShapeMode; OVAL when asCircle was set.
     */
    public int getShapeMode() {
        return shapeMode;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Null when the image is not cropped.
     */
    public CropType getCropType() {
        return cropType;
    }

    public NBDiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public ImageLoadListener getListener() {
        return listener;
    }

    public LoadProgressListener getProgressListener() {
        return progressListener;
    }

    public static class Builder {
        private final Context context;
        private Activity activity;
        private Fragment fragment;
        private Object source;
        private int placeHolder;
        private int error;
        private boolean asBitmap;
        private boolean asCircle;
        private int shapeMode = ShapeMode.RECT;
        private int radius;
        private CropType cropType;
        private NBDiskCacheStrategy diskCacheStrategy = NBDiskCacheStrategy.ALL;
        private boolean skipMemoryCache;
        private ImageLoadListener listener;
        private LoadProgressListener progressListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Activity activity) {
            this.context = activity;
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this.context = fragment.getContext();
            this.fragment = fragment;
        }

        public Builder load(Object source) {
            this.source = source;
            return this;
        }

        public Builder placeHolder(@DrawableRes int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder error(@DrawableRes int error) {
            this.error = error;
            return this;
        }

        public Builder asBitmap() {
            this.asBitmap = true;
            return this;
        }

        public Builder asCircle() {
            this.asCircle = true;
            return this;
        }

        public Builder shapeMode(int shapeMode) {
            this.shapeMode = shapeMode;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder cropType(CropType cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder diskCacheStrategy(NBDiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder listener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder progressListener(LoadProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        /**
         * Builds the request for the view and hands it to the loader; nothing happens before
         * ImageManager has a loader.
         */
        public ImageController into(View view) {
            ImageController controller = new ImageController(this, view);
            ILoader loader = ImageManager.instance().getLoader();
            if (loader != null) {
                loader.load(controller);
            }
            return controller;
        }

        public void clear(View view) {
            ILoader loader = ImageManager.instance().getLoader();
            if (loader != null) {
                loader.clear(view);
            }
        }
    }
}
