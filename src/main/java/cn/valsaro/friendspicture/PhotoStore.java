package cn.valsaro.friendspicture;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a new moment, shared by the picker screens: their bitmaps and file
 * paths (same order) and the picture last looked at.
 */
public class PhotoStore {
    public static List<Bitmap> bitmaps = new ArrayList<>();
    public static List<String> paths = new ArrayList<>();
    public static int position = 0;
}
