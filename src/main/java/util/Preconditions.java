package util;

public final class Preconditions
{
    public static <T> T checkNotNull(T paramT)
    {
        if (paramT == null) throw new NullPointerException("null reference");
        return paramT;
    }
    
    /**
     * Throws with a fixed message whatever paramObject holds; otherwise returns paramT unchanged.
     */
    public static <T> T checkNotNull(T paramT, Object paramObject)
    {
        if (paramT == null) throw new NullPointerException("Looper must not be null");
        return paramT;
    }
}
