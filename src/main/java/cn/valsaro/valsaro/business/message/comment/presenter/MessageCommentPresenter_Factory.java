/*
 * Sets the two @Inject fields of MessageCommentPresenter from Dagger providers. create wraps the
 * providers. injectMembers throws NullPointerException for a null instance, and otherwise calls
 * get on each provider and assigns the results directly to the package-visible fields.
 */
package cn.valsaro.valsaro.business.message.comment.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageCommentPresenter_Factory implements MembersInjector<MessageCommentPresenter> {
  private final Provider<RetrofitManager> apiProvider;
  private final Provider<MessageApi> messageServiceProvider;

  public MessageCommentPresenter_Factory(
      Provider<RetrofitManager> apiProvider, Provider<MessageApi> messageServiceProvider) {
    // These checks run only when assertions are enabled, so null providers otherwise pass through
    // unchecked.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert messageServiceProvider != null;
    this.messageServiceProvider = messageServiceProvider;
  }

  public static MembersInjector<MessageCommentPresenter> create(
      Provider<RetrofitManager> apiProvider, Provider<MessageApi> messageServiceProvider) {
    return new MessageCommentPresenter_Factory(apiProvider, messageServiceProvider);
  }

  @Override
  public void injectMembers(MessageCommentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field writes work because the factory sits in the presenter's package and the fields
    // are not private.
    instance.api = apiProvider.get();
    instance.messageService = messageServiceProvider.get();
  }
}
