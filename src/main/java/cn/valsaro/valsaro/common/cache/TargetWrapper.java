/*
 * Subclasses override single callbacks and call super to keep the forwarding intact. The only
 * state of its own is the request, which it keeps so that l_() can answer without the wrapped
 * target.
 */
package cn.valsaro.valsaro.common.cache;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.h.b.h;
import com.bumptech.glide.h.b.j;

/**
 * 包装另一个 Target，将所有回调转发给它（被包装的 Target 为 null 时忽略）。
 */
public class TargetWrapper<Z> implements j<Z> {
    /**
     * Protected so that subclasses can reach the wrapped target; it may be null.
     */
    protected final j<Z> target;
    /**
     * Kept locally, so l_() returns it even when there is no wrapped target.
     */
    private com.bumptech.glide.h.b_2 request;

    public TargetWrapper(j<Z> target) {
        this.target = target;
    }

    @Override
    public void c() {
        if (target != null) {
            target.c();
        }
    }

    @Override
    public void d() {
        if (target != null) {
            target.d();
        }
    }

    @Override
    public void e() {
        if (target != null) {
            target.e();
        }
    }

    @Override
    public void a(Drawable placeholder) {
        if (target != null) {
            target.a(placeholder);
        }
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        if (target != null) {
            target.a(e, errorDrawable);
        }
    }

    @Override
    public void a(Z resource, com.bumptech.glide.h.a.c_2<? super Z> glideAnimation) {
        if (target != null) {
            target.a(resource, glideAnimation);
        }
    }

    @Override
    public void b(Drawable placeholder) {
        if (target != null) {
            target.b(placeholder);
        }
    }


    @Override
    public void a(h cb) {
        if (target != null) {
            target.a(cb);
        }
    }

    @Override
    public void a(com.bumptech.glide.h.b_2 request) {
        // Saved before forwarding, so the wrapper and the wrapped target hold the same request.
        this.request = request;
        if (target != null) {
            target.a(request);
        }
    }

    @Override
    public com.bumptech.glide.h.b_2 l_() {
        return request;
    }
}
