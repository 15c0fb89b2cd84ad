/*
 * Callback interface, built on BaseDeviceListener, for setting zoom, progress, size, visibility,
 * position and offset, and for selecting or enabling an element chosen by index.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;

public interface VioCameraView extends BaseDeviceListener {
    public void setZoom(float zoom);

    public void setProgress(int progress);

    public void setSize(int width, int height);

    public void setVisible(boolean visible);

    public void setSelected(boolean selected, int index);

    public void setPosition(int x, int y);

    public void setEnabled(boolean enabled, int index);

    public void setOffset(int x, int y);
}
