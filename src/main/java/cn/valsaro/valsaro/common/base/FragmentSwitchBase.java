/*
 * Activity base that swaps fragments inside a container by hiding the current one and then showing
 * or adding another, while tracking the visible one in currentFragment. Every transaction commits
 * with commitAllowingStateLoss. Because fragmentManager is assigned in onCreate, these methods
 * need onCreate to have run.
 */
package cn.valsaro.valsaro.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.valsaro.valsaro.business.device.guide.GuideDownloadActivity;

public abstract class FragmentSwitchBase extends GuideDownloadActivity{

    protected Fragment currentFragment;
    protected FragmentManager fragmentManager;

    public void showFragment(int containerId, Fragment fragment, String tag) {
        // A null fragment or a container id of 0 is ignored, and currentFragment stays unchanged.
        if(fragment != null && containerId != 0) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.setTransition(4099);
            if(this.currentFragment != null) {
                transaction.hide(this.currentFragment);
            }

            if(!fragment.isAdded()) {
                // Without a tag, the fragment's simple class name becomes its tag, and
                // showFragmentByTag can later look it up by that name.
                if(tag == null) {
                    transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
                } else {
                    transaction.add(containerId, fragment, tag);
                }
            } else {
                transaction.show(fragment);
            }

            transaction.commitAllowingStateLoss();
            this.currentFragment = fragment;
        }
    }

    public void removeFragment(Fragment fragment) {
        if(fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    // Result: 0 shown, -1 no fragment with the tag, -2 fragment is not hidden
    public boolean showFragmentByTag(String tag, SwitchListener listener) {
        // The listener gets every outcome, so it must not be null. Only a hidden fragment found
        // under the tag is switched to.
        byte result = -1;
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        Fragment fragment = this.showDownloadDialog(tag);
        if(fragment != null) {
            if(fragment.isHidden()) {
                if(this.currentFragment != null) {
                    transaction.hide(this.currentFragment);
                }

                transaction.show(fragment);
                this.currentFragment = fragment;
                transaction.commitAllowingStateLoss();
                result = 0;
            } else {
                result = -2;
            }
        }

        listener.onSwitchResult(result, tag);
        return result == 0;
    }

    public void checkStepsFor(String tag) {
        // Removes whatever fragment is registered under the tag; when there is none,
        // removeFragment gets null and does nothing.
        this.removeFragment(this.showDownloadDialog(tag));
    }

    /**
     * Returns the fragment registered under the tag, or null for a null tag or no match.
     */
    public Fragment showDownloadDialog(String tag) {
        return tag != null?this.fragmentManager.findFragmentByTag(tag):null;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Assigned before super.onCreate, so it is already set for any code the superclass runs
        // during creation.
        this.fragmentManager = this.getSupportFragmentManager();
        super.onCreate(bundle);
    }

    public interface SwitchListener {
        void onSwitchResult(int result, String tag);
    }
}
