package cn.valsaro.commonlibs.rx;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switches for compose(): the work runs on the IO (or computation) scheduler and the results
 * arrive on the main thread.
 */
public final class NBSchedulers {

    private NBSchedulers() {
    }

    public static <T> ObservableTransformer<T, T> IOToMainThreadSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> computationToMainThreadSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
}
