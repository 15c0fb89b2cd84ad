/*
 * Configures the OkHttp and Retrofit client used for passport calls on top of RetrofitStrategy,
 * accepting only PassportServerRegion values as regions. It installs three application
 * interceptors in a fixed order: user agent, token handling, then JSON encryption. Because
 * TokenInterceptor wraps JsonEncryptInterceptor, it sees responses after decryption, and a request
 * it retries is encrypted again on the way out. Error callbacks from TokenInterceptor are
 * forwarded to whichever listener is set at the moment they fire.
 */
package cn.valsaro.lib.passport.account;

import android.text.TextUtils;

import cn.valsaro.lib.network.core.RetrofitStrategy;
import cn.valsaro.lib.network.core.ServerRegion;
import cn.valsaro.lib.network.interceptor.UserAgentInterceptor;

import okhttp3.OkHttpClient;

public class PassportHttpClient extends RetrofitStrategy {

    private ResponseListener mResponseListener;

    public interface ResponseListener {
        void onResponseError(String code, String desc);
    }

    private JsonEncryptInterceptor jsonEncryptInterceptor;

    /**
     * The flag is kept so that a value set before customizeOkHttpClient runs reaches the
     * interceptor when that interceptor is created.
     */
    private boolean enableNewApi = false;

    public void setEnableNewApi(boolean enableNewApi) {
        this.enableNewApi = enableNewApi;
        // The interceptor exists only after customizeOkHttpClient has run. Before that, the stored
        // flag is applied at creation time.
        if (jsonEncryptInterceptor != null) {
            jsonEncryptInterceptor.setEnable(enableNewApi);
        }
    }

    public PassportHttpClient() {
        this(PassportServerRegion.BJ);
    }

    public PassportHttpClient(PassportServerRegion region) {
        this(region, false);
    }

    public PassportHttpClient(boolean isDebugSvn) {
        this(PassportServerRegion.BJ, isDebugSvn);
    }

    public PassportHttpClient(PassportServerRegion region, boolean isDebugSvn) {
        super(region, isDebugSvn);
    }

    @Override
    protected OkHttpClient.Builder customizeOkHttpClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new UserAgentInterceptor("Acme-Scooter;Android;"));
        TokenInterceptor tokenInterceptor  = new TokenInterceptor();
        // The anonymous listener reads mResponseListener at each call. A listener set or replaced
        // after the client is built still receives errors.
        tokenInterceptor.setResponseListener(new ResponseListener() {
            @Override
            public void onResponseError(String code, String desc) {
                if (mResponseListener != null) {
                    mResponseListener.onResponseError(code, desc);
                }
            }
        });
        // Interceptors added earlier run further out. The token interceptor sees each response
        // only after the encryption interceptor has decrypted it.
        builder.addInterceptor(tokenInterceptor);
        jsonEncryptInterceptor = new JsonEncryptInterceptor(true);
        jsonEncryptInterceptor.setEnable(enableNewApi);
        builder.addInterceptor(jsonEncryptInterceptor);
        return super.customizeOkHttpClient(builder);
    }

    boolean changeRegion(String region){
        for(PassportServerRegion item : PassportServerRegion.values()){
            // Matching uses the lowercase enum names, so "sg" selects SG, while "SG" or an unknown
            // name returns false without changing the region.
            if(TextUtils.equals(item.getName(), region)){
                return changeRegion(item);
            }
        }
        return false;
    }

    @Override
    protected boolean isSupportRegion(ServerRegion serverRegion) {
        // The type check comes first. A region of another ServerRegion type is refused even if its
        // name matches one of these.
        if( !(serverRegion instanceof PassportServerRegion)){
            return false;
        }

        boolean isSupport = false;
        for(PassportServerRegion item : PassportServerRegion.values()){
            if(TextUtils.equals(item.getName(),serverRegion.getName())){
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    @Override
    public PassportServerRegion getCurrentServerRegion() {
        // The cast holds because isSupportRegion refuses every region that is not a
        // PassportServerRegion.
        return (PassportServerRegion) super.getCurrentServerRegion();
    }

    public void setResponseListener(ResponseListener listener) {
        mResponseListener = listener;
    }
}
