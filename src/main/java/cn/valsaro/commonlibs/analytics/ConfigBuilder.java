/*
 * Collects analytics settings through chained setters, each storing one value and returning the
 * same builder. The protected fields are read directly by classes in this package. The Boolean
 * flags stay null until they are set.
 */
package cn.valsaro.commonlibs.analytics;

public class ConfigBuilder {
  /**
   * VolAnalytics.init skips all setup when this is empty.
   */
  protected String appID;
  protected String uploadUrl;
  protected Boolean enableLog;
  protected Boolean enableEncrypt;
  protected Boolean autoTrack;
  protected Boolean enablePicker;
  protected Boolean enableH5Collect;

  public ConfigBuilder setUploadUrl(String v) {
    this.uploadUrl = v;
    return this;
  }

  public ConfigBuilder setAppID(String v) {
    this.appID = v;
    return this;
  }

  public ConfigBuilder setLogEnable(Boolean v) {
    this.enableLog = v;
    return this;
  }

  public ConfigBuilder setEncryptAndCompress(Boolean v) {
    this.enableEncrypt = v;
    return this;
  }

  public ConfigBuilder setAutoTrackEnabled(Boolean v) {
    this.autoTrack = v;
    return this;
  }

  public ConfigBuilder setPickerEnable(Boolean v) {
    this.enablePicker = v;
    return this;
  }

  public ConfigBuilder setH5CollectEnable(Boolean v) {
    this.enableH5Collect = v;
    return this;
  }
}
