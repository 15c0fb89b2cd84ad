package com.valsaro.image.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsaro.image.glide.verify.VerifyFailedException;
import com.valsaro.image.glide.verify.VerifyImageUtils;
import com.valsaro.lib.imageloder.CropType;
import com.valsaro.lib.imageloder.ILoader;
import com.valsaro.lib.imageloder.ImageController;
import com.valsaro.lib.imageloder.ImageLoadListener;
import com.valsaro.lib.imageloder.NBDiskCacheStrategy;
import com.valsaro.lib.imageloder.ShapeMode;
import com.valsaro.lib.imageloder.VerifyImageListener;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's image loader (ImageManager.init in NBApplication): an ImageController request is
 * loaded with Glide into the controller's ImageView. A failure caused by a failed signature check
 * is reported as onVerifyFailed, any other failure as onLoadFailed.
 */
public class GlideLoader implements ILoader {

    @Override
    public void clear(View view) {
        Glide.with(view).clear(view);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(ImageController controller) {
        if (!(controller.getView() instanceof ImageView)) {
            return;
        }
        ImageView view = (ImageView) controller.getView();
        RequestManager manager;
        if (controller.getFragment() != null) {
            manager = Glide.with(controller.getFragment());
        } else if (controller.getActivity() != null) {
            manager = Glide.with(controller.getActivity());
        } else {
            manager = Glide.with(controller.getContext());
        }
        RequestBuilder builder = controller.isAsBitmap()
                ? manager.asBitmap().load(controller.getSource())
                : manager.load(controller.getSource());
        builder = builder.apply(options(controller));
        final ImageLoadListener listener = controller.getListener();
        if (listener != null) {
            listener.onLoadStart();
            builder = builder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (isVerifyFailure(e)) {
                        listener.onVerifyFailed();
                    } else {
                        listener.onLoadFailed();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadFinish();
                    return false;
                }
            });
        }
        builder.into(view);
    }

    @Override
    public void setVerifyImageListener(VerifyImageListener verifyImageListener) {
        VerifyImageUtils.setGlobalVerifyListener(verifyImageListener);
    }

    private static RequestOptions options(ImageController controller) {
        RequestOptions options = new RequestOptions();
        if (controller.getPlaceHolder() != 0) {
            options = options.placeholder(controller.getPlaceHolder());
        }
        if (controller.getError() != 0) {
            options = options.error(controller.getError());
        }
        options = options.diskCacheStrategy(diskCacheStrategy(controller.getDiskCacheStrategy()))
                .skipMemoryCache(controller.isSkipMemoryCache());
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (controller.getCropType() != null) {
            transformations.add(controller.getCropType() == CropType.CENTER
                    ? new CenterCrop() : new EdgeCrop(controller.getCropType()));
        }
        if (controller.getShapeMode() == ShapeMode.OVAL) {
            transformations.add(new CircleCrop());
        } else if (controller.getShapeMode() == ShapeMode.RECT_ROUND && controller.getRadius() > 0) {
            transformations.add(new RoundedCorners(controller.getRadius()));
        }
        if (!transformations.isEmpty()) {
            options = options.transform(transformations.toArray(new Transformation[0]));
        }
        return options;
    }

    private static DiskCacheStrategy diskCacheStrategy(NBDiskCacheStrategy strategy) {
        if (strategy == null) {
            return DiskCacheStrategy.ALL;
        }
        switch (strategy) {
            case NONE:
                return DiskCacheStrategy.NONE;
            case RESOURCE:
                return DiskCacheStrategy.RESOURCE;
            case DATA:
                return DiskCacheStrategy.DATA;
            default:
                return DiskCacheStrategy.ALL;
        }
    }

    private static boolean isVerifyFailure(@Nullable GlideException e) {
        if (e == null) {
            return false;
        }
        for (Throwable cause : e.getRootCauses()) {
            if (cause instanceof VerifyFailedException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the target and keeps the top (TOP) or bottom (BOTTOM) of the image; the sides are
     * centred.
     */
    private static class EdgeCrop extends BitmapTransformation {
        private final CropType cropType;

        EdgeCrop(CropType cropType) {
            this.cropType = cropType;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
                return toTransform;
            }
            float scale = Math.max((float) outWidth / toTransform.getWidth(), (float) outHeight / toTransform.getHeight());
            float dx = (outWidth - toTransform.getWidth() * scale) * 0.5f;
            float dy = cropType == CropType.TOP ? 0f : outHeight - toTransform.getHeight() * scale;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            Bitmap result = pool.get(outWidth, outHeight,
                    toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            TransformationUtils.setAlpha(toTransform, result);
            new Canvas(result).drawBitmap(toTransform, matrix, new Paint(TransformationUtils.PAINT_FLAGS));
            return result;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EdgeCrop && ((EdgeCrop) o).cropType == cropType;
        }

        @Override
        public int hashCode() {
            return ("com.valsaro.image.glide.EdgeCrop" + cropType).hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("com.valsaro.image.glide.EdgeCrop" + cropType).getBytes(Charset.forName("UTF-8")));
        }
    }
}
