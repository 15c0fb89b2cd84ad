/*
 * Implements ActivityComponent by wiring providers from the parent AppComponent and a
 * ServiceModule into per-activity member injectors. Builder.build requires an AppComponent and
 * creates a ServiceModule when none was set. The constructor then runs initialize once, which
 * assigns every provider before the injectors that use it. Three activity types get injectors for
 * their retrofit and service fields, and the other three use no-op injectors, so none of their
 * fields are set.
 */
package cn.valsaro.valsaro.common.injection.component;

import cn.valsaro.valsaro.business.device.SettingSnActivity;
import cn.valsaro.valsaro.business.device.SettingSnActivity_MembersInjector;
import cn.valsaro.valsaro.business.main.MainActivity;
import cn.valsaro.valsaro.business.mine.MainMineMomentActivity;
import cn.valsaro.valsaro.business.mine.MineModifyPwdActivity;
import cn.valsaro.valsaro.business.mine.MineSetPwdActivity;
import cn.valsaro.valsaro.business.mine.ModifyPwdActivity_MembersInjector;
import cn.valsaro.valsaro.business.mine.SetPwdActivity_MembersInjector;
import cn.valsaro.valsaro.business.nfans.NFansPublishActivity;
import cn.valsaro.valsaro.common.injection.provider.ActivityModule;
import cn.valsaro.valsaro.common.injection.provider.ServiceAFactory;
import cn.valsaro.valsaro.common.injection.provider.ServiceJFactory;
import cn.valsaro.valsaro.common.injection.provider.ServiceModule;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityComponentImpl implements ActivityComponent {
  private static final boolean $assertionsOff;
  private Provider<RetrofitManager> retrofitProvider;
  private Provider<PassportRetrofit> retrofitClientProvider;
  private Provider<UserService> apiServiceProvider;
  private Provider<VehicleService> userServiceProvider;
  private MembersInjector<SettingSnActivity> settingSnInjector;
  

  static {
    $assertionsOff = true;
  }

  private ActivityComponentImpl(Builder builder) {  
    if (!$assertionsOff && builder == null) {
      throw new AssertionError();
    }
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
      // Each get() asks the parent component again and rejects a null result with a
      // NullPointerException carrying the given message; when the parent is AppComponentImpl the
      // same RetrofitManager comes back every time, because its provider is wrapped in
      // DoubleCheck.
      this.retrofitProvider = 
          new Factory<RetrofitManager>() {
            // Read once when initialize runs, so the parent set on the Builder at build time is
            // used for this component's whole lifetime.
            private final AppComponent appComponent = builder.appComponent;

            @Override
            public RetrofitManager get() {  
              return Preconditions.checkNotNull(
                  this.appComponent.getRetrofit(),
                  "Cannot return null from a non-@Nullable component method");
            }
          };

      this.retrofitClientProvider =
              new Factory<PassportRetrofit>() {
                private final AppComponent appComponent = builder.appComponent;

                @Override
                public PassportRetrofit get() {
                  return Preconditions.checkNotNull(
                          this.appComponent.getRetrofitClient(),
                          "Cannot return null from a non-@Nullable component method");
                }
              };
      
      // The UserService provider is built from the module held in builder.activityModule and the
      // PassportRetrofit provider.
      this.apiServiceProvider = ServiceAFactory.create(builder.activityModule, this.retrofitClientProvider);

      // These injectors take providers assigned above, and moving them earlier would hand them
      // null fields. Both password screens share the UserService provider but get different
      // retrofit providers: RetrofitManager for the modify screen and PassportRetrofit for the set
      // screen.
      this.mineModifyPwdInjector =
              ModifyPwdActivity_MembersInjector.create(
                      this.retrofitProvider,
                      this.apiServiceProvider);

      this.mineSetPwdInjector =
              SetPwdActivity_MembersInjector.create(
                      this.retrofitClientProvider,
                      this.apiServiceProvider);
      
    // VehicleService provider built from RetrofitManager, consumed only by the SettingSnActivity
    // injector below.
    this.userServiceProvider = ServiceJFactory.create(builder.activityModule, this.retrofitProvider);

    this.settingSnInjector =
        SettingSnActivity_MembersInjector.create(
            this.retrofitProvider, this.userServiceProvider);
  }

  @Override
  public void inject(SettingSnActivity activity) {  

      this.settingSnInjector.injectMembers(activity);
  }


  @Override
  public void inject(MainActivity instance) {
    // No-op injector: MainActivity gets no fields from this component.
    MembersInjectors.<MainActivity>noOp().injectMembers(instance);
  }


  @Override
  public void inject(MainMineMomentActivity instance) {
    // No-op injector: nothing is set on MainMineMomentActivity.
    MembersInjectors.<MainMineMomentActivity>noOp().injectMembers(instance);
  }


    private MembersInjector<MineModifyPwdActivity> mineModifyPwdInjector;

    @Override
    public void inject(MineModifyPwdActivity activity) {

        this.mineModifyPwdInjector.injectMembers(activity);
    }


    private MembersInjector<MineSetPwdActivity> mineSetPwdInjector;

    @Override
    public void inject(MineSetPwdActivity activity) {

        this.mineSetPwdInjector.injectMembers(activity);
    }
    
    
    @Override
    public void inject(NFansPublishActivity instance) {
      // No-op injector: nothing is set on NFansPublishActivity.
      MembersInjectors.<NFansPublishActivity>noOp().injectMembers(instance);
    }


  /**
   * Collects the module and the parent component; each setter rejects null at once and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private ServiceModule activityModule;
    private AppComponent appComponent;

    private Builder() {  
    }

    
    @Deprecated
    public Builder setLegacyModule(ActivityModule legacyModule)
    {
      Preconditions.checkNotNull(legacyModule);
      return this;
    }

    public Builder setActivityModule(ServiceModule activityModule) {  
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {  
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * A missing ServiceModule is replaced by a default instance, but a missing AppComponent throws
     * IllegalStateException, because the retrofit factories in initialize read from it.
     */
    public ActivityComponent build() {      if (this.activityModule == null) {
        this.activityModule = new ServiceModule();
      } if (this.appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new ActivityComponentImpl(this);
    }
  }
}
