package com.valsaro.capability;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;

/**
 * Public API entry of the capability center SDK.
 *
 * <p>All native bridge details are hidden inside this class.</p>
 */
public class CapabilityCenter implements AutoCloseable {

  /**
   * Shared Gson instance used by all callback serializers.
   *
   * <p><b>Policy: {@link ToNumberPolicy#LONG_OR_DOUBLE}</b> — numbers that fit in
   * a {@code long} deserialize to {@link Long}; other numbers deserialize to
   * {@link Double}.
   */
  static final Gson GSON = new GsonBuilder()
      .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
      .create();

  /**
   * Type name sent to cap_call_rust with every platform response.
   */
  private static final String TYPE_PLATFORM_CALLBACK_RESULT = "platform_callback_result";
  /**
   * Config type names passed unchanged as the type argument of cap_set_config.
   */
  private static final String CONFIG_TYPE_SEARCH = "search";
  private static final String CONFIG_TYPE_COMMAND = "command";
  private static final String CONFIG_TYPE_VIEW = "view";
  private static final String CONFIG_TYPE_VIEW_ADD = "view_add";
  private static final String CONFIG_TYPE_CAPABILITY = "capability";
  private static final String CONFIG_TYPE_GLOBAL_CONFIG = "global_config";
  private static final String CONFIG_TYPE_STANDBY_CONDITION = "standby_condition";

  /**
   * Native instance id. It is never negative, because only newInstance calls the private
   * constructor.
   */
  private final int clientId;

  private CapabilityCenter(int clientId) {
    this.clientId = clientId;
  }

  /**
   * @return The current instance clientId.
   */
  public int getClientId() {
    return clientId;
  }

  /**
   * Loads native library by ServiceLoader SPI.
   */
  private static void loadLibraryInternal() {
    // The loader implementation must be visible to the thread's context class loader.
    ServiceLoader<NativeLibraryLoader> loaders = ServiceLoader.load(
            NativeLibraryLoader.class,
            Thread.currentThread().getContextClassLoader());

    Iterator<NativeLibraryLoader> it = loaders.iterator();
    if (!it.hasNext()) {
      throw new IllegalStateException(
              "No NativeLibraryLoader found. Ensure the platform AAR/JAR is on the classpath.");
    }

    // Only the first loader found is used. Any others are ignored.
    it.next().loadNativeLibrary();
  }

  /**
   * SDK initialization. Must be called before any capability operations.
   *
   * <p>This method automatically loads the native library via {@link NativeLibraryLoader}
   * discovered through Java SPI.</p>
   *
   * @param cfg               SDK configuration. Must not be null.
   * @param platformProvider  Platform interface for handling native callbacks. Must not be null.
   * @return The native init result code.
   * @throws IllegalStateException if no {@link NativeLibraryLoader} is found via SPI.
   *                               Ensure the platform AAR/JAR is on the classpath.
   */
  public static int init(CapConfig cfg, CapPlatformProvider platformProvider) {
    // Arguments are checked before the library loads, so a null argument fails without native side
    // effects.
    Objects.requireNonNull(cfg, "config == null");
    Objects.requireNonNull(platformProvider, "provider == null");

    // Load native library first (idempotent).
    loadLibraryInternal();

    CapJniCallback callback = new CapJniCallback(platformProvider, GSON);
    // The library must be loaded first, or this native method is unbound and throws
    // UnsatisfiedLinkError. The callback object becomes the native layer's route into
    // CapJniCallback.
    return cap_init_sdk(GSON.toJson(cfg), callback);
  }

  /**
   * Creates a new runtime instance.
   *
   * <h2>Typical Multi-Instance Pattern</h2>
   * <pre>
   *   CapabilityCenter centerA = CapabilityCenter.newInstance();
   *   CapabilityCenter centerB = CapabilityCenter.newInstance();
   *   centerA.setSearchConfig(searchJson);
   *   centerB.setSearchConfig(otherJson);
   *   centerB.release();
   * </pre>
   *
   * @return The new {@link CapabilityCenter} instance.
   * @throws IllegalStateException if {@code cap_new_instance} returns a negative code.
   */
  public static CapabilityCenter newInstance() throws IllegalStateException {
    int clientId = cap_new_instance();
    // A negative code means failure. 0 and above are valid instance ids.
    if (clientId < 0) {
      throw new IllegalStateException("cap_new_instance failed with code: " + clientId);
    }
    return new CapabilityCenter(clientId);
  }

  /**
   * Releases a runtime instance by clientId.
   *
   * @param clientId Target instance id.
   * @return The native result code.
   */
  public static int releaseInstance(int clientId) {
    // Any id is accepted and passed straight through. The Java side does no ownership check.
    return cap_release_instance(clientId);
  }

  /**
   * Sends a net response to bound client.
   */
  public int callNetResponse(NetDataResponse response) {
    Objects.requireNonNull(response, "response == null");
    // The caller's object is mutated so it always carries this instance's id, whatever was set
    // before.
    response.clientId = clientId;
    return callPlatformCallbackResult(GSON.toJson(response));
  }

  /**
   * Sends a double-channel response to bound client.
   */
  public int callDoubleChannelResponse(DoubleChannelResponse response) {
    Objects.requireNonNull(response, "response == null");
    response.clientId = clientId;
    return callPlatformCallbackResult(GSON.toJson(response));
  }

