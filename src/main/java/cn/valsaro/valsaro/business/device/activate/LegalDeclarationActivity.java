/*
 * Shows the legal declaration page in a WebView and returns the user's agreement to the calling
 * activity. initView replaces the default noticeUrl with the URL from ActivateConfig and loads it
 * with JavaScript enabled. Every followed link stays inside the same WebView, and a spinner dialog
 * shows while the page loads. Tapping submit finishes with RESULT_OK and an "agree" extra set to
 * true, while the back image finishes without setting a result.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.example.thinkpad.dialog.LoadingDialog;

public class LegalDeclarationActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSubmit)
    TextView mTvCommit;

    /**
     * Only a default: initView overwrites it before anything is loaded.
     */
    public String noticeUrl =  "http://app.example/html5/shengming/";

    private LoadingDialog loadingDialog;

    private Context context;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate_legal;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.activate_legal_title));
        mWebView.getSettings().setJavaScriptEnabled(true);

        // ActivateConfig.urlBean must already be set when this screen opens, because its legal
        // notice URL is read here before the first load.
        noticeUrl = ActivateConfig.urlBean.getLegalNoticeUrl();
        mWebView.loadUrl(noticeUrl);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setWebViewClient(new WebViewClient(){
            // Loading the URL here and returning true keeps each followed link in this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is built and shown the first time progress is below 100. Later
                // updates below 100 leave an existing dialog as it is, and progress 100 dismisses
                // it.
                if (newProgress == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(context)
                                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                                .setCancellable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // The dialog is cancellable, so a cancel also dismisses
                                        // it.
                                        loadingDialog.dismiss();
                                    }
                                });
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                }
            }

        });
    }

    @OnClick({R.id.imgLeft, R.id.tvSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                // The caller reads the "agree" extra from this result. Leaving by the back image
                // gives Android's default canceled result instead.
                Intent intent = new Intent();
                intent.putExtra("agree",true);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.imgLeft:
                finish();
                break;
        }
    }
}
