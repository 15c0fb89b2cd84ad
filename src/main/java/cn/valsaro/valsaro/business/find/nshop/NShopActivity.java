/*
 * A web screen that adds a right-side image button. A tap passes the order URL to the page's web
 * view client, as though the web view had requested it.
 */
package cn.valsaro.valsaro.business.find.nshop;

import android.view.View;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.UrlPaths;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

public class NShopActivity extends NbWebActivity {
    @Override
    public void initView() {
        super.initView();
        setImage(mImgRight, R.drawable.nb_nshop_record);

        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewClient.shouldOverrideUrlLoading(webView, UrlPaths.orderUrl);
            }
        });
    }
}
