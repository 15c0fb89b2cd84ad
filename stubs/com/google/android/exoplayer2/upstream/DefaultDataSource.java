// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository). There is no decoder or renderer here: the player keeps its item and state only.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Reads file, asset and http(s) URIs; here only the source object, nothing is read. */
public final class DefaultDataSource implements DataSource {

    public static final class Factory implements DataSource.Factory {
        public Factory(Context context) {
        }

        @Override
        public DataSource createDataSource() {
            return new DefaultDataSource();
        }
    }
}
