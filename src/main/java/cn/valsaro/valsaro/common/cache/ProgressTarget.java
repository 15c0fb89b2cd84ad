/*
 * Registers itself with OkHttpProgressGlideModule after forwarding a(Drawable). It unregisters
 * before forwarding a(Exception, Drawable), a(Z, ...) and b(Drawable), so the wrapped target still
 * sees every call while progress reports stop before the result arrives.
 */
package cn.valsaro.valsaro.common.cache;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.h.b.j;

/**
 * ProgressTarget<T, Z> 中，T 代表加载的模型，Z 代表资源类型。
 * <p>开始加载时以模型为键注册进度监听，加载完成、失败或被清除时移除监听并释放模型。</p>
 */
public abstract class ProgressTarget<T, Z> extends TargetWrapper<Z> implements OkHttpProgressGlideModule.ProgressCallback {
    private T model;
    private boolean listenerRemoved = true;

    public ProgressTarget(T model, j<Z> target) {
        super(target);
        this.model = model;
    }

    private void registerListener() {
        OkHttpProgressGlideModule.addListener(modelToString(model), this);
        listenerRemoved = false;
    }

    private void unregisterListener() {
        listenerRemoved = true;
        OkHttpProgressGlideModule.removeListener(modelToString(model));
        model = null;
    }

    @Override
    public float getGranularityPercentage() {
        // Asks for an update at each whole percent.
        return 1.0f;
    }


    /**
     * Override this when String.valueOf(model) differs from the URL's toString() form, or the
     * dispatcher never finds this callback.
     */
    protected String modelToString(T model) {
        return String.valueOf(model);
    }


    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
        registerListener();
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        unregisterListener();
        super.a(e, errorDrawable);
    }

    @Override
    public void a(Z resource, com.bumptech.glide.h.a.c_2<? super Z> glideAnimation) {
        unregisterListener();
        super.a(resource, glideAnimation);
    }

    @Override
    public void b(Drawable placeholder) {
        unregisterListener();
        super.b(placeholder);
    }


}
