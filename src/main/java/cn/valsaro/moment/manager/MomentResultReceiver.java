/*
 * Delivers result codes and Bundles back to the instance that created them, possibly across
 * processes. An instance built with the protected constructor is local, and its send calls
 * onReceiveResult directly. Writing it to a Parcel wraps it in a MyResultReceiver stub. The copy
 * read from the Parcel is remote and forwards send through IResultReceiver to that stub, which
 * calls the local send.
 */
package cn.valsaro.moment.manager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import cn.valsaro.tools.util.Reflect;

import com.apkfuns.logutils.LogUtils;

public class MomentResultReceiver implements Parcelable {
    /**
     * True only for instances built by the protected constructor; the Parcel constructor sets it
     * to false.
     */
    boolean mLocal;
    IResultReceiver mReceiver;
    
    public void send(int resultCode, Bundle resultData) {
        if (mLocal) {
            onReceiveResult(resultCode, resultData);
            return;
        }
        // asInterface returns null for a null binder, so a remote copy can lack a receiver, and
        // results are then dropped.
        if (mReceiver != null) {
            try {
                mReceiver.send(resultCode, resultData);
            } catch (RemoteException e) {
                LogUtils.e(e);
            }
        }
    }
    
    /**
     * Clears the receiver's "resultReceiver" reference via reflection.
     */
    public void releaseReceiver() {
        if (!mLocal) {
            try {
                // When the binder came from the same process, mReceiver is the MyResultReceiver
                // itself, and nulling its field makes later sends do nothing.
                Reflect.on(mReceiver).set("resultReceiver", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            LogUtils.e("is Local？ only remote can release local instance!!");
        }
    }
    
    static class MyResultReceiver extends IResultReceiver.Stub {
        MomentResultReceiver resultReceiver;
        
        MyResultReceiver(MomentResultReceiver resultReceiver) {
            this.resultReceiver = resultReceiver;
        }
        
        @Override
        public void send(int resultCode, Bundle resultData) {
            if (resultReceiver != null) {
                resultReceiver.send(resultCode, resultData);
            }
        }
    }
    
    protected MomentResultReceiver() {
        mLocal = true;
    }
    
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        synchronized (this) {
            if (mReceiver == null) {
                // Created once and reused, so every parcelled copy reaches the same stub.
                mReceiver = new MyResultReceiver(this);
            }
            out.writeStrongBinder(mReceiver.asBinder());
        }
    }
    
    public static final Creator<MomentResultReceiver> CREATOR
            = new Creator<MomentResultReceiver>() {
        @Override
        public MomentResultReceiver createFromParcel(Parcel in) {
            return new MomentResultReceiver(in);
        }
        
        @Override
        public MomentResultReceiver[] newArray(int size) {
            return new MomentResultReceiver[size];
        }
    };
    
    private MomentResultReceiver(Parcel in) {
        mReceiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
        mLocal = false;
    }
}
