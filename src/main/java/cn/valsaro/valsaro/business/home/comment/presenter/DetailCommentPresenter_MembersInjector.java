/*
 * Fills a DetailCommentPresenter's inherited model and service fields from providers, fetching
 * fresh values on every injectMembers call and throwing NullPointerException for a null instance;
 * create builds an injector from the two providers.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailCommentPresenter_MembersInjector
    implements MembersInjector<DetailCommentPresenter> {
  private final Provider<RetrofitManager> retrofitManagerProvider;

  private final Provider<NewsService> newsServiceProvider;

  public DetailCommentPresenter_MembersInjector(
      Provider<RetrofitManager> retrofitManagerProvider,
      Provider<NewsService> newsServiceProvider) {
    // The null checks here are assertions, so they fire only when assertions are enabled at
    // runtime.
    assert retrofitManagerProvider != null;
    this.retrofitManagerProvider = retrofitManagerProvider;
    assert newsServiceProvider != null;
    this.newsServiceProvider = newsServiceProvider;
  }

  @Override
  public void injectMembers(DetailCommentPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns fields declared in CommentPresenter, which this class can reach because it shares
    // that package and model is package-private.
    instance.model = retrofitManagerProvider.get();
    instance.service = newsServiceProvider.get();
  }

  public static MembersInjector<DetailCommentPresenter> create(
      Provider<RetrofitManager> retrofitManagerProvider,
      Provider<NewsService> newsServiceProvider) {
    return new DetailCommentPresenter_MembersInjector(retrofitManagerProvider, newsServiceProvider);
  }
}
