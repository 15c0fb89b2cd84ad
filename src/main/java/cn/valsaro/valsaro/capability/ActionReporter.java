/*
 * Sends a user action report to the server through Retrofit. The lazily created singleton builds a
 * SystemService and subscribes to reportVisit with the type, form id, a callback string and the
 * fixed platform value "android". Every response handler only defers to NbSubscriber, and report
 * returns nothing, so the caller never sees the outcome.
 */
package cn.valsaro.valsaro.capability;

import android.content.Context;

import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.SystemService;

/**
 * ActionReporter
 *<br/>
 * 记录信息，发送给server
 */
public class ActionReporter {

    private static ActionReporter instance;

    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;
    public static int TYPE_4 = 4;
    public static int TYPE_5 = 5;
    public static int TYPE_6 = 6;
    public static int TYPE_7 = 7;
    public static int TYPE_8 = 8;

    public static String CODE_1 = "1";
    public static String CODE_2 = "2";

    public static String CODE_3 = "3";
    public static String CODE_4 = "4";

    public static String CODE_5 = "1";
    public static String CODE_6 = "2";

    public static ActionReporter getInstance(){
        if (instance == null){
            synchronized (ActionReporter.class) {
                if (instance == null) {
                    instance = new ActionReporter();
                }
            }
        }
        return instance;
    }

    public void report(final Context context, final int type, String frmId){
        // Passes an empty string, so the four-argument overload always sends a non-null callback
        // value.
        report(context, type, frmId, "");
    }

    public void report(final Context context, final int type, String frmId, String callback){
        // A new service proxy is created from the shared Retrofit instance on every report call.
        SystemService service = RetrofitManager.getInstance().getRetrofit().create(SystemService.class);
        // The context parameter is not used; the request is handed to RetrofitManager.subscribe,
        // which handles the response.
        RetrofitManager.getInstance().subscribe(service.reportVisit(type, frmId, callback, "android"), new NbSubscriber<Object>(){

            @Override
            public void onUnhandled(Object response) {
                super.onUnhandled(response);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Object callback) {
                super.onNext(callback);
            }
        });
    }
}
