/*
 * Fragment base that builds its view from optional header, content and loading layouts, and
 * reports analytics page start and end as the fragment becomes visible or stops being so. Visible
 * means resumed, user-visible hint set and not hidden. onResume, onPause, onHiddenChanged and
 * setUserVisibleHint all feed reportPageVisibility, whose loaded flag pairs each start with one
 * end. Hidden and user-visible changes are also pushed down to child LazyFragments. The flags
 * reset on every onCreateView.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.InitManager;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class LazyFragment extends solid.ren.skinlibrary.b.c_2 {
    protected Context context;
    protected View rootView;
    private View loadingView;
    private com.scwang.smartrefresh.layout.e.a_2 loadingDrawable;
    /**
     * True between a reported page start and its matching page end.
     */
    private boolean loaded = false;
    private boolean hidden = false;
    /**
     * True until the first page start after each onCreateView, and passed to reportPageStart.
     */
    private boolean firstLoad = true;
    private boolean resumed = false;
    /**
     * True only from onDestroyView until the next onCreateView resets it, and passed to
     * reportPageStart.
     */
    private boolean isUpdateResult = false;

    public abstract int getContentLayoutId();

    public abstract int getHeaderLayoutId();

    public abstract void initViews();

    protected int getLoadingLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = createContentView();
        // Binding happens on the finished layout before initViews, so subclasses can use bound
        // views there.
        ButterKnife.bind(this, this.rootView);
        initViews();
        this.loaded = false;
        this.hidden = false;
        this.firstLoad = true;
        this.isUpdateResult = false;
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.loadingDrawable != null) {
            this.loadingDrawable.stop();
        }
        this.isUpdateResult = true;
    }

    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
        reportPageVisibility(!hidden);
        // Children are visited only while this fragment is added, and each child LazyFragment gets
        // the same hidden value and recurses into its own children.
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof LazyFragment) {
                        ((LazyFragment) fragment).setHiddenState(hidden);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setHiddenState(hidden);
    }

    private void setUserVisibleState(boolean visible) {
        // Same recursion as setHiddenState, but it only reports visibility and leaves every hidden
        // flag untouched.
        reportPageVisibility(visible);
        if (isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof LazyFragment) {
                        ((LazyFragment) fragment).setUserVisibleState(visible);
                    }
                }
            }
        }
    }

    private boolean isResumedState() {
        return this.resumed;
    }

    // Reports page start or end when the fragment's visibility to the user changes
    private void reportPageVisibility(boolean visible) {
        // Example: on the first resume with the hint true and not hidden, loaded is false and
        // isVisibleToUser is true, so start fires with (true, false), loaded becomes true and
        // firstLoad false. A later pause clears resumed, so end fires and loaded returns to false.
        if (this.loaded) {
            if (!visible && !isVisibleToUser()) {
                reportPageEnd();
                this.loaded = false;
            }
        } else if (visible && isVisibleToUser()) {
            reportPageStart(this.firstLoad, this.isUpdateResult);
            this.loaded = true;
            this.firstLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed is cleared before reporting, so isVisibleToUser is already false and the end
        // event can fire.
        this.resumed = false;
        reportPageVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before reporting so the start check can pass.
        this.resumed = true;
        reportPageVisibility(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setUserVisibleState(isVisibleToUser);
    }

    protected View createContentView() {
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (getHeaderLayoutId() != 0) {
            View inflate = LayoutInflater.from(this.context).inflate(getHeaderLayoutId(), null);
            if (inflate != null) {
                linearLayout.addView(inflate);
                // From KitKat on, the status bar height replaces the header's top padding rather
                // than adding to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    inflate.setPadding(inflate.getPaddingLeft(), getStatusBarHeight(),
                            inflate.getPaddingRight(), inflate.getPaddingBottom());
                }
            }
        }
        if (getContentLayoutId() != 0) {
            View inflate = LayoutInflater.from(this.context).inflate(getContentLayoutId(), null);
            if (inflate != null) {
                linearLayout.addView(inflate);
                // Weight 1 lets the content fill the space left after the header.
                inflate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
        // With the default hasLoadingView, this branch runs only for a non-zero loading id. The
        // built-in loading layout is therefore used only when a subclass makes hasLoadingView
        // return true while the id stays 0.
        if (hasLoadingView()) {
            if (getLoadingLayoutId() != 0) {
                this.loadingView = LayoutInflater.from(this.context).inflate(getLoadingLayoutId(), null);
            } else {
                this.loadingView = LayoutInflater.from(this.context).inflate(R.layout.view_network_loading, null);
                this.loadingDrawable = new com.scwang.smartrefresh.layout.e.a_2();
                this.loadingDrawable.a(-10066330);
                this.loadingDrawable.start();
                ((ImageView) this.loadingView.findViewById(R.id.imgLoading)).setImageDrawable(this.loadingDrawable);
            }
            if (this.loadingView != null) {
                linearLayout.addView(this.loadingView);
                this.loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
            if (this.rootView != null) {
                this.rootView.setVisibility(View.GONE);
            }
        }
        return linearLayout;
    }

    protected int getStatusBarHeight() {
        return DeviceInfo.getStatusBarHeight(getActivity());
    }

    public boolean isVisibleToUser() {
        return isResumedState() && getUserVisibleHint() && !this.hidden;
    }

    /**
     * Does nothing unless analytics have started, and the page name is the concrete class's simple
     * name. Overriding subclasses receive firstLoad and isUpdateResult.
     */
    protected void reportPageStart(boolean firstLoad, boolean isUpdateResult) {
        if (InitManager.getInstance().isAnalyticsStarted()) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    protected void reportPageEnd() {
        if (InitManager.getInstance().isAnalyticsStarted()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    protected boolean hasLoadingView() {
        return getLoadingLayoutId() != 0;
    }

    protected void applyStatusBarMargin(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only margin-capable params change. Each call adds the status bar height again, so two
        // calls shift the view twice.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    public void setImageResourceSkin(ImageView imageView, int resId) {
        // Sets the image right away and also passes the view, the attribute name and the id to the
        // inherited a.
        imageView.setImageResource(resId);
        a(imageView, "src", resId);
    }

    public void setTextColorSkin(TextView textView, int resId) {
        // Resolves the colour now through the context set in onAttach, then passes the same view,
        // attribute name and id to a.
        textView.setTextColor(ContextCompat.getColor(this.context, resId));
        a(textView, "textColor", resId);
    }
}
