/*
 * Loads the insurance clause page into a WebView and shows a spinner dialog while each page loads.
 * It uses activateConfig's URL when one is set and the built-in URL otherwise. The accept checkbox
 * enables the submit button. An RxBus subscription closes this screen when an ActivateEvent of
 * type 0 arrives, which ActivateInsureActivity posts when activation is cancelled. onDestroy
 * releases the subscription, the dialog and the WebView.
 */
package cn.valsaro.valsaro.business.device.activate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.example.thinkpad.dialog.LoadingDialog;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Shows the insurance clauses; once the user accepts them, the submit button
 * opens {@link ActivateInsureActivity} to enter the personal details.
 */

public class ActivateInsureClauseActivity extends BaseActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvSubmit)
    TextView mTvCommit;

    @BindView(R.id.cbAccept)
    CheckBox mCbAccept;

    @BindView(R.id.webView)
    WebView mWebView;

    /**
     * Context used for the loading dialog and for the intent that opens ActivateInsureActivity.
     */
    private Context context2;

    /**
     * Contract url to load
     */
    public String insureClauseUrl = "http://app.scooter.example/insurance/";
    private Subscription eventSubscription;
    private LoadingDialog loadingDialog;
    /**
     * True once the loading dialog has been shown for the current load; cleared when progress
     * reaches 100.
     */
    private boolean loadingShown;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void injectDependencies(ActivityComponent component) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_activate_insure_clause;
    }

    @Override
    public void initViews() {
        context2 = this;
        mTvTitle.setText(getString(R.string.activate_insure_clause_title));
        mCbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTvCommit.setEnabled(isChecked);
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        // The config URL takes precedence; the field's initial value is only the fallback when the
        // config returns null.
        insureClauseUrl = activate.activateConfig.getInsureClauseUrl() != null ? activate.activateConfig.getInsureClauseUrl() : insureClauseUrl;
        mWebView.loadUrl(insureClauseUrl);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 ends a load; clearing the flag lets the next load show the dialog
                // again.
                if (newProgress == 100) {
                    loadingShown = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    // Created once and reused for later loads; cancelling it only dismisses it.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(context2).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancellable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                    // Shown once per load, so a cancel holds until that load finishes.
                    if (!loadingShown) {
                        loadingShown = true;
                        loadingDialog.show();
                    }
                }
            }
        });
        eventSubscription = RxBus.getInstance().toObservable(activate.ActivateEvent.class).subscribe(new Action1<activate.ActivateEvent>() {
            @Override
            public void call(activate.ActivateEvent event) {
                // Only type 0 finishes this screen; other event types are ignored.
                if (event.getType() == 0) {
                    finish();
                }
            }
        });
    }

    @OnClick({R.id.tvSubmit, R.id.imgLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                startActivity(new Intent(context2, ActivateInsureActivity.class));
                break;

            case R.id.imgLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops finish calls reaching a destroyed activity; the WebView is destroyed
        // before super.onDestroy runs.
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
