/*
 * Opens the page named by the web_title and web_url extras, and sends media, audio and document
 * links to an app chooser instead of the WebView. initViews builds the title bar and a bottom menu
 * of back, forward, refresh and share buttons. It then creates an Html5WebView on API 14 and
 * above, or a plain WebView otherwise, with JavaScript on. The shared Handler runs
 * AutoHideMenuRunnable 1500 ms after setup and 2500 ms after each menu tap, and onDestroy clears
 * its queue and destroys the WebView. onPause and onResume reach the WebView through reflection.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import cn.valsaro.util.NetworkUtils;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.webview.Html5WebView;
import cn.valsaro.widget.ActionSheetDialog;

/**
 * 打开网页
 * webview
 *
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	protected WebView webView;
	protected ProgressBar progressBar;
	protected RelativeLayout webContainer;
	private Context context;
	Handler handler = new Handler();
	private View prevButton;
	private View nextButton;
	private View refreshButton;
	private View shareButton;
	private String title;
	private String url;
	View bottomMenu;
	private View emptyView;

	Runnable autoHideRunnable = new AutoHideMenuRunnable(this);
	Runnable showMenuRunnable = new ShowMenuRunnable(this);
	WebViewClient webViewClient = new WebPageClient(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_forum);
		context = this;
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("web_title");
		url = bundle.getString("web_url");
		if(url == null){
			finish();
		}

		initViews();

		if(!NetworkUtils.isNetworkAvailable(this)){
			BaseApp.getInstance().showToast(R.string.network_not_availble);
		}
	}

	@Override
	protected void onDestroy(){
		 super.onDestroy();
		// A null token removes every pending callback and message, so no hide runnable runs after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		if(webView!=null){
			webView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		// Runs on every resume, so the buttons match the WebView history after the user returns.
		updateNavButtons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.imgBack:
				finish();
				break;
			case R.id.mc_prev:
				// Removing the pending hide before posting a new one restarts the timer, so these
				// taps leave at most one hide queued.
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 2500);
				if(webView.canGoBack()){
					webView.goBack();
				}
				break;
			case R.id.mc_next:
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 2500);
				if(webView.canGoForward()){
					webView.goForward();
				}
				break;
			case R.id.mc_refr:
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 2500);
				webView.reload();
				break;
			case R.id.mc_fenx:
				handler.removeCallbacks(autoHideRunnable);
				handler.postDelayed(autoHideRunnable, 2500);
				showShareDialog();
				break;
			default:
				break;
		}
	}

	private void initViews() {
		((ImageView)findViewById(R.id.imgRight)).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvBlur = (TextView) findViewById(R.id.tvBlueTitle);
		BaseApp.initTitleBar(tvBlur);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title);
		ImageView bf = (ImageView) findViewById(R.id.imgBack);
		bf.setImageResource(R.drawable.bar_back);
		bf.setOnClickListener(this);

        prevButton = findViewById(R.id.mc_prev);
        if(prevButton != null)
            prevButton.setOnClickListener(this);
		nextButton =  findViewById(R.id.mc_next);
        if(nextButton != null)
            nextButton.setOnClickListener(this);
		refreshButton =  findViewById(R.id.mc_refr);
        if(refreshButton != null)
            refreshButton.setOnClickListener(this);
		shareButton =  findViewById(R.id.mc_fenx);
        if(shareButton != null)
            shareButton.setOnClickListener(this);
		emptyView = findViewById(R.id.empty);
		bottomMenu = findViewById(R.id.bottom_menu);

		handler.postDelayed(autoHideRunnable, 1500);


		webContainer  = (RelativeLayout) findViewById(R.id.webContent);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// An Html5WebView is added through its getLayout() container rather than directly.
		if(supportsHtml5()){
			webView = new Html5WebView(context);
			webContainer.addView(((Html5WebView)webView).getLayout());
		} else {
			webView = new WebView(context);
			webContainer.addView(webView);
		}
		webView.setWebChromeClient(new WebChromeClientImpl(this));

		emptyView.setOnTouchListener(new EmptyViewTouchListener(this));

		//web view settings
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript, automatic image loading and file access are enabled; zoom is allowed, but
		// the built-in zoom controls are off.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// Both setters exist only from API 16, so older devices keep their defaults while file
		// access stays allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);

		webView.setWebViewClient(webViewClient);
		webView.requestFocus();

		// With no connected network the WebView prefers cached content and falls back to the
		// network.
		if (!isNetworkAvailable()) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		openUrl(url);
	}

	protected void openUrl(String url) {
		if(url == null)
		{
			return;
		}

		if(url.contains(".mp4") || url.indexOf(".3gp") != -1 || url.indexOf(".avi") != -1 || url.indexOf(".wav") != -1 || url.indexOf(".wma") != -1 ||url.indexOf(".rmvb") != -1 || url.indexOf(".swf") != -1 || url.indexOf(".sdp") != -1  ){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(intent, getString(R.string.net_select_video_program)));
		} else if(url.indexOf(".mp3") != -1 ){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setDataAndType(Uri.parse(url), "audio/*");
			startActivity(Intent.createChooser(intent, getString(R.string.net_select_voice_program)));
		} else if(url.endsWith(".apk") || url.indexOf(".jar") != -1 || url.indexOf(".doc")!= -1 || url.indexOf(".txt") != -1 || url.indexOf(".zip")!= -1 || url.indexOf(".rar")!= -1 || url.indexOf(".docx") != -1 || url.indexOf(".xls") != -1 ){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(intent, getString(R.string.net_download_program)));
		} else {
			webView.loadUrl(url);
		}
	}

	protected boolean isNetworkAvailable() {
    	// Checks ConnectivityManager directly and returns true only for an active, connected
    	// network.
    	ConnectivityManager connectivityManager = (ConnectivityManager)
    		context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    return ( networkInfo != null && networkInfo.isConnected() );
	}

	/**
	 * The WebView method is looked up by name at runtime; any exception is caught and the call
	 * then does nothing.
	 */
	private void invokeWebViewMethod(String webviewmothod) {
		try {
			Method method = WebView.class.getMethod(webviewmothod);
			method.invoke(webView);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * 是否使用 Html5WebView（API 14 及以上）
	 * @return boolean
	 */
	public static boolean supportsHtml5() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Package-private, so helper classes in this package can match the back and forward buttons to
	 * the WebView history.
	 */
	final void updateNavButtons() {
        prevButton.setEnabled(webView.canGoBack());
        nextButton.setEnabled(webView.canGoForward());
    }

	private void showShareDialog() {
		// The sheet has a single item that opens the page in a browser through
		// OpenInBrowserListener; it closes on back or an outside touch.
		new ActionSheetDialog(context)
				.builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(context.getString(R.string.net_open_use_browser), ActionSheetDialog.ButtonColor.Blue, new OpenInBrowserListener(this))
				.show();
	}
}