  /**
   * Sends a cloud command response to bound client.
   */
  public int callCloudCommandResponse(CloudCommandResponse response) {
    Objects.requireNonNull(response, "response == null");
    response.clientId = clientId;
    return callPlatformCallbackResult(GSON.toJson(response));
  }

  /**
   * Sends a dynamic action response to bound client.
   */
  public int callDynamicActionResponse(DynamicActionResponse response) {
    Objects.requireNonNull(response, "response == null");
    response.clientId = clientId;
    return callPlatformCallbackResult(GSON.toJson(response));
  }

  /**
   * Sends an API response to bound client.
   */
  public int callApiResponse(APIResponse response) {
    Objects.requireNonNull(response, "response == null");
    response.clientId = clientId;
    return callPlatformCallbackResult(GSON.toJson(response));
  }

  /**
   * Sends a platform callback result JSON directly.
   */
  public int callPlatformCallbackResult(String resultJson) {
    Objects.requireNonNull(resultJson, "responseJson == null");
    // cap_call_rust receives no clientId, so the JSON itself must carry client_id. The typed
    // call*Response methods fill it in.
    return cap_call_rust(TYPE_PLATFORM_CALLBACK_RESULT, resultJson);
  }

  /**
   * Sends a BLE response to bound client. Null error codes are passed as -1.
   */
  public int callBleResponse(
      String requestId,
      boolean isSuccess,
      Integer bleError,
      Integer protocolError,
      Integer attError,
      byte[] notifyData) {
    // Null error codes become -1 and null data becomes an empty array, so native code never gets
    // null for these.
    return cap_call_ble_response(
        clientId,
        requestId,
        isSuccess,
        bleError == null ? -1 : bleError,
        protocolError == null ? -1 : protocolError,
        attError == null ? -1 : attError,
        notifyData == null ? new byte[0] : notifyData);
  }

  /**
   * Config strings are passed through unchanged and are not validated here. A null string throws
   * NullPointerException in setConfig.
   */
  public int setSearchConfig(String config) {
    return setConfig(CONFIG_TYPE_SEARCH, config);
  }

  public int setCommandConfig(String config) {
    return setConfig(CONFIG_TYPE_COMMAND, config);
  }

  public int setViewConfig(String config) {
    return setConfig(CONFIG_TYPE_VIEW, config);
  }

  /**
   * Uses the view_add type, which is distinct from the view type used by setViewConfig.
   */
  public int addViewConfig(String config) {
    return setConfig(CONFIG_TYPE_VIEW_ADD, config);
  }

  public int setCapabilityConfig(String config) {
    return setConfig(CONFIG_TYPE_CAPABILITY, config);
  }

  public int setGlobalConfig(Map<String, Object> config) {
    Objects.requireNonNull(config, "map == null");
    return setConfig(CONFIG_TYPE_GLOBAL_CONFIG, GSON.toJson(config));
  }

  public int setStandbyConditionConfig(String config) {
    return setConfig(CONFIG_TYPE_STANDBY_CONDITION, config);
  }

  /**
   * Both arguments must be non-null. The native result code is returned unchanged.
   */
  int setConfig(String type, String content) {
    Objects.requireNonNull(type, "type == null");
    Objects.requireNonNull(content, "config == null");
    return cap_set_config(clientId, type, content);
  }

  /**
   * Invokes a native capability.
   *
   * @param request  Non-null capability request.
   * @param callback Non-null callback invoked with the result payload.
   * @return The native result code.
   */
  public int callCapability(
          String request,
          CapabilityCallback callback) {
    Objects.requireNonNull(request, "request == null");
    Objects.requireNonNull(callback, "callback == null");
    return cap_call_capability(clientId, request, callback);
  }

  /**
   * Releases current instance.
   */
  public int release() {
    // This is the same native call as releaseInstance(clientId). Nothing marks this object as
    // released, so later calls still use the old id.
    return cap_release_instance(clientId);
  }

  @Override
  public void close() {
    // Lets try-with-resources release the native instance. The result code is discarded.
    release();
  }

  /**
   * These native methods bind to library symbols by name and signature, so renaming or changing
   * parameters unbinds them.
   */
  private static native int cap_init_sdk(String configJson, CapJniCallback callback);

  private static native int cap_new_instance();

  private static native int cap_release_instance(int clientId);

  private static native int cap_call_rust(String type, String json);

  /**
   * Sends a BLE response to the bound client.
   *
   * @param clientId the bound instance client id.
   * @param requestId request id.
   * @param isSuccess operation result.
   * @param errorCode first error code, -1 means unspecified.
   * @param appErrorCode second error code, -1 means unspecified.
   * @param attErrorCode att error code, -1 means unspecified.
   * @param data response payload bytes.
   * @return The native result code.
   */
  private static native int cap_call_ble_response(
      int clientId,
      String requestId,
      boolean isSuccess,
      int errorCode,
      int appErrorCode,
      int attErrorCode,
      byte[] data);

  private static native int cap_set_config(int clientId, String type, String content);

  private static native int cap_call_capability(
          int clientId,
          String request,
          CapabilityCallback callback);
}
