/*
 * Fills ReportPresenter's two injected fields from Dagger providers. create() wraps the
 * RetrofitManager and ComplaintApi providers, and injectMembers() takes one value from each and
 * writes it into the presenter's package-private fields.
 */
package cn.valsaro.valsaro.business.common.reportreason.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ComplaintApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportPresenter_MembersInjector implements MembersInjector<ReportPresenter> {
  private final Provider<RetrofitManager> retrofitClientProvider;
  private final Provider<ComplaintApi> reportServiceProvider;

  public ReportPresenter_MembersInjector(
      Provider<RetrofitManager> retrofitClientProvider,
      Provider<ComplaintApi> reportServiceProvider) {
    // These asserts run only with JVM assertions enabled; otherwise a null provider is stored and
    // fails later inside injectMembers.
    assert retrofitClientProvider != null;
    this.retrofitClientProvider = retrofitClientProvider;
    assert reportServiceProvider != null;
    this.reportServiceProvider = reportServiceProvider;
  }

  public static MembersInjector<ReportPresenter> create(
      Provider<RetrofitManager> retrofitClientProvider,
      Provider<ComplaintApi> reportServiceProvider) {
    return new ReportPresenter_MembersInjector(retrofitClientProvider, reportServiceProvider);
  }

  @Override
  public void injectMembers(ReportPresenter instance) {
    // A null instance fails at once with an explicit message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so the bindings' scope decides whether presenters share
    // the same instances.
    instance.retrofitClient = retrofitClientProvider.get();
    instance.reportService = reportServiceProvider.get();
  }
}
