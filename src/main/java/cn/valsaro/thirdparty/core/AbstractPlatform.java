/*
 * Holds one shared action listener with a setter and getter, so subclasses implement only name,
 * init, user-info and share.
 */
package cn.valsaro.thirdparty.core;

/**
 * Abstract 社交平台抽象类
 *
 */
public abstract class AbstractPlatform implements IPlatform {

    /** 操作结果回调对象 */
    protected PlatformActionListener mActionListener;

    @Override
    public void setActionListener(PlatformActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public PlatformActionListener getActionListener() {
        return mActionListener;
    }
}
