/*
 * Dagger Factory that builds a BluetoothConnector by calling AppModule.provideBluetoothManager
 * with a Context taken from a separate Provider. Each get() resolves the Context and calls the
 * module again, and it throws a NullPointerException with the fixed message if the module returns
 * null.
 */
package cn.valsaro.valsaro.common.injection.provider;

import android.content.Context;

import cn.valsaro.libraries.bluetooth.BluetoothConnector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This factory is designed for bluetooth.
 */
public final class BluetoothManagerFactory implements Factory<BluetoothConnector> {
    private final AppModule module;
    @Override
    public BluetoothConnector get() {
        return Preconditions.checkNotNull(
                module.provideBluetoothManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static Factory<BluetoothConnector> create(AppModule module,
                                                     Provider<Context> contextProvider
    ) {
        return new BluetoothManagerFactory(module, contextProvider);
    }

    public BluetoothManagerFactory(AppModule module,
                                   Provider<Context> contextProvider
    ) {
        // These asserts run only when Java assertions are enabled; otherwise a null argument is
        // stored and fails on the first get().
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }


    /**
     * Declared after the methods, but it is final and set in the constructor, so it is assigned
     * before get() can use it.
     */
    private final Provider<Context> contextProvider;

}
