/*
 * Loads the system build.prop file into a Properties table once per getInstance call and answers
 * key lookups from that snapshot, with a caller-supplied fallback for absent keys.
 */
package cn.valsaro.libraries.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {
    private final Properties properties;

    private BuildPropReader() throws IOException {
        this.properties = new Properties();
        FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        this.properties.load(fis);
        fis.close();
    }

    /**
     * Each call rereads the file; a missing or unreadable file surfaces as IOException.
     */
    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }

    public String getProperty(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }
}
