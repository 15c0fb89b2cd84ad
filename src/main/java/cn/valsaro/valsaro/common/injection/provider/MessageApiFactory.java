/*
 * Dagger Factory for the MessageApi interface. get() resolves a RetrofitManager through the
 * provider, hands it to ServiceModule.provideMessageApi, and throws a NullPointerException if the
 * module returns null. Since nothing is stored, each get() yields a new module result.
 */
package cn.valsaro.valsaro.common.injection.provider;

import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.MessageApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageApiFactory implements Factory<MessageApi> {
    private final ServiceModule module;

    public MessageApiFactory(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        // Without enabled assertions, a null provider passes this point and fails later inside
        // get().
        this.retrofitProvider = retrofitProvider;
    }

    public static Factory<MessageApi> create(ServiceModule module, Provider<RetrofitManager> retrofitProvider) {
        return new MessageApiFactory(module, retrofitProvider);
    }

    @Override
    public MessageApi get() {
        return Preconditions.checkNotNull(module.provideMessageApi(retrofitProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private final Provider<RetrofitManager> retrofitProvider;

}
