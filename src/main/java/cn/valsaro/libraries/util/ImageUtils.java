/*
 * Decodes, sizes, rotates, compresses and downloads images, and turns Uris into file paths, all
 * through stateless static helpers. Most decoders make two BitmapFactory passes. The first, with
 * inJustDecodeBounds set, reads only the width and height. The second is a real decode whose
 * inSampleSize comes from those bounds, through computeInitialSampleSize with
 * getPowerOfTwoSampleSize or through calculateInSampleSize. compressImage chains
 * decodeScaledBitmap, getExifRotation and rotateBitmap before it writes a JPEG, and
 * getCompressedPathOrOriginal falls back to the source path when no output file appears.
 */
package cn.valsaro.libraries.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.valsaro.tools.util.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
    /**
     * @param options
     *            options
     * @param minSideLength
     *            min side length
     * @param maxNumOfPixels
     *            max numbers of pixels
     * @return integral number 
     */
    public static int getPowerOfTwoSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
        int roundedSize;
        // Takes the raw factor from computeInitialSampleSize and rounds it up: to the next power
        // of two when it is 8 or less, otherwise to the next multiple of 8.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            roundedSize = 1;
            // An initial size of 5 doubles through 1, 2, 4 and 8 and yields 8, while an initial
            // size of 1 or less leaves 1.
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Integer division does the rounding: 13 gives (13 + 7) / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * rotate bitmap
     * @param bitmap original Bitmap
     * @param angle angle
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // A null bitmap skips this and comes back unchanged. The result is sized to the
            // rotated bounds, so 90 or 270 degrees swap width and height, and filter true smooths
            // the resampled pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }

        return bitmap;
    }

    /**
     * maxSize is a pixel budget, not a side length: it goes in as maxNumOfPixels with no side
     * limit, so the decoded image holds about maxSize pixels or fewer.
     */
    public static Bitmap decodeSampledFile(String filePath, int maxSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inTempStorage = new byte[100 * 1024];
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so transparency is lost.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        // first scan, set the inJustDecodeBounds to true
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns
        // null, so bm is null and the fallback return at the end yields null.
        Bitmap bm = BitmapFactory.decodeFile(filePath, opt);

        // scan and compress bitmap
        opt.inSampleSize = getPowerOfTwoSampleSize(opt, -1, maxSize);
        // The flag must be cleared after the sample size is set, or the second pass would again
        // return no pixels.
        opt.inJustDecodeBounds = false;
        try{
            return BitmapFactory.decodeFile(filePath, opt);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static ImageView loadRawImage(Context context, int resId) {
        Resources r = context.getResources();
        InputStream is = r.openRawResource(resId);
        ImageView imageView = new ImageView(context);
        Bitmap imgBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;

        // Decodes the raw resource at full size, because inSampleSize is 1, into a new ImageView
        // that is not attached to any parent; the stream is closed only after decoding.
        imgBitmap = BitmapFactory.decodeStream(is, null, options);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setImageBitmap(imgBitmap);

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }

    /**
     * Writes into the view's existing layout params, so the view must already have them. Images
     * wider than tall take the first branch, and square and tall images take the second.
     */
    public static ImageView fitImageView(Context context, ImageView imageView, int width, int height) {
        if(imageView == null) return null;

        ScaleType scaleType;
        // On a 1080-pixel-wide screen, maxWidth is 540 - 80 = 460 and maxHeight is 460 * 4 / 3 =
        // 613 after integer division.
        int maxWidth = (DisplayUtils.getScreenWidth(context) / 2) - 80;
        int maxHeight = maxWidth * 4 / 3;

        // 宽图
        if(width > height) {
            if(width <= maxWidth) { // 宽度小于控件
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
                scaleType = ScaleType.CENTER_INSIDE;
            } else { // 宽度大于控件
                float wScale = (float)width / (float)height;
                // Beyond 3:1 the box is capped at 3:1 and cropped: on that screen, 2000x500 gets
                // 460x153 with CENTER_CROP, while 1200x800 (ratio 1.5) gets 460x306 and shows the
                // whole image.
                if(wScale > 3) { // 宽高比大于3
                    imageView.getLayoutParams().width = maxWidth;
                    imageView.getLayoutParams().height = (int)(maxWidth / 3f);
                    scaleType = ScaleType.CENTER_CROP;
                } else {
                    imageView.getLayoutParams().width = maxWidth;
                    imageView.getLayoutParams().height = (int)(maxWidth / wScale);
                    scaleType = ScaleType.CENTER_INSIDE;
                }
            }
        } else { // 长图
            if(height <= maxHeight) { // 高度小于控件，
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
                scaleType = ScaleType.CENTER_INSIDE;
            } else {
                float hScale = (float)height / (float)width;
                // The tall branch mirrors it: 500x2000 gets (int)(613 / 3f) = 204 by 613, cropped.
                if(hScale > 3) { // 宽高比大于3
                    imageView.getLayoutParams().width = (int)(maxHeight / 3f);
                    imageView.getLayoutParams().height = maxHeight;
                    scaleType = ScaleType.CENTER_CROP;
                } else {
                    imageView.getLayoutParams().width = (int)(maxHeight / hScale);
                    imageView.getLayoutParams().height = maxHeight;
                    scaleType = ScaleType.CENTER_INSIDE;
                }
            }
        }
        imageView.setScaleType(scaleType);
        imageView.requestLayout();
        return imageView;
    }

    /**
     * Returns a filesystem path, or null when none can be found. On KitKat and later,
     * media-provider documents are looked up in the external images table by the part of the id
     * after the colon. Downloads documents are looked up by a numeric id, and any other document
     * authority yields null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);

                String filePath = null;

                if ("com.android.providers.media.documents".equalsIgnoreCase(uri.getAuthority())) {
                    String selection = "_id=" + docId.split(":")[1];
                    filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equalsIgnoreCase(uri.getAuthority())) {
                    try {
                        // A non-numeric document id throws NumberFormatException, which is
                        // swallowed, so filePath stays null.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        filePath = getDataColumn(context, contentUri, null);
                    } catch (NumberFormatException ignored) {}
                }

                return filePath;
            }

            // For non-document Uris, content Uris are queried for their DATA column and every
            // other scheme returns getPath unchanged.
            if ("content".equals(uri.getScheme())) {
                // 判断是否是content类型的uri，若是，则通过原Uri查询对应文件的真实路径
                return getDataColumn(context, uri, null);
            } else {
                // 其他类型的uri（如file类型），直接通过getPath方法获得对应的文件路径
                return uri.getPath();
            }
        } else {
            // Before KitKat, a missing or file scheme returns the path, a content scheme is
            // queried, and any other scheme falls through to null.
            String scheme = uri.getScheme();
            if (scheme == null){
                return uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                return uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                return getDataColumn(context, uri, null);
            }
        }

        return null;
    }

    /**
     * Reads the MediaStore DATA column of the first matching row. It returns null when there is no
     * cursor, no row or no such column, and the cursor is closed before either return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            String result = null;
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) result = cursor.getString(index);
            }
            cursor.close();
            return result;
        }

        return null;
    }

    /**
     * Returns an empty string when either path is empty. Otherwise it returns the target path when
     * a file exists there after compressing, and the source path when none does.
     */
    public static String getCompressedPathOrOriginal(String sourceImagePath, String targetImageFilePath) {
        String imageFilePath = "";

        if (!TextUtils.isEmpty(sourceImagePath) && !TextUtils.isEmpty(targetImageFilePath)) {
            // 100 is passed on as the JPEG quality, so the output is downscaled and rotated but
            // written at the highest quality.
            imageFilePath = compressImage(sourceImagePath, targetImageFilePath, 100);
            File compressedImageFile = new File(imageFilePath);

            if (!compressedImageFile.exists()) {
                imageFilePath = sourceImagePath;
            }
        }

        return imageFilePath;
    }

    /**
     * maxSize is used as the JPEG quality, 0 to 100, not as a size. The target path is returned
     * whether or not writing succeeded.
     */
    public static String compressImage(String sourceImagePath, String targetImageFilePath, int maxSize) {
        // Subsamples toward 480 wide by 800 high, then turns the bitmap upright using its EXIF
        // orientation.
        Bitmap bitmap = decodeScaledBitmap(sourceImagePath);

        int orientation = getExifRotation(sourceImagePath);
        if(orientation != 0) {
            bitmap = ImageUtils.rotateBitmap(bitmap, orientation);
        }

        File imageFile = new File(targetImageFilePath);
        try{
            // 创建目标输出图片文件
            if(!imageFile.exists()) {
                // A missing target gets its parent directories created, and an existing one is
                // deleted first. After a null decode, therefore, no file is left at the path,
                // which getCompressedPathOrOriginal checks for.
                imageFile.getParentFile().mkdirs();
            } else {
                imageFile.delete();
            }

            if (bitmap == null) return imageFile.getPath();
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, maxSize, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } catch (Exception ignored) {}
        return imageFile.getPath();
    }

    /**
     * Runs synchronously and returns true only when the whole body was copied. Any exception
     * returns false, such as an HTTP error status from getInputStream, or a call made on the
     * Android main thread.
     */
    public static boolean downloadFile(String url, File destFile){
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }
            if(!destFile.exists()){
                destFile.createNewFile();
            }
            urlConnection = (HttpURLConnection)(new URL(url)).openConnection();
            in = urlConnection.getInputStream();
            out = new FileOutputStream(destFile);
            int size = 512;
            byte[] bytes = new byte[size];
            int length = 0;
            // Copies in 512-byte chunks, writing only as many bytes as each read returned, until
            // read gives -1 at the end of the stream.
            while((length = in.read(bytes)) != -1){
                out.write(bytes, 0, length);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            try {
                if(in != null){
                    in.close();
                }
                if(out != null){
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(urlConnection != null){
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Reads only the header and returns {width, height}; when the file cannot be decoded,
     * BitmapFactory sets both to -1.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Either limit is switched off by passing -1. lowerBound is the smallest factor that keeps the
     * pixel count within maxNumOfPixels, and upperBound is the largest that keeps both sides at
     * least minSideLength.
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,
                                                int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // For 4000x3000 with maxNumOfPixels 1000000, this is ceil(sqrt(12)) = 4; with no side
        // limit, upperBound is 128, so 4 is returned.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :(int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));
        // When the two limits conflict, the pixel budget wins.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Takes the smaller of the two rounded ratios, so the side that exceeds its target least
     * decides. For example, 4000 wide by 3000 high against 480x800 gives round(3.75) = 4 and
     * round(8.33) = 8, so the factor is 4 and the decode is about 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    /**
     * Returns 90, 180 or 270 only for the three rotation tags. Normal, missing, mirrored or
     * unknown orientations, and unreadable files, all give 0.
     */
    public static int getExifRotation(String imgPath){
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        return 0;
    }
}
