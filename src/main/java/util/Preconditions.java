package util;

public final class Preconditions
{
    public static <T> T checkNotNull(T reference)
    {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
    
    /**
     * Throws with a fixed message whatever errorMessage holds; otherwise returns reference unchanged.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage)
    {
        if (reference == null) throw new NullPointerException("Looper must not be null");
        return reference;
    }
}
