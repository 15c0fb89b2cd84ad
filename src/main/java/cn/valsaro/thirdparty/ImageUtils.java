/*
 * Converts bitmaps to bytes and loads bitmaps from network URLs, content URIs or file paths,
 * shrinking them toward a requested size. Network and file loads decode twice: a bounds-only pass
 * lets calculateInSampleSize pick a power-of-two sample factor, then the reduced image is decoded.
 * Content URIs are decoded at full size and scaled to the exact size by getScaledBitmap. A
 * requested width or height of zero turns off both sampling and scaling.
 */
package cn.valsaro.thirdparty;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.URLUtil;

import cn.valsaro.valsaro.network.track.UrlConnectionInstrument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {

    /**
     * 转换图片成byte数组
     *
     * @param bmp 图片
     * @return 转换后的数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        if (null == bmp) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the output; recycling comes only
        // after compression so the pixels are still readable.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static Bitmap load(String path, int reqWidth, int reqHeight) {
        return load(null, path, reqWidth, reqHeight);
    }

    public static Bitmap load(Context context, String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            if (URLUtil.isNetworkUrl(path)) {
                bitmap = loadFromNet(path, reqWidth, reqHeight);
            } else if (URLUtil.isContentUrl(path)) {
                Bitmap originalBitmap = context == null ? null : decodeContent(context, Uri.parse(path));
                bitmap = getScaledBitmap(originalBitmap, reqWidth, reqHeight);
                // The identity check keeps a bitmap that getScaledBitmap returned unchanged from
                // being recycled; when both are null, as with a null context, nothing is recycled.
                if (bitmap != originalBitmap) {
                    originalBitmap.recycle();
                }
            } else {
                // Any path that is neither a network nor a content URL is treated as a file path;
                // the bounds pass fills outWidth and outHeight without allocating pixels, and
                // decodeFile returns null if the file cannot be decoded.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (IOException e) {
            // Only loadFromNet throws IOException here; the error is printed and null is returned.
            System.out.println(e);
        }
        return bitmap;
    }

    public static Bitmap getScaledBitmap(Bitmap originalBitmap, int reqWidth, int reqHeight) {
        if (originalBitmap == null) {
            return null;
        }
        Bitmap bitmap = originalBitmap;
        if (reqWidth != 0 && reqHeight != 0) {
            // Scaling targets the exact requested size and ignores aspect ratio, so a 400x300
            // bitmap with a 100x100 request becomes 100x100.
            bitmap = Bitmap.createScaledBitmap(originalBitmap, reqWidth, reqHeight, true);
        }
        return bitmap;
    }

    private static Bitmap loadFromNet(String urlString, int reqWidth, int reqHeight)
            throws IOException {

        URL url = new URL(urlString);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so the full decode opens a second connection to
        // the same URL rather than rewinding.
        InputStream boundsIn = UrlConnectionInstrument.openConnection(url).getInputStream();
        try {
            BitmapFactory.decodeStream(boundsIn, null, options);
        } finally {
            boundsIn.close();
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        InputStream in = UrlConnectionInstrument.openConnection(url).getInputStream();
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap decodeContent(Context context, Uri srcUri) {
        Bitmap bitmap = null;
        ContentResolver resolver = context.getContentResolver();
        InputStream ins = null;
        try {
            ins = resolver.openInputStream(srcUri);
            bitmap = BitmapFactory.decodeStream(ins);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (ins != null) {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Doubles the factor while half of each source dimension, divided by it, still reaches its
     * target. Example: a 4000x3000 image with a 500x500 request gives ratios 2000 and 1500; the
     * factor goes 1, 2, 4 and stops because 1500/4 is 375, so the decode is about 1000x750 and
     * stays no smaller than the request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth == 0 || reqHeight == 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (heightRatio / inSampleSize >= reqHeight
                    && widthRatio / inSampleSize >= reqWidth) {
                //inSampleSize一定是2的指数(即2的n次方 )
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The loop ends either when the size fits or when quality would fall below zero, so the result
     * can still be over maxSizeKb; the returned bitmap is a fresh decode of the last JPEG bytes.
     */
    public static Bitmap compressImage(Bitmap image, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        // Integer division rounds the size down to whole KB, so up to maxSizeKb*1024+1023 bytes
        // still pass. Quality steps down by 10 from 90 to 0. Only the encoded size shrinks; the decoded
        // bitmap keeps its pixel dimensions.
        while (baos.toByteArray().length / 1024 > maxSizeKb && options >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
