/*
 * Base for injectable objects outside the activity lifecycle. Construction builds an
 * ActivityComponent2 from a new ServiceModule and the application's component, then passes it to
 * the subclass's inject, and the lifecycle-style methods are empty hooks.
 */
package cn.valsaro.valsaro.common.base;

import cn.valsaro.valsaro.common.injection.component.ActivityComponent2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponentImpl2;
import cn.valsaro.valsaro.common.injection.provider.ServiceModule;

public abstract class InjectableBase {
    private ActivityComponent2 injector;

    public abstract void inject(ActivityComponent2 activityComponent2);

    /**
     * inject runs from this constructor, before any subclass field initializers or constructor
     * body.
     */
    public InjectableBase() {
        this.injector = ActivityComponentImpl2.builder().serviceModule(new ServiceModule()).appComponent(BaseApplication.getInstance().getApplicationComponent()).build();
        this.inject(this.injector);
    }

    public void onStop() {
    }

    public void onPause2() {
    }

    public void onResume2() {
    }

    public void onStart() {
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
