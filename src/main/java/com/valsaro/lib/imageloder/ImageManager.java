package com.valsaro.lib.imageloder;

/**
 * Process-wide holder of the image loading backend; the app hands it its loader at start (init), and
 * every ImageController.Builder.into goes to that loader.
 */
public class ImageManager {

    private static volatile ImageManager sInstance;

    private ILoader mLoader;

    public static ImageManager instance() {
        if (sInstance == null) {
            synchronized (ImageManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageManager();
                }
            }
        }
        return sInstance;
    }

    public void init(ILoader loader) {
        mLoader = loader;
    }

    /**
     * Null until init.
     */
    public ILoader getLoader() {
        return mLoader;
    }
}
