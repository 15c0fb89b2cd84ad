/*
 * Supplies a region's name and its formal and test base URLs.
 */
package cn.valsaro.lib.network.core;

public interface ServerRegion {

    String getName();

    String getFormalUrl();

    String getTestUrl();

}
