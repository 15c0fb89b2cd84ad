/*
 * Guards that throw NullPointerException or IllegalStateException with the message converted by
 * String.valueOf. The null checks return the checked reference, so they can be used inline.
 */
package util;

import android.os.Looper;

public final class Checks
{
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null)
            throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }

    public static <T> T checkNotNull(T reference)
    {
        if (reference != null) return reference;
        throw new NullPointerException("null reference");
    }
    
    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression)
            throw new IllegalStateException(String.valueOf(errorMessage));
    }
    
    /**
     * Throws only when the caller's looper is the main looper. A thread with no looper passes.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) throw new IllegalStateException("Must not be called on the main application thread");
    }
}
