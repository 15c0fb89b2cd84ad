/*
 * Fills the two injected fields of a CommentPresenter from providers: injectMembers pulls a
 * RetrofitManager and a NewsService on each call and assigns them, and rejects a null instance
 * with NullPointerException. create wraps the providers in a new injector, and injectModel sets
 * only the model field from its provider.
 */
package cn.valsaro.valsaro.business.home.comment.presenter;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.NewsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentPresenter_MembersInjector implements MembersInjector<CommentPresenter> {
    private final Provider<RetrofitManager> retrofitManagerProvider;

    private final Provider<NewsService> newsServiceProvider;

    public CommentPresenter_MembersInjector(
            Provider<RetrofitManager> retrofitManagerProvider,
            Provider<NewsService> newsServiceProvider) {
        // These null checks are assertions, so they fire only when the JVM runs with assertions
        // enabled; otherwise a null provider surfaces as a NullPointerException on the first
        // injection.
        assert retrofitManagerProvider != null;
        this.retrofitManagerProvider = retrofitManagerProvider;
        assert newsServiceProvider != null;
        this.newsServiceProvider = newsServiceProvider;
    }

    @Override
    public void injectMembers(CommentPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.model = retrofitManagerProvider.get();
        instance.service = newsServiceProvider.get();
    }

    public static MembersInjector<CommentPresenter> create(
            Provider<RetrofitManager> retrofitManagerProvider,
            Provider<NewsService> newsServiceProvider) {
        return new CommentPresenter_MembersInjector(retrofitManagerProvider, newsServiceProvider);
    }

    public static void injectModel(
            CommentPresenter instance, Provider<RetrofitManager> modelProvider) {
        instance.model = modelProvider.get();
    }
}
