package cn.valsaro.valsaro.host;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of dalvik.system.DexFile (Android's runtime, native on a device): on the JVM the
 * app's code is not a dex file but the class path, so the class list of the "dex" is read from the
 * class path. Libraries such as ARouter list the app's classes of a package this way
 * (ClassUtils.getFileNameByPackageName) to find the route tables their annotation processors
 * generated. Only the class path locations that hold the route tables' package are listed.
 */
@Implements(className = "dalvik.system.DexFile", isInAndroidSdk = false)
public class ShadowDexFile {

    private static final String ROUTES = "com/alibaba/android/arouter/routes";
    private static String[] classNames;

    @Implementation
    protected static Object openDexFileNative(String sourceName, String outputName, int flags,
            ClassLoader loader, @ClassName("dalvik.system.DexPathList$Element[]") Object elements) {
        return sourceName;
    }

    @Implementation
    protected static boolean closeDexFile(Object cookie) {
        return true;
    }

    @Implementation
    protected static synchronized String[] getClassNameList(Object cookie) throws IOException {
        if (classNames == null) {
            List<String> names = new ArrayList<>();
            Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(ROUTES);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = new File(URLDecoder.decode(url.getPath(), "UTF-8")).toPath();
                    try (Stream<Path> files = Files.list(dir)) {
                        files.map(p -> p.getFileName().toString())
                                .filter(n -> n.endsWith(".class"))
                                .forEach(n -> names.add(className(ROUTES + "/" + n)));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(ROUTES + "/") && n.endsWith(".class")) names.add(className(n));
                    }
                }
            }
            classNames = names.toArray(new String[0]);
        }
        return classNames;
    }

    private static String className(String entry) {
        return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
    }
}
