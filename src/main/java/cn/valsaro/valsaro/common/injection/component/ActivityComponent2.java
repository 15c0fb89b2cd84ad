/*
 * Declares the per-activity Dagger component that fills the injected members of presenters and a
 * few other objects after they are constructed. It draws shared objects from AppComponent and
 * service interfaces from ServiceModule. ActivityComponentImpl2 carries out each method by
 * forwarding to one members injector built once per component.
 */
package cn.valsaro.valsaro.common.injection.component;

import cn.valsaro.valsaro.business.attent.presenter.AttentListPresenter;
import cn.valsaro.valsaro.business.common.reportreason.presenter.ReportPresenter;
import cn.valsaro.valsaro.business.device.activate.ActivatePresenter;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter;
import cn.valsaro.valsaro.business.device.presenter.DashboardPresenter2;
import cn.valsaro.valsaro.business.device.presenter.DeviceSettingPresenter;
import cn.valsaro.valsaro.business.device.presenter.PairingPresenter;
import cn.valsaro.valsaro.business.find.presenter.MainFindPresenter;
import cn.valsaro.valsaro.business.find.rank.RankPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.CommentPresenter;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter;
import cn.valsaro.valsaro.business.home.main.presenter.HomePresenter;
import cn.valsaro.valsaro.business.jpush.JPushManager;
import cn.valsaro.valsaro.business.login.presenter.AccountPresenter;
import cn.valsaro.valsaro.business.login.presenter.ThirdPartyLoginPresenter;
import cn.valsaro.valsaro.business.message.comment.presenter.MessageCommentPresenter;
import cn.valsaro.valsaro.business.message.praise.presenter.PraisePresenter;
import cn.valsaro.valsaro.business.message.system.presenter.SystemMessagePresenter;
import cn.valsaro.valsaro.business.mine.account.LoginPresenter;
import cn.valsaro.valsaro.business.mine.account.MinePresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchMainPresenter;
import cn.valsaro.valsaro.business.nfans.mvp.NFansSearchPresenter;
import cn.valsaro.valsaro.business.account.verify.AccountVerifyPresenter;
import cn.valsaro.valsaro.business.account.verify.CodeVerifyPresenter;
import cn.valsaro.valsaro.common.base.BluetoothBase;
import cn.valsaro.valsaro.common.injection.provider.ServiceModule;
import cn.valsaro.valsaro.common.injection.scope.PerActivity;

import dagger.Component;

/**
 * The dependency on AppComponent means only the values AppComponent exposes are reachable from the
 * parent. ActivityComponentImpl2 reads four of them: RetrofitManager, PassportRetrofit,
 * BluetoothConnector, Context and SettingsStore through their getters. Every service interface
 * comes from ServiceModule instead.
 */
@PerActivity
@Component(dependencies = AppComponent.class,  modules = {ServiceModule.class})
public interface ActivityComponent2 {

  // Each method sets the injected members of an instance the caller has already built and returns
  // nothing. It creates no object, so it must run before that instance first uses those members.
  // AccountVerifyPresenter and CodeVerifyPresenter have no injected members, so their two methods
  // do nothing in ActivityComponentImpl2.
  void injectAccountVerifyPresenter(AccountVerifyPresenter presenter);

  void injectCodeVerifyPresenter(CodeVerifyPresenter presenter);

  void injectAttentListPresenter(AttentListPresenter presenter);

  void injectCommonPresenter(ReportPresenter presenter);

  void injectActivateActivity(ActivatePresenter presenter);

  // DashboardPresenter and DashboardPresenter2 are injected separately with different inputs. The
  // first gets the Bluetooth connector, the context and the settings store. The second gets the
  // vehicle service and RetrofitManager.
  void injectDashboardPresenter(DashboardPresenter presenter);

  void injectDashboardPresenter2(DashboardPresenter2 presenter);

  void injectDeviceCommandActivity(PairingPresenter presenter);

  void injectDeviceActivateActivity(DeviceSettingPresenter presenter);

  void injectMainFindPresenter(MainFindPresenter presenter);

  void injectRankFragment(RankPresenter presenter);

  void injectCommentPresenter(CommentPresenter presenter);

  void injectDetailCommentPresenter(DetailCommentPresenter presenter);

  void injectHomeDetailPresenter(HomeDetailPresenter presenter);

  void injectHomePresenter(HomePresenter presenter);

  void injectJPushManager(JPushManager presenter);

  void injectThirdPartyLoginPresenter(ThirdPartyLoginPresenter presenter);

  void injectLoginStateActivity(AccountPresenter presenter);

  void injectMessageCommentPresenter(MessageCommentPresenter presenter);

  void injectPraisePresenter(PraisePresenter presenter);

  void injectSystemMessagePresenter(SystemMessagePresenter presenter);

  // Takes the LoginPresenter from the mine.account package, not a presenter from the login
  // package.
  void injectMinePresenter(LoginPresenter presenter);

  void injectMineActivity(MinePresenter presenter);

  void injectNFansPresenter(NFansPresenter presenter);

  void injectNfansListActivity(NFansSearchPresenter presenter);

  void injectNfansUserActivity(NFansSearchMainPresenter presenter);

  void injectBluetoothBase(BluetoothBase presenter);

}
