package com.valsaro.bundlemanager;

import android.app.ActivityThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libbundle_manager.so, the maker's native bundle SDK behind {@link RNBundleManager}'s
 * external functions (the companion's @JvmStatic externals, static natives of the outer class).
 * Under Robolectric (registered in src/test/resources/robolectric.properties) RNBundleManager's
 * System.loadLibrary is a no-op and its natives run here, the work on one thread of the SDK's own.
 *
 * bm_init_sdk starts the SDK afresh with the platform's callback and the strategy interval (key and
 * iv are taken as sent: the app starts it with encryptKeyIv false). bm_get_bundle asks the platform
 * for the update strategy when the last one is older than the interval, and for the module's
 * package ("bundle_request" with the version unpacked last and the SDK's RSA public key); answers
 * come back through bm_call_native("platform_callback_result"), matched by request_id. A failed
 * answer calls back ServerError. An answer without url keeps the module's unpacked bundle
 * (DownloadUrlError when there is none); else the package is downloaded (DownloadError), decrypted
 * with the answer's key and iv by the platform's platformAesDecrypt (KeyIvError without them,
 * DecryptFailedError when it fails) and unpacked (UnzipError without the module's bundle) into
 * files/rn_bundle/module/, where ReactBundleManager reads it; SUCCESS gives the module, its version
 * and the bundle file's path (the callers ask for paths). bm_get_bundle_local unpacks a zip on disk:
 * its module is the one whose .android.bundle it holds, its version its "version" file's.
 * bm_get_module_version answers the version unpacked last (0 before), bm_get_current_update_strategy
 * the last strategy's rn_strategy_immediately as JSON ("" before one). bm_on_app_background is not
 * written here: it does nothing.
 */
@Implements(value = RNBundleManager.class, isInAndroidSdk = false)
public class ShadowRNBundleManager {

    private static final Gson GSON = new Gson();
    private static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bundle_manager stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger requests = new AtomicInteger();
    private static final Map<String, Consumer<String>> pending = new ConcurrentHashMap<>();
    private static final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private static volatile JniCallback callback;
    private static volatile long strategyIntervalMs;
    private static volatile long strategyAskedAt;
    private static volatile String strategy = "";
    private static String publicKey;

    @Implementation
    protected static int bm_init_sdk(boolean encryptKeyIv, int strategyIntervalSecs, JniCallback callback) {
        pending.clear();
        versions.clear();
        strategy = "";
        strategyAskedAt = 0;
        strategyIntervalMs = strategyIntervalSecs * 1000L;
        ShadowRNBundleManager.callback = callback;
        return 0;
    }

    @Implementation
    protected static int bm_get_bundle(String moduleName, String type, GetBundleCallback result) {
        WORK.execute(() -> {
            if (System.currentTimeMillis() - strategyAskedAt >= strategyIntervalMs) {
                strategyAskedAt = System.currentTimeMillis();
                ask("update_strategy", new JsonObject(), answer -> {
                    UpdateStrategyResult r = GSON.fromJson(answer, UpdateStrategyResult.class);
                    if (r.isSuccess() && r.getStrategy() != null) strategy = GSON.toJson(r.getStrategy());
                });
            }
            JsonObject request = new JsonObject();
            request.addProperty("module_name", moduleName);
            request.addProperty("current_version", versions.getOrDefault(moduleName, 0));
            request.addProperty("public_key", publicKey());
            ask("bundle_request", request, answer -> WORK.execute(() ->
                    fetch(moduleName, type, GSON.fromJson(answer, BundleRequestResult.class), result)));
        });
        return 0;
    }

    @Implementation
    protected static int bm_get_bundle_local(String zipPath, String type, GetBundleCallback result) {
        WORK.execute(() -> {
            try {
                unpack(Files.readAllBytes(new File(zipPath).toPath()), null, -1, type, result);
            } catch (IOException e) {
                result.callback(RNBundleManager.UnzipError, "unzip error: " + e, "", 0, type, null, null);
            }
        });
        return 0;
    }

    @Implementation
    protected static int bm_call_native(String type, String params) {
        if (!"platform_callback_result".equals(type)) return -1;
        Consumer<String> answer = pending.remove(GSON.fromJson(params, JsonObject.class).get("request_id").getAsString());
        if (answer == null) return -1;
        answer.accept(params);
        return 0;
    }

    @Implementation
    protected static int bm_get_module_version(String moduleName) {
        return versions.getOrDefault(moduleName, 0);
    }

    @Implementation
    protected static String bm_get_current_update_strategy() {
        return strategy;
    }

    /** Sends a platform request of this type; its answer goes to the consumer. */
    private static void ask(String requestType, JsonObject request, Consumer<String> answer) {
        String id = "bm-" + requests.incrementAndGet();
        request.addProperty("request_id", id);
        request.addProperty("request_type", requestType);
        pending.put(id, answer);
        callback.callback("platform_callback", request.toString());
    }

    private static synchronized String publicKey() {
        if (publicKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return publicKey;
    }

    /** Downloads, decrypts and unpacks the package of the platform's answer. */
    private static void fetch(String moduleName, String type, BundleRequestResult answer, GetBundleCallback result) {
        if (!answer.isSuccess()) {
            result.callback(RNBundleManager.ServerError, "server error", moduleName, 0, type, null, null);
            return;
        }
        File bundle = bundleFile(moduleName);
        if (answer.getUrl() == null || answer.getUrl().isEmpty()) {
            if (versions.containsKey(moduleName) && bundle.exists()) {
                result.callback(RNBundleManager.SUCCESS, "success", moduleName, versions.get(moduleName), type, null, bundle.getPath());
            } else {
                result.callback(RNBundleManager.DownloadUrlError, "no download url", moduleName, 0, type, null, null);
            }
            return;
        }
        if (answer.getKey() == null || answer.getKey().isEmpty() || answer.getIv() == null || answer.getIv().isEmpty()) {
            result.callback(RNBundleManager.KeyIvError, "no key or iv", moduleName, 0, type, null, null);
            return;
        }
        File zip = new File(bundleDir(), moduleName + ".zip");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(answer.getUrl()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                zip.getParentFile().mkdirs();
                Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            result.callback(RNBundleManager.DownloadError, "download error: " + e, moduleName, 0, type, null, null);
            return;
        }
        byte[] plain = callback.platformAesDecrypt(zip.getPath(), answer.getKey(), answer.getIv(), false);
        zip.delete();
        if (plain == null) {
            result.callback(RNBundleManager.DecryptFailedError, "decrypt failed", moduleName, 0, type, null, null);
            return;
        }
        unpack(plain, moduleName, answer.getVersion() == null ? 0 : answer.getVersion(), type, result);
    }

    /**
     * Unpacks a package into rn_bundle/module/ (replacing the one there) and calls back; with no
     * module given, the package names it, and its version is read from it.
     */
    private static void unpack(byte[] zip, String moduleName, int version, String type, GetBundleCallback result) {
        File temp = new File(bundleDir(), ".unpack" + System.nanoTime());
        String module = moduleName;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(temp, entry.getName());
                if (entry.isDirectory()) continue;
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath());
                if (moduleName == null && !entry.getName().contains("/") && entry.getName().endsWith(".android.bundle")) {
                    module = entry.getName().substring(0, entry.getName().length() - ".android.bundle".length());
                }
            }
            if (module == null || !new File(temp, module + ".android.bundle").exists()) throw new IOException("no bundle");
            if (moduleName == null) {
                File versionFile = new File(temp, "version");
                version = versionFile.exists() ? Integer.parseInt(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).trim()) : 0;
            }
        } catch (IOException | RuntimeException e) {
            deleteAll(temp);
            result.callback(RNBundleManager.UnzipError, "unzip error: " + e, module == null ? "" : module, 0, type, null, null);
            return;
        }
        File target = bundleFile(module).getParentFile();
        deleteAll(target);
        temp.renameTo(target);
        versions.put(module, version);
        result.callback(RNBundleManager.SUCCESS, "success", module, version, type, null, bundleFile(module).getPath());
    }

    private static File bundleDir() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "rn_bundle");
    }

    private static File bundleFile(String moduleName) {
        return new File(new File(bundleDir(), moduleName), moduleName + ".android.bundle");
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteAll(child);
        file.delete();
    }
}
