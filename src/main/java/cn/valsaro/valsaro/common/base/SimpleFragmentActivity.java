/*
 * Hosts one fragment chosen at run time. The launching Intent names the fragment class under
 * "fragment_class_name", gives its arguments under "fragment_arguments" and may give a title under
 * "fragment_title". onCreate adds the fragment to the container, tagged with its class name, so a
 * recreated activity finds it again instead of adding a second copy. The left title button goes
 * back unless a left listener is set, and the right one does nothing without a listener. An
 * interceptor may consume back presses.
 */
package cn.valsaro.valsaro.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class SimpleFragmentActivity extends BaseActivity {

    @BindView(R.id.imgLeft) ImageView imgLeft;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.imgRight) ImageView imgRight;
    @BindView(R.id.appbarlayout) View appbarLayout;

    public interface BackPressInterceptor {
        boolean interceptBackPress();
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent injectionComponent) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private BackPressInterceptor backPressInterceptor;

    @Override
    public void initView() {
        // Without a "fragment_title" extra the whole app bar is hidden rather than showing an
        // empty title.
        if (getIntent().getStringExtra("fragment_title") == null) {
            appbarLayout.setVisibility(View.GONE);
        } else {
            tvTitle.setText(getIntent().getStringExtra("fragment_title"));
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent args = getIntent();
        final String fragmentClassName = args.getStringExtra("fragment_class_name");
        final Bundle fragmentArgs = args.getBundleExtra("fragment_arguments");
        addFragmentIfAbsent(savedInstanceState, fragmentClassName, fragmentArgs);
    }

    private void addFragmentIfAbsent(final Bundle savedInstanceState, final String className, final Bundle arguments) {
        Fragment contentFragment = null;
        // Only after recreation can the fragment manager already hold the restored fragment; on a
        // first launch the lookup is skipped and a new fragment is created.
        if (savedInstanceState != null) {
            contentFragment = getSupportFragmentManager().findFragmentByTag(className);
        }
        if (contentFragment == null) {
            // The lookup tag is the class name, the same string passed to commitFragment as the
            // tag, so the two must stay in step or recreation adds a duplicate.
            contentFragment = Fragment.instantiate(this, className);
            if (contentFragment != null) {
                contentFragment.setArguments(arguments);
                commitFragment(contentFragment, className);
            } else {
                throw new IllegalArgumentException("Content fragment is null.");
            }
        }
    }

    private void commitFragment(final Fragment fragment, final String tag) {
        // commitAllowingStateLoss does not throw if the activity state was already saved, but then
        // this addition may be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    @OnClick({R.id.imgLeft, R.id.imgRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                if (leftClickListener == null) {
                    onBackPressed();
                } else {
                    leftClickListener.onClick(view);
                }

                break;
            case R.id.imgRight:
                if (rightClickListener == null) return;
                rightClickListener.onClick(view);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An interceptor returning true consumes the press; false or no interceptor falls through
        // to the default handling.
        if ((backPressInterceptor != null) && backPressInterceptor.interceptBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
