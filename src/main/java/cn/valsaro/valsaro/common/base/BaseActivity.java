/*
 * Provides the shared activity base. It picks a day or night theme, assembles the window content
 * from an optional title bar, the subclass layout and an optional loading view, then binds views,
 * injects dependencies and calls the subclass's initView, in that order. It also offers a reactive
 * permission request whose Observable is answered from the permission callbacks, and routes plain
 * permission results by request code to overridable hooks. When the session settings enable them,
 * it reports pause and resume to the push and analytics services. Each activity registers with
 * AppContext in onCreate and removes itself in onDestroy.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.PermissionUtils;
import cn.valsaro.libraries.util.SkinUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.injection.component.ActivityComponentBuilder;
import cn.valsaro.valsaro.common.injection.module.ActivityModule;
import cn.valsaro.valsaro.common.injection.module.NetworkModule;
import cn.valsaro.valsaro.config2.SessionManager;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseActivity extends solid.ren.skinlibrary.b.a_2 implements PermissionUtils.PermissionCallbacks {

    /**
     * Assigned in onCreate and null before that, so members that use it, such as the permission
     * Observable and setSkinTextColor, need a created activity.
     */
    protected Context context;
    /**
     * 0 selects the day theme in onCreate and any other value the night theme; it is read before
     * super.onCreate, so it must be changed before onCreate runs to take effect.
     */
    protected int themeMode = 0;
    private ActivityComponent component;
    /**
     * Subscriber of the pending requestPermissionsObservable. While it is non-null,
     * onRequestPermissionsResult forwards results to PermissionUtils; it is cleared together with
     * rationaleMessageRes once it gets its answer.
     */
    private Subscriber<? super Boolean> permissionSubscriber;
    /**
     * 运行权限相关
     */
    private String[] pendingPermissions;
    /**
     * String resource for the denied-permission message; 0 falls back to permission_disable_error.
     */
    private int rationaleMessageRes = 0;

    /**
     * get an {@link ActivityComponent}
     */
    public ActivityComponent getActivityComponent() {
        // Built lazily once per activity and cached. It pulls the application component from
        // BaseApplication, so the application must already be created.
        if (component == null) {
            component = ActivityComponentBuilder.builder()
                    .networkModule(new NetworkModule())
                    .activityModule(new ActivityModule(this))
                    .applicationComponent(BaseApplication.getInstance().getAppComponent())
                    .build();
        }
        return component;
    }

    /**
     * inject the dependencies of the implementing class with the given {@link ActivityComponent}
     */
    public abstract void inject(ActivityComponent component);

    /**
     * get implementing class desired layout resource id in onCreate method.
     * this layout is inflate as the main layout
     */
    public abstract int getLayoutId();

    /**
     * Return 0 for no title bar.
     */
    public abstract int getTitleBarLayoutId();

    /**
     * provide implementing class a hook to init its desired views
     */
    public abstract void initView();
    /**
     * Inflated loading view, if any; while it is null, showLoading does nothing and
     * isLoadingVisible returns false.
     */
    private View loadingView;
    private View contentView;
    private ViewGroup contentRoot;
    /**
     * Created only for the built-in loading layout, so it stays null when a subclass supplies its
     * own loading layout id.
     */
    private com.scwang.smartrefresh.layout.e.a_2 loadingDrawable;
    @BindDimen(R.dimen.status_bar_height)
    public int mNormalStatusBarHeight;

    /**
     * 包含实际内容的部分
     */
    protected ViewGroup createContentView() {
        // The RelativeLayout root holds a vertical LinearLayout, and it is later also the parent
        // of the overlay added by addBackgroundLayer.
        RelativeLayout contentRoot = new RelativeLayout(this);
        ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentRoot.setLayoutParams(rp);
        LinearLayout contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(lp_content);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        a(contentLayout, "background", R.color.color_default_bg);
        // With a translucent status bar the content draws underneath it, which is why the title
        // bar below gets the status bar height as its top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //标题栏
        if (getTitleBarLayoutId() != 0) {
            View title = LayoutInflater.from(this).inflate(getTitleBarLayoutId(), null);
            if (title != null) {
                contentLayout.addView(title);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The top padding is replaced, not added to, so any top padding set in the
                    // title XML is lost; applyStatusBarPadding adds to it instead.
                    title.setPadding(title.getPaddingLeft(), getStatusBarHeight(),
                            title.getPaddingRight(), title.getPaddingBottom());
                }
            }
        }
        if (getLayoutId() != 0) {
            View child = LayoutInflater.from(this).inflate(getLayoutId(), null);
            if (child != null) {
                contentLayout.addView(child);
                // MATCH_PARENT height with weight 1 lets the body fill the space the title bar
                // leaves. The loading view uses the same params, so whichever of the two is
                // visible takes that space.
                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
                );
                child.setLayoutParams(lpChild);
            }
            this.contentView = child;
        }
        // By default hasLoadingLayout is true only when getLoadingLayoutId is nonzero. The
        // built-in view_network_loading branch is therefore reached only when a subclass overrides
        // hasLoadingLayout to return true while keeping the id at 0.
        if (hasLoadingLayout()) {
            if (getLoadingLayoutId() != 0) {
                this.loadingView = LayoutInflater.from(this).inflate(getLoadingLayoutId(), null);
            } else {
                this.loadingView = LayoutInflater.from(this).inflate(R.layout.view_network_loading, null);
                loadingDrawable = new com.scwang.smartrefresh.layout.e.a_2();
                loadingDrawable.a(0xFF666666);
                loadingDrawable.start();
                ((ImageView) loadingView.findViewById(R.id.imgLoading)).setImageDrawable(loadingDrawable);
            }
            if (loadingView != null) {
                contentLayout.addView(loadingView);
                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1
                );
                loadingView.setLayoutParams(lpChild);
            }
            // Screens with a loading layout start with the loading view shown and the content
            // hidden; showLoading(false) swaps them.
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
        contentRoot.addView(contentLayout);
        return contentRoot;
    }

    /**
     * Apply status bar height offset to target view
     */
    protected void applyStatusBarPadding(View view) {
        // Adds the status bar height to the existing top padding, so calling it twice doubles the
        // offset.
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * Apply status bar height offset to target view by adjusting top margin
     */
    protected void applyStatusBarMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only views whose layout params support margins are shifted. A view without layout params
        // yet, where getLayoutParams returns null, is left untouched, and repeated calls
        // accumulate.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.topMargin += getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    protected int getStatusBarHeight() {
        return LocaleUtils.getStatusBarHeight(this);
    }

    public void addBackgroundLayer() {
        // contentRoot is set only when onCreate built a content view, that is, when getLayoutId or
        // getTitleBarLayoutId is nonzero; otherwise no layer is added.
        if (contentRoot == null) {
            return;
        }
        RelativeLayout backgroundLayer = new RelativeLayout(this);
        backgroundLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backgroundLayer.setFocusable(false);
        a(backgroundLayer, "background", R.color.color_layer);
        // Added last, so the non-focusable layer is drawn above the content inside the
        // RelativeLayout.
        contentRoot.addView(backgroundLayer);
    }

    /**
     * Returning false skips the status bar styling in onCreate.
     */
    protected boolean isStatusBarTintEnabled() {
        return true;
    }


    /**
     * 运行时权限相关
     */
    public void onRequestCode2Result() {
    }

    /**
     * Called from onRequestPermissionsResult for request codes 3 and 2 only when at least one
     * result arrived; empty here so subclasses can override.
     */
    public void onRequestCode3Result() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    /**
     * request permissions
     */
    public void requestPermissions(int requestCode, String... permissions){
        // Results come back through onRequestPermissionsResult with this code, so codes 1 to 3
        // reach the matching hooks.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 是否有权限
     */
    public boolean hasAllPermissions(String... permissions) {
        // Returns false at the first missing permission; an empty list yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * request permissions, emitting whether they were granted
     *
     * @param eventId     string resource of the rationale message
     * @param permissions
     */
    public Observable<Boolean> requestPermissionsObservable(final int eventId, final String... permissions) {
        // Stored when the Observable is created, not when it is subscribed, so creating a second
        // Observable before the first is answered replaces the message used by
        // onPermissionsDenied.
        rationaleMessageRes = eventId;
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The work happens on subscription: the subscriber is stored so the permission
                // callbacks can answer it later. If every permission is already held it gets true
                // at once; otherwise PermissionUtils asks with code 65000, which lies outside the
                // 1 to 3 switch in onRequestPermissionsResult.
                permissionSubscriber = subscriber;
                pendingPermissions = permissions;
                if (PermissionUtils.hasPermissions(context, pendingPermissions)) {
                    permissionSubscriber.onNext(true);
                } else {
                    PermissionUtils.requestPermissions(context, getString(eventId), 65000, pendingPermissions);
                }
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        // When this check returns true, the pending subscriber is answered with false only from
        // the listener's onClick; otherwise the block below answers false at once. Either way,
        // answering also unsubscribes and clears the subscriber and rationaleMessageRes, so a
        // later request starts fresh.
        if (PermissionUtils.checkDeniedPermissionsNeverAskAgain(this,
                getString(rationaleMessageRes != 0 ? rationaleMessageRes : R.string.permission_disable_error),
                R.string.window_go_setting,
                R.string.window_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionSubscriber != null) {
                            permissionSubscriber.onNext(false);
                            permissionSubscriber.unsubscribe();
                            permissionSubscriber = null;
                            rationaleMessageRes = 0;
                        }
                    }
                }, deniedList)) return;
        if (permissionSubscriber != null) {
            permissionSubscriber.onNext(false);
            permissionSubscriber.unsubscribe();
            permissionSubscriber = null;
            rationaleMessageRes = 0;
        }
    }

    @Override
    public void onAllPermissionsGranted() {
        // Answers the pending request with true and resets the same state as the denial path; with
        // no pending Observable it does nothing.
        if (permissionSubscriber != null) {
            permissionSubscriber.onNext(true);
            permissionSubscriber.unsubscribe();
            permissionSubscriber = null;
            rationaleMessageRes = 0;
        }
    }

    /**
     * Sets the image right away and also passes the view, the "src" attribute name and the
     * resource to a(...), the same way createContentView does for backgrounds.
     */
    public void setSkinImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        a(imageView, "src", resId);
    }

    public void setSkinTextColor(TextView textView, int colorId) {
        textView.setTextColor(ContextCompat.getColor(context, colorId));
        a(textView, "textColor", colorId);
    }

    /**
     * Overridable; see createContentView for how it combines with getLoadingLayoutId.
     */
    protected boolean hasLoadingLayout() {
        return getLoadingLayoutId() != 0;
    }

    protected int getLoadingLayoutId() {
        return 0;
    }

    public boolean isLoadingVisible() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing without a loading view. Otherwise the loading and content views get opposite
     * visibility, and the built-in spinner drawable, if present, is started or stopped to match.
     */
    public void showLoading(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (contentView != null) {
                contentView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
            if (loadingDrawable != null) {
                if (visible) {
                    loadingDrawable.start();
                } else {
                    loadingDrawable.stop();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int theme;
        // setTheme runs before super.onCreate and before setContentView so the theme applies to
        // the inflated views.
        if (themeMode == 0) {
            theme = R.style.AppTheme_NoActionBar_Day;
        } else {
            theme = R.style.AppTheme_NoActionBar_Night;
        }
        setTheme(theme);
        super.onCreate(savedInstanceState);
        context = this;
        AppContext.getInstance().addActivity(this);
        // An activity returning 0 for both ids gets no content view from here, and contentRoot
        // stays null.
        if (getLayoutId() != 0 || getTitleBarLayoutId() != 0) {
            contentRoot = createContentView();
            setContentView(contentRoot);
        }
        if (solid.ren.skinlibrary.c_2.b(this) && isStatusBarTintEnabled()) {
            SkinUtil.applyStatusBarStyle(this);
        }
        addBackgroundLayer();
        // Order matters: binding after setContentView lets the bound views exist, injection
        // follows, and initView runs last so subclasses can use both bound views and injected
        // fields.
        ButterKnife.bind(this);
        inject(getActivityComponent());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the built-in loading animation; the removal below pairs with the addActivity call
        // in onCreate.
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        AppContext.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Push and analytics pause calls are gated by the session settings. A class whose simple
        // name is exactly "webActivity" is left out of page tracking.
        if (SessionManager.getInstance().isPushEnabled()) {
            JPushInterface.onPause(this);
        }
        if (SessionManager.getInstance().isStatisticsEnabled()) {
            if (!TextUtils.equals("webActivity", this.getClass().getSimpleName())) {
                MobclickAgent.onPageEnd(this.getClass().getSimpleName());
                MobclickAgent.onPause(this);
            }
        }
        fm.jiecao.jcvideoplayer_lib.e.u();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionUtils only while an Observable request is pending.
        if (permissionSubscriber != null) {
            PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, dispatches nothing. Codes 1, 2 and 3 go to onPermissionResults,
        // onRequestCode2Result and onRequestCode3Result, and other codes such as 65000 fall
        // through.
        if (grantResults.length >= 1) {
            switch (requestCode) {
                case 1: {
                    onPermissionResults(grantResults);
                    break;
                }
                case 2:
                    onRequestCode2Result();
                    break;
                case 3:
                    onRequestCode3Result();
                    break;
            }
        }
    }

    /**
     * 一次权限申请完所有结果
     *
     * @param grantResults
     */
    public void onPermissionResults(int[] grantResults) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SessionManager.getInstance().isPushEnabled()) {
            JPushInterface.onResume(this);
        }
        // Uses the same settings and the same name exclusion as onPause, so page start and page
        // end reports stay paired.
        if (SessionManager.getInstance().isStatisticsEnabled()) {
            if (!TextUtils.equals("webActivity", this.getClass().getSimpleName())) {
                MobclickAgent.onPageStart(this.getClass().getSimpleName());
                MobclickAgent.onResume(this);
            }
        }
    }

}
