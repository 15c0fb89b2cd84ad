/*
 * Implements Xiaomi account login to fetch user info; share does nothing. init reads the numeric
 * app id from the manifest meta-data into the static MI_APP_ID, which both OAuth helpers use, so
 * init has to run before getUserInfo. getUserInfo works on a background thread: it gets an access
 * token, calls the openidV2 and profile Open APIs with it, puts the fields into a map, and posts
 * success or failure to mActionListener on the main thread.
 */
package cn.valsaro.thirdparty.xiaomi;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import cn.valsaro.thirdparty.core.AbstractPlatform;
import cn.valsaro.thirdparty.core.NBShare;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Xiaomi extends AbstractPlatform {
    private static final String APP_ID = "cn.valsaro.xiaomi.APP_ID";
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * Static, so every instance shares it; zero means no id has been configured.
     */
    private static long MI_APP_ID;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            Bundle bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                // Every "L" is removed before parsing, so "123L" becomes 123. A missing key or a
                // non-numeric value throws, and the catch below swallows it so that the zero check
                // reports the problem.
                MI_APP_ID = Long.parseLong(bundle.getString(APP_ID).replace("L", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This also fires when the application has no meta-data bundle at all.
        if (MI_APP_ID == 0) {
            throw new IllegalArgumentException("No xiaomi appid in manifest");
        }
    }

    @Override
    public String getName() {
        return "xiaomi";
    }

    @Override
    public void share(NBShare nbShare) {

    }

    @Override
    public void getUserInfo(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // getResult blocks until the user finishes or cancels authorization; a cancel
                // arrives as OperationCanceledException.
                XiaomiOAuthFuture<XiaomiOAuthResults> future = getXiaomiOAuthFuture(activity);
                final HashMap args = new HashMap<>();
                Throwable temp = null;
                try {
                    XiaomiOAuthResults results = future.getResult();
                    XiaomiOAuthFuture<String> stringFuture =  createXiaomiOAuthFuture("/user/openidV2", results);
                    String openId = null;
                    // The openId is optional: malformed JSON leaves it null while the profile is
                    // still fetched.
                    try {
                        JSONObject json = new JSONObject(removeBOM(stringFuture.getResult()));
                        openId =  new JSONObject(json.optString("data")).optString("openId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stringFuture =  createXiaomiOAuthFuture("/user/profile", results);
                    JSONObject json = new JSONObject(removeBOM(stringFuture.getResult()));
                    JSONObject jsonObject =  new JSONObject(json.optString("data"));

                    args.put("avatar", jsonObject.optString("miliaoIcon_120"));
                    args.put("user_name", jsonObject.optString("miliaoNick"));
                    args.put("access_token", results.getAccessToken());
                    // Unlike the optString calls, getString throws JSONException when unionId is
                    // absent, which sends the whole call down the error path.
                    args.put("unionid", jsonObject.getString("unionId"));
                    args.put("openid", openId);
                } catch (final OperationCanceledException | IOException | XMAuthericationException | JSONException e) {
                    temp = e;
                }
                final Throwable finalE = temp;
                // The result is delivered on the main thread with action code 1 in both cases; on
                // error, args may be partly filled or empty.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActionListener != null) {
                            if (finalE == null) {
                                mActionListener.onComplete(Xiaomi.this, 1, args);
                            } else {
                                mActionListener.onError(Xiaomi.this, 1, finalE);
                            }
                        }
                    }
                });
            }


        }).start();
    }

    /**
     * Starts interactive authorization from the activity with the scope array as given; the token
     * comes back through the returned future.
     */
    private XiaomiOAuthFuture<XiaomiOAuthResults> getXiaomiOAuthFuture(Activity activity) {
        final  int[] iScope={1, 3};
        return new XiaomiOAuthorize()
                .setAppId(MI_APP_ID)
                .setRedirectUrl("http://xiaomi.com")
                .setScope(iScope)
                .startGetAccessToken(activity);
    }

    /**
     * Signs the API call with the access token, MAC key and MAC algorithm taken from the
     * authorization result.
     */
    private XiaomiOAuthFuture<String> createXiaomiOAuthFuture(String path, XiaomiOAuthResults results) {
        return new XiaomiOAuthorize()
                .callOpenApi(mContext, MI_APP_ID, path, results.getAccessToken(),
                        results.getMacKey(), results.getMacAlgorithm());
    }

    private String removeBOM(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        boolean isEnd = false;
        while (!isEnd) {
            if (data.startsWith("\ufeff")) {
                data = data.substring(1);
            } else {
                isEnd = true;
            }
        }
        return data;
    }
}
