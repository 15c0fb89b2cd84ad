/*
 * Shows one image from a URL full-screen in a large image view and closes when that view is
 * tapped. initView reads the "imageUrl" intent extra, builds a cancellable spinner and calls
 * loadImage, but with an empty extra it stops before either. loadImage fetches the URL through an
 * Observable, and its subscriber hides the spinner and hands the stream to the view, or shows a
 * failure toast. The loadingDialog field is shared by the cancel listener, loadImage and both
 * subscriber callbacks.
 */
package cn.valsaro.valsaro.business.nfans.main;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.example.thinkpad.dialog.ProgressHud;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.a.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

public class LongImageActivity extends BaseActivity{
    /**
     * Bound to R.id.imageView by LongImageActivity_ViewBinding, which also routes its clicks to
     * onClick.
     */
    @BindView(R.id.imageView) LargeImageView mLongImageView;
    private String imageUrl;

    private ProgressHud loadingDialog; // 加载进度条

    @Override public int getContentLayoutId() {
        return R.layout.activity_long_image;
    }

    @Override public int getTitleBarLayoutId() {
        return 0;
    }

    @Override public void setDataSnapshot(ActivityComponent component) {

    }

    /**
     * Any tap on the image closes the activity; the switch has only this one case.
     */
    @OnClick(R.id.imageView)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView:
                finish();
                break;
        }
    }

    @Override public void initView() {
        // Sets the inherited context field, which is used later for the spinner and the failure
        // toast.
        context = this;
        imageUrl = getIntent().getStringExtra("imageUrl");
        // With a null or empty URL the method returns before the spinner is created, so nothing
        // loads and the view stays blank.
        if(TextUtils.isEmpty(imageUrl)) {
            return;
        }

        loadingDialog = ProgressHud.create(context)
            .setStyle(ProgressHud.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setCancelListener(new DialogInterface.OnCancelListener() {
                // Cancelling only hides the spinner; the request is not stopped, so a later
                // response can still set the image.
                @Override public void onCancel(DialogInterface dialog) {
                    if(loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });

        loadImage();
    }

    /**
     * Shows the spinner, then fetches imageUrl with a GET and passes the response body to the
     * large image view. Only a 200 response emits a stream. Any other code emits nothing, and an
     * invalid URL or an IOException is passed to onError.
     */
    public void loadImage() {
        // The isShowing check keeps a repeat call from showing the spinner again.
        if(loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();

        Observable.c();
        Observable.a(new Observable.OnSubscribe<InputStream>() {
            @Override public void call(Subscriber<? super InputStream> subscriber) {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                HttpURLConnection conection = null;
                try {
                    conection = (HttpURLConnection)url.openConnection();
                    conection.setRequestMethod("GET");//使用GET方法获取
                    // Both limits are 5000 ms, so a stalled connect or read ends in an IOException
                    // and the failure toast.
                    conection.setReadTimeout( 5000 );
                    conection.setConnectTimeout( 5000 );
                    conection.connect();
                    // On 200 the connection is left open, because the stream is handed on and read
                    // by the view.
                    int code = conection.getResponseCode();
                    //访问成功
                    if( code == 200 ){
                        //获取返回的数据
                        subscriber.onNext(conection.getInputStream());
                    } else {
                        // No callback fires on this path, so the spinner stays up until the user
                        // cancels it.
                        conection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // conection is still null when openConnection itself threw.
                    if(conection != null)
                        conection.disconnect();
                    subscriber.onError(e);
                }
            }
        }).b(rx.e.a_2.b())
            .a(rx.android.b.a_2.a())
            .b(new Subscriber<InputStream>() {
                @Override public void onCompleted() {

                }

                // Reached for a bad URL or an IOException, including timeouts.
                @Override public void onError(Throwable e) {
                    if(loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Toast.makeText(context, R.string.photo_download_fail, Toast.LENGTH_SHORT).show();
                }

                @Override public void onNext(InputStream stream) {
                    loadingDialog.dismiss();
                    mLongImageView.setImage(new c_2(stream));
                }
            });

    }
}
