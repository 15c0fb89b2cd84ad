/*
 * Declares a single-method contract that returns a Bundle for a string argument.
 */
package com.oplus.ocs.carlink.inner;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getBundle(String string);
}
