/*
 * Immutable scan settings built through Builder: a timeout used to schedule the scan's automatic
 * finish, a UUID array, and a filter that drops devices when it returns true. The getters return
 * the stored references, and the array is not copied.
 */
package cn.valsaro.library.bluetooth.scan;

import java.util.UUID;

public class ScanRuleConfig {

    /**
     * 超时时间
     */
    private long mTimeout;

    /**
     * 自定义服务集合
     */
    private UUID[] mUUIDS;

    /**
     * 设备过滤
     */
    private ScanFilter mScanFilter;

    private ScanRuleConfig(Builder builder) {
        this.mTimeout = builder.mTimeout;
        this.mUUIDS = builder.mUUIDS;
        this.mScanFilter = builder.mScanFilter;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public UUID[] getUUIDS() {
        return mUUIDS;
    }

    public ScanFilter getScanFilter() {
        return mScanFilter;
    }

    public static class Builder {
        /**
         * The default of 10000 ms ends a scan after ten seconds. A value of zero or less disables
         * the automatic finish.
         */
        private long mTimeout = 10000;

        private UUID[] mUUIDS;

        private ScanFilter mScanFilter;

        public Builder setTimeout(long timeout) {
            this.mTimeout = timeout;
            return this;
        }

        public Builder setScanUUIDS(UUID[] uuids) {
            // The given array is kept as is, so later changes to it are visible through getUUIDS.
            this.mUUIDS = uuids;
            return this;
        }

        public Builder setScanFilter(ScanFilter filter) {
            this.mScanFilter = filter;
            return this;
        }

        public ScanRuleConfig build() {
            return new ScanRuleConfig(this);
        }
    }
}
