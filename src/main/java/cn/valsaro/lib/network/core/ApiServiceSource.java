/*
 * Wraps one Retrofit service interface: the constructor obtains the service proxy from a
 * RetrofitStrategy and registers itself for that strategy's region and URL callbacks, which do
 * nothing unless a subclass overrides them.
 */
package cn.valsaro.lib.network.core;

/**
 * Description:
 * 对原RetrofitStrategy使用Retrofit构建的API接口调用方式进行了一次封装
 * 通过定义不同的Service具体类来实现对不同服务API的调用
 */

public abstract class ApiServiceSource<T> implements RetrofitStrategy.OnChangeListener {
    protected RetrofitStrategy mRetrofitStrategy;
    public T service;

    public ApiServiceSource(Class<T> t, RetrofitStrategy strategy) {
        this.mRetrofitStrategy = strategy;
        service = strategy.create(t);
        strategy.addChangeListener(this);
    }

    public T getService() {
        return service;
    }

    @Override
    public void onRegionChange(String oldRegionName, String newRegionName) {
    }

    @Override
    public void onUrlChange(String oldUrl, String newUrl) {
    }
}
