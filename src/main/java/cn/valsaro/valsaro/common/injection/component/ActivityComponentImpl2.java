/*
 * Implements ActivityComponent2 with Dagger's runtime types. initialize wires one set of providers
 * and members injectors when the component is built, and each inject method hands its argument to
 * the matching injector. Providers that read from AppComponent wrap its getters, service providers
 * come from ServiceModule factories fed by those providers, and injectors combine both. All fields
 * are set once in initialize and afterwards only read, so every inject call on one component
 * shares the same providers and injectors. Instances come only from builder(): set the
 * AppComponent, optionally a ServiceModule, then call build().
 */
package cn.valsaro.valsaro.common.injection.component;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;
import cn.valsaro.valsaro.business.attent.presenter.AttentListPresenter;
import cn.valsaro.valsaro.business.attent.presenter.AttentListPresenterMembersInjector;
import cn.valsaro.valsaro.business.common.reportreason.presenter.ReportPresenter;
import cn.valsaro.valsaro.business.common.reportreason.presenter.ReportPresenter_MembersInjector;
import cn.valsaro.valsaro.business.device.activate.ActivatePresenter;
import cn.valsaro.valsaro.business.device.activate.ActivatePresenterMembersInjector;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter2;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter_MembersInjector;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter_MembersInjector2;
import cn.valsaro.valsaro.business.device.presenter.DeviceSettingPresenterInjector;
import cn.valsaro.valsaro.business.device.presenter.PairingPresenter;
import cn.valsaro.valsaro.business.device.presenter.PairingPresenter_MembersInjector;
import cn.valsaro.valsaro.business.find.presenter.MainFindPresenter;
import cn.valsaro.valsaro.business.find.presenter.MainFindPresenter_MembersInjector;
import cn.valsaro.valsaro.business.find.rank.RankPresenter;
import cn.valsaro.valsaro.business.find.rank.RankPresenterInjector;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter_MembersInjector;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter_MembersInjector;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter_MembersInjector;
import cn.valsaro.valsaro.business.home.main.presenter.HomePresenter;
import cn.valsaro.valsaro.business.home.main.presenter.HomePresenterInjector;
import cn.valsaro.valsaro.business.jpush.JPushManager;
import cn.valsaro.valsaro.business.jpush.JPushManagerInjector;
import cn.valsaro.valsaro.business.login.presenter.AccountPresenter;
import cn.valsaro.valsaro.business.login.presenter.AccountPresenterMembersInjector;
import cn.valsaro.valsaro.business.login.presenter.LoginPresenterMembersInjector;
import cn.valsaro.valsaro.business.login.presenter.ThirdPartyLoginPresenter;
import cn.valsaro.valsaro.business.message.comment.presenter.MessageCommentPresenter;
import cn.valsaro.valsaro.business.message.comment.presenter.MessageCommentPresenter_Factory;
import cn.valsaro.valsaro.business.message.praise.presenter.PraisePresenter;
import cn.valsaro.valsaro.business.message.praise.presenter.PraisePresenter_MembersInjector;
import cn.valsaro.valsaro.business.message.system.presenter.SystemMessagePresenter;
import cn.valsaro.valsaro.business.message.system.presenter.SystemMessagePresenterFactory;
import cn.valsaro.valsaro.business.mine.account.LoginPresenter_MembersInjector;
import cn.valsaro.valsaro.business.mine.account.MinePresenter;
import cn.valsaro.valsaro.business.mine.account.MinePresenterInjector;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenterMembersInjector;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchMainPresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchMainPresenter_MembersInjector;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchPresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchPresenter_MembersInjector;
import cn.valsaro.valsaro.business.account.verify.AccountVerifyPresenter;
import cn.valsaro.valsaro.business.account.verify.CodeVerifyPresenter;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.base.BluetoothBase;
import cn.valsaro.valsaro.common.base.BluetoothBaseMembersInjector;
import cn.valsaro.valsaro.common.injection.provider.ComplaintApiFactory;
import cn.valsaro.valsaro.common.injection.provider.DiscoveryServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.FollowServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.MessageApiFactory;
import cn.valsaro.valsaro.common.injection.provider.NFansApiFactory;
import cn.valsaro.valsaro.common.injection.provider.NewsApiFactory;
import cn.valsaro.valsaro.common.injection.provider.NewsServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.RankApiFactory;
import cn.valsaro.valsaro.common.injection.provider.RetrofitServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.ServiceModule;
import cn.valsaro.valsaro.common.injection.provider.UserServiceFactory;
import cn.valsaro.valsaro.common.injection.provider.VehicleServiceFactory;
import cn.valsaro.valsaro.common.retrofit.PassportRetrofit;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ComplaintApi;
import cn.valsaro.valsaro.common.retrofit.service.DiscoveryService;
import cn.valsaro.valsaro.common.retrofit.service.FollowService;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;
import cn.valsaro.valsaro.common.retrofit.service.NFansApi;
import cn.valsaro.valsaro.common.retrofit.service.NewsApi;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;
import cn.valsaro.valsaro.common.retrofit.service.RankApi;
import cn.valsaro.valsaro.common.retrofit.service.UserApi;
import cn.valsaro.valsaro.common.retrofit.service.UserService;
import cn.valsaro.valsaro.common.retrofit.service.VehicleService;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class ActivityComponentImpl2 implements ActivityComponent2 {
  /**
   * Fields fall into two groups: javax.inject.Provider fields that supply dependencies, and
   * dagger.MembersInjector fields that each serve exactly one inject method below.
   */
  private javax.inject.Provider<MessageApi> messageServiceProvider;

  private javax.inject.Provider<NFansApi> nfansServiceProvider;

  private dagger.MembersInjector<MessageCommentPresenter> commentPresenter;

  private dagger.MembersInjector<PraisePresenter> praisePresenter;

  private dagger.MembersInjector<SystemMessagePresenter> systemPresenter;

  private dagger.MembersInjector<NFansPresenter> nfansPresenter;

  private dagger.MembersInjector<NFansSearchMainPresenter> nfansUserPresenter;

  private dagger.MembersInjector<NFansSearchPresenter> nfansListPresenter;

  private dagger.MembersInjector<AttentListPresenter> attentPresenter;

  private dagger.MembersInjector<JPushManager> jpushManager;

  private javax.inject.Provider<ComplaintApi> commonServiceProvider;

  private dagger.MembersInjector<ReportPresenter> commonPresenter;

  private javax.inject.Provider<RankApi> rankServiceProvider;

  private dagger.MembersInjector<RankPresenter> rankPresenter;

  private javax.inject.Provider<NewsApi> retrofitServiceMainProvider;

  private dagger.MembersInjector<HomePresenter> mainPresenter;

  private javax.inject.Provider<NewsService> homeServiceProvider;

  private dagger.MembersInjector<HomeDetailPresenter> detailPresenter;

  private dagger.MembersInjector<CommentPresenter> homeCommentPresenter;

  private dagger.MembersInjector<DetailCommentPresenter> homeCommentDetailPresenter;

  private javax.inject.Provider<UserApi> userServiceProvider;

  private javax.inject.Provider<UserService> loginServiceProvider;

  private dagger.MembersInjector<ThirdPartyLoginPresenter> loginPresenter;

  private dagger.MembersInjector<AccountPresenter> loginStatePresenter;

  /**
   * The FollowService provider is shared by the MinePresenter and AttentListPresenter injectors.
   */
  private javax.inject.Provider<FollowService> mineServiceProvider;

  private dagger.MembersInjector<MinePresenter> minePresenter;

  private dagger.MembersInjector<cn.valsaro.valsaro.business.mine.account.LoginPresenter> minePresenterSecondary;

  private javax.inject.Provider<DiscoveryService> findServiceProvider;

  private dagger.MembersInjector<MainFindPresenter> findPresenter;

  /**
   * The VehicleService provider is shared by the DeviceSettingPresenter, PairingPresenter,
   * DashboardPresenter2 and ActivatePresenter injectors.
   */
  private javax.inject.Provider<VehicleService> deviceServiceProvider;

  private dagger.MembersInjector<cn.valsaro.valsaro.business.device.presenter.DeviceSettingPresenter> deviceActivatePresenter;

  private dagger.MembersInjector<PairingPresenter> deviceCommandPresenter;

  /**
   * Reads RetrofitManager from AppComponent. It feeds every service factory except
   * UserServiceFactory, and is passed directly to most injectors; the exceptions are the
   * AccountPresenter, DashboardPresenter and BluetoothBase injectors.
   */
  private javax.inject.Provider<RetrofitManager> retrofitConfigProvider;

  /**
   * Reads PassportRetrofit from AppComponent. It builds the UserService provider and is also
   * passed directly to the ThirdPartyLoginPresenter and MinePresenter injectors.
   */
  private javax.inject.Provider<PassportRetrofit> appConfigProvider;

  private javax.inject.Provider<Context> appContextProvider;

  private javax.inject.Provider<SettingsStore> deviceConfigProvider;

  private dagger.MembersInjector<cn.valsaro.valsaro.business.device.presenter.DashboardPresenter> deviceStatusBinder;

  private dagger.MembersInjector<DashboardPresenter2> deviceStatusPresenter;

  /**
   * The BluetoothConnector provider is shared by the DashboardPresenter, BluetoothBase,
   * PairingPresenter and ActivatePresenter injectors.
   */
  private javax.inject.Provider<BluetoothConnector> bluetoothManagerProvider;

  private dagger.MembersInjector<BluetoothBase> basePresenter;

  private dagger.MembersInjector<ActivatePresenter> activatePresenter;

  /**
   * The constructor is private, so it is only reached from Builder.build(), which ensures the
   * AppComponent is set and a ServiceModule exists. The assert is checked only when the JVM runs
   * with assertions enabled.
   */
  private ActivityComponentImpl2(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each create call receives the current value of the fields passed to it, so a provider must be
   * assigned above every line that uses it. For example, moving the deviceServiceProvider
   * assignment below deviceActivatePresenter would pass null to
   * DeviceSettingPresenterInjector.create.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Adapter around AppComponent.getRetrofit(). Every get() calls the getter again, and if it
    // returns null, Preconditions throws a NullPointerException with this message instead of
    // letting null reach a service or presenter.
    this.retrofitConfigProvider = new Factory<RetrofitManager>() {
      // The AppComponent is copied from the builder when this anonymous factory is created, so
      // setting a different component on the builder afterwards does not change this factory.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public RetrofitManager get() {
        return Preconditions.checkNotNull(appComponent.getRetrofit(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // The NewsApi provider is shared by the HomePresenter and HomeDetailPresenter injectors.
    this.retrofitServiceMainProvider =
        NewsApiFactory.create(builder.module, this.retrofitConfigProvider);

    this.mainPresenter =
        HomePresenterInjector.create(this.retrofitConfigProvider, this.retrofitServiceMainProvider);

    // The NewsService provider is shared by the HomeDetailPresenter, CommentPresenter and
    // DetailCommentPresenter injectors.
    this.homeServiceProvider =
        NewsServiceFactory.create(builder.module, this.retrofitConfigProvider);

    // HomeDetailPresenter is the only injector that takes both news services, so it must stay
    // below both of their assignments.
    this.detailPresenter =
        HomeDetailPresenter_MembersInjector.create(
            this.retrofitConfigProvider, this.homeServiceProvider, this.retrofitServiceMainProvider);

    this.homeCommentPresenter =
        CommentPresenter_MembersInjector.create(this.retrofitConfigProvider, this.homeServiceProvider);

    this.homeCommentDetailPresenter =
        DetailCommentPresenter_MembersInjector.create(this.retrofitConfigProvider, this.homeServiceProvider);

    // Same adapter pattern as retrofitConfigProvider, but it wraps getRetrofitClient().
    this.appConfigProvider = new Factory<PassportRetrofit>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public PassportRetrofit get() {
        return Preconditions.checkNotNull(appComponent.getRetrofitClient(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // The UserApi service is built from RetrofitManager, unlike the UserService service assigned
    // next.
    this.userServiceProvider =
        RetrofitServiceFactory.create(builder.module, this.retrofitConfigProvider);

    // UserService is the only service built on PassportRetrofit rather than RetrofitManager, so it
    // must come after appConfigProvider is assigned.
    this.loginServiceProvider =
        UserServiceFactory.create(builder.module, this.appConfigProvider);

    // The ThirdPartyLoginPresenter injector receives both Retrofit sources and both user services,
    // so it depends on the four assignments above it.
    this.loginPresenter =
        LoginPresenterMembersInjector.create(
            this.appConfigProvider,
            this.retrofitConfigProvider,
            this.userServiceProvider,
            this.loginServiceProvider);

    // The AccountPresenter injector needs only the UserService provider.
    this.loginStatePresenter =
        AccountPresenterMembersInjector.create(this.loginServiceProvider);

    this.mineServiceProvider =
        FollowServiceFactory.create(builder.module, this.retrofitConfigProvider);

    // The MinePresenter injector takes five inputs, the most of any injector here. It needs both
    // Retrofit sources, both user services and FollowService.
    this.minePresenter =
        MinePresenterInjector.create(
            this.retrofitConfigProvider,
            this.appConfigProvider,
            this.userServiceProvider,
            this.loginServiceProvider,
            this.mineServiceProvider);

    // This builds the injector for the mine.account LoginPresenter, which injectMinePresenter
    // uses. It shares the RetrofitManager, UserApi and UserService providers with the login
    // injectors above.
    this.minePresenterSecondary =
        LoginPresenter_MembersInjector.create(this.retrofitConfigProvider, this.userServiceProvider, this.loginServiceProvider);

    this.findServiceProvider =
        DiscoveryServiceFactory.create(builder.module, this.retrofitConfigProvider);

    this.findPresenter =
        MainFindPresenter_MembersInjector.create(this.retrofitConfigProvider, this.findServiceProvider);

    this.deviceServiceProvider =
        VehicleServiceFactory.create(builder.module, this.retrofitConfigProvider);

    this.deviceActivatePresenter =
        DeviceSettingPresenterInjector.create(this.retrofitConfigProvider, this.deviceServiceProvider);

    // Adapter around AppComponent.getBluetoothManager(). Like the others, it rejects a null result
    // with a NullPointerException on every get().
    this.bluetoothManagerProvider = new Factory<BluetoothConnector>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public BluetoothConnector get() {
        return Preconditions.checkNotNull(appComponent.getBluetoothManager(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // Adapter around AppComponent.getContext(). It is used only by the DashboardPresenter and
    // PairingPresenter injectors.
    this.appContextProvider = new Factory<Context>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public Context get() {
        return Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // Adapter around AppComponent.getAppConfig(). DashboardPresenter is its only consumer.
    this.deviceConfigProvider = new Factory<SettingsStore>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public SettingsStore get() {
        return Preconditions.checkNotNull(appComponent.getAppConfig(), "Cannot return null from a non-@Nullable component method");
      }
    };

    // The DashboardPresenter injector uses only values read from AppComponent and none from
    // ServiceModule, so it must follow the three adapters just above.
    this.deviceStatusBinder =
        DashboardPresenter_MembersInjector.create(this.bluetoothManagerProvider,
            this.appContextProvider,
            this.deviceConfigProvider);

    // The BluetoothBase injector depends only on the BluetoothConnector provider.
    this.basePresenter =
        BluetoothBaseMembersInjector.create(this.bluetoothManagerProvider);

    // The PairingPresenter injector mixes the Bluetooth connector, context, RetrofitManager and
    // VehicleService. It must therefore stay below all four of those assignments.
    this.deviceCommandPresenter =
        PairingPresenter_MembersInjector.create(
            this.bluetoothManagerProvider,
            this.appContextProvider,
            this.retrofitConfigProvider,
            this.deviceServiceProvider);

    // The MessageApi provider is shared by the MessageCommentPresenter, PraisePresenter and
    // SystemMessagePresenter injectors.
    this.messageServiceProvider =
        MessageApiFactory.create(builder.module, this.retrofitConfigProvider);

    // The value is held as a MembersInjector and used only through injectMembers in
    // injectMessageCommentPresenter.
    this.commentPresenter =
        MessageCommentPresenter_Factory.create(this.retrofitConfigProvider, this.messageServiceProvider);

    this.praisePresenter =
        PraisePresenter_MembersInjector.create(this.retrofitConfigProvider, this.messageServiceProvider);

    this.systemPresenter =
        SystemMessagePresenterFactory.create(this.retrofitConfigProvider, this.messageServiceProvider);

    // The NFansApi provider is shared by the three NFans injectors that follow.
    this.nfansServiceProvider =
        NFansApiFactory.create(builder.module, this.retrofitConfigProvider);

    this.nfansPresenter =
        NFansPresenterMembersInjector.create(this.retrofitConfigProvider, this.nfansServiceProvider);

    this.nfansUserPresenter =
        NFansSearchMainPresenter_MembersInjector.create(this.retrofitConfigProvider, this.nfansServiceProvider);

    this.nfansListPresenter =
        NFansSearchPresenter_MembersInjector.create(this.retrofitConfigProvider, this.nfansServiceProvider);

    // AttentListPresenter reuses the FollowService provider built for MinePresenter, so this line
    // must stay below the mineServiceProvider assignment.
    this.attentPresenter =
        AttentListPresenterMembersInjector.create(this.retrofitConfigProvider, this.mineServiceProvider);

    // The JPushManager injector depends only on RetrofitManager.
    this.jpushManager =
        JPushManagerInjector.create(this.retrofitConfigProvider);

    // The ComplaintApi provider is used only by the ReportPresenter injector.
    this.commonServiceProvider =
        ComplaintApiFactory.create(builder.module, this.retrofitConfigProvider);

    this.commonPresenter =
        ReportPresenter_MembersInjector.create(this.retrofitConfigProvider, this.commonServiceProvider);

    // The RankApi provider is used only by the RankPresenter injector.
    this.rankServiceProvider =
        RankApiFactory.create(builder.module, this.retrofitConfigProvider);

    this.rankPresenter =
        RankPresenterInjector.create(this.retrofitConfigProvider, this.rankServiceProvider);

    // Unlike DashboardPresenter, this injector gets VehicleService and RetrofitManager and no
    // Bluetooth or context values. Note that the service is passed first here.
    this.deviceStatusPresenter =
        DashboardPresenter_MembersInjector2.create(
            this.deviceServiceProvider,
            this.retrofitConfigProvider);

    // The ActivatePresenter injector combines the Bluetooth connector with VehicleService and
    // RetrofitManager, so it depends on assignments from both the Bluetooth and device sections.
    this.activatePresenter =
        ActivatePresenterMembersInjector.create(
            this.bluetoothManagerProvider,
            this.deviceServiceProvider,
            this.retrofitConfigProvider);
  }

  @Override
  public void injectAccountVerifyPresenter(AccountVerifyPresenter presenter) {
    // This type has no injected members
    MembersInjectors.noOp().injectMembers(presenter);
  }

  @Override
  public void injectCodeVerifyPresenter(CodeVerifyPresenter presenter) {
    MembersInjectors.noOp().injectMembers(presenter);
  }

  /**
   * From here on, each method forwards its argument to the single injector built in initialize.
   * Injecting many instances therefore reuses the same providers, and each get() on an
   * AppComponent adapter queries AppComponent again.
   */
  @Override
  public void injectAttentListPresenter(AttentListPresenter presenter) {
    this.attentPresenter.injectMembers(presenter);
  }

  @Override
  public void injectCommonPresenter(ReportPresenter presenter) {
    this.commonPresenter.injectMembers(presenter);
  }

  @Override
  public void injectActivateActivity(ActivatePresenter presenter) {
    this.activatePresenter.injectMembers(presenter);
  }

  @Override
  public void injectDashboardPresenter(cn.valsaro.valsaro.business.device.presenter.DashboardPresenter presenter) {
    this.deviceStatusBinder.injectMembers(presenter);
  }

  @Override
  public void injectDashboardPresenter2(DashboardPresenter2 presenter) {
    this.deviceStatusPresenter.injectMembers(presenter);
  }

  @Override
  public void injectDeviceCommandActivity(PairingPresenter presenter) {
    this.deviceCommandPresenter.injectMembers(presenter);
  }

  @Override
  public void injectDeviceActivateActivity(cn.valsaro.valsaro.business.device.presenter.DeviceSettingPresenter presenter) {
    this.deviceActivatePresenter.injectMembers(presenter);
  }

  @Override
  public void injectMainFindPresenter(MainFindPresenter presenter) {
    this.findPresenter.injectMembers(presenter);
  }

  @Override
  public void injectRankFragment(RankPresenter presenter) {
    this.rankPresenter.injectMembers(presenter);
  }

  @Override
  public void injectCommentPresenter(CommentPresenter presenter) {
    this.homeCommentPresenter.injectMembers(presenter);
  }

  @Override
  public void injectDetailCommentPresenter(DetailCommentPresenter presenter) {
    this.homeCommentDetailPresenter.injectMembers(presenter);
  }

  @Override
  public void injectHomeDetailPresenter(HomeDetailPresenter presenter) {
    this.detailPresenter.injectMembers(presenter);
  }

  @Override
  public void injectHomePresenter(HomePresenter presenter) {
    this.mainPresenter.injectMembers(presenter);
  }

  @Override
  public void injectJPushManager(JPushManager presenter) {
    this.jpushManager.injectMembers(presenter);
  }

  @Override
  public void injectThirdPartyLoginPresenter(ThirdPartyLoginPresenter presenter) {
    this.loginPresenter.injectMembers(presenter);
  }

  @Override
  public void injectLoginStateActivity(AccountPresenter presenter) {
    this.loginStatePresenter.injectMembers(presenter);
  }

  @Override
  public void injectMessageCommentPresenter(MessageCommentPresenter presenter) {
    this.commentPresenter.injectMembers(presenter);
  }

  @Override
  public void injectPraisePresenter(PraisePresenter presenter) {
    this.praisePresenter.injectMembers(presenter);
  }

  @Override
  public void injectSystemMessagePresenter(SystemMessagePresenter presenter) {
    this.systemPresenter.injectMembers(presenter);
  }

  /**
   * The mine.account LoginPresenter goes to minePresenterSecondary, while MinePresenter is handled
   * by injectMineActivity just below.
   */
  @Override
  public void injectMinePresenter(cn.valsaro.valsaro.business.mine.account.LoginPresenter presenter) {
    this.minePresenterSecondary.injectMembers(presenter);
  }

  @Override
  public void injectMineActivity(MinePresenter presenter) {
    this.minePresenter.injectMembers(presenter);
  }

  @Override
  public void injectNFansPresenter(NFansPresenter presenter) {
    this.nfansPresenter.injectMembers(presenter);
  }

  @Override
  public void injectNfansListActivity(NFansSearchPresenter presenter) {
    this.nfansListPresenter.injectMembers(presenter);
  }

  @Override
  public void injectNfansUserActivity(NFansSearchMainPresenter presenter) {
    this.nfansUserPresenter.injectMembers(presenter);
  }

  @Override
  public void injectBluetoothBase(BluetoothBase presenter) {
    this.basePresenter.injectMembers(presenter);
  }

  /**
   * Collects the two inputs for the component. Both setters reject null with a
   * NullPointerException, so a missing value can only come from never calling its setter.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private ServiceModule module;

    private Builder() {}

    public Builder setComponentDependency(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder setServiceModule(ServiceModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * ServiceModule is optional and defaults to its no-argument constructor, but AppComponent is
     * required because every adapter in initialize reads it. For example,
     * builder().setComponentDependency(app).build() creates a new ServiceModule and returns the
     * component, while builder().build() throws IllegalStateException naming AppComponent.
     */
    public ActivityComponent2 build() {
      if (module == null) {
        this.module = new ServiceModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new ActivityComponentImpl2(this);
    }
  }
}
