package com.valsaro.blelibrary;

/**
 * Convenience class that offers access to the resources contained within a library.
 */
public final class R {
    private R() { /* cannot be instantiated */ }
}
