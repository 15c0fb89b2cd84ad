// Stand-in for the Volcengine/ByteDance AppLog analytics SDK (com.bytedance.applog, served only by
// ByteDance's own repository): there is no analytics service here, so events are dropped.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
