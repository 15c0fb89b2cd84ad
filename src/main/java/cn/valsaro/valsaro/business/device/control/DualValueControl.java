/*
 * Adds a float scale and an int width-and-height size to everything RangeControl requires.
 */
package cn.valsaro.valsaro.business.device.control;

public interface DualValueControl extends RangeControl {

    void setScale(float scale);

    void setSize(int width, int height);
}
