// Stand-in for com.brentvatne.exoplayer.DataSourceUtil of the npm package react-native-video: the
// process-wide default data source factory that the RN host resets when an instance is destroyed.
package com.brentvatne.exoplayer;

public class DataSourceUtil {
    private static Object defaultDataSourceFactory = null;

    private DataSourceUtil() {
    }

    public static void setDefaultDataSourceFactory(Object factory) {
        defaultDataSourceFactory = factory;
    }

    public static Object getDefaultDataSourceFactory() {
        return defaultDataSourceFactory;
    }
}
