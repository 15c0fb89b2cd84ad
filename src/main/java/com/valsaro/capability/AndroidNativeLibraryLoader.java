package com.valsaro.capability;

/**
 * Android implementation of {@link NativeLibraryLoader}.
 *
 * <p>Loads {@code libmob_cap_center.so} via {@link System#loadLibrary(String)}.
 * It is discovered by {@link CapabilityCenter} through {@link java.util.ServiceLoader}
 * at {@code init()} time.</p>
 *
 * <h2>Thread Safety</h2>
 * {@code loaded} is a {@code volatile boolean} with double-checked locking.
 */
public class AndroidNativeLibraryLoader implements NativeLibraryLoader {

  /**
   * Static, so the flag is shared by every loader instance in this class loader.
   */
  private static volatile boolean loaded = false;

  @Override
  public void loadNativeLibrary() {
    if (!loaded) {
      synchronized (AndroidNativeLibraryLoader.class) {
        if (!loaded) {
          System.loadLibrary("mob_cap_center");
          // Set only after loadLibrary returns. If loading throws, the flag stays false and the
          // next call tries again.
          loaded = true;
        }
      }
    }
  }
}
