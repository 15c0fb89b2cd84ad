/*
 * Lets the user switch the app's skin. The activity gives its base class a title bar layout and a
 * content layout, and sets the title text in initView. Taps on four views arrive at one onClick,
 * which switches on the view id. The back icon finishes the activity, and the default row makes a
 * single skin-library call with no listener. The night and batman rows each pass a .skin file name
 * plus a fresh listener, whose three methods log a fixed message and show it as a toast.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import solid.ren.skinlibrary.e;

/**
 * 皮肤更换
 */

public class MineSkinActivity extends BaseActivity {

    /**
     * Filled in by MineSkinActivity_ViewBinding, which looks up both ids in the inflated layout.
     */
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;


    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_mine_skin;
    }

    /**
     * Left empty: this screen takes nothing from the ActivityComponent.
     */
    @Override
    public void setDataSnapshot(ActivityComponent componet) {

    }

    /**
     * Set to this activity in initView. The toasts below use getApplicationContext() instead.
     */
    Context mContext;

    @Override
    public void initView() {
        mContext = this;
        // The title is set in code, as the text 皮肤更换 ("skin change").
        mTvTitle.setText("皮肤更换");
    }

    /**
     * Each id listed here gets a click listener in MineSkinActivity_ViewBinding, and that listener
     * forwards the tapped view to this method. An id that appears in no case below is passed in
     * but does nothing.
     */
    @OnClick({R.id.imgLeft, R.id.llDefault, R.id.llNight, R.id.llBatman})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.llDefault:
                //恢复默认皮肤
                solid.ren.skinlibrary.c.b_2.a().e();
                break;
            case R.id.llBatman:
                // The only difference from the night branch is the file name. A new listener
                // object is built on every tap, and its toasts use the application context rather
                // than this activity.
                solid.ren.skinlibrary.c.b_2.a().a("batman_style.skin", new e() {
                    @Override
                    public void a() {
                        Log.i("SkinLoaderListener", "正在切换中");
                        Toast.makeText(getApplicationContext(), "正在切换中", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void a(String errMsg) {
                        Log.i("SkinLoaderListener", "切换失败:" + errMsg);
                        Toast.makeText(getApplicationContext(), "切换失败" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void b() {
                        Log.i("SkinLoaderListener", "切换成功");
                        Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();
                    }

                });

                break;
            case R.id.llNight:
                // Same listener body as the batman branch, with skin_night.skin as the file name.
                solid.ren.skinlibrary.c.b_2.a().a("skin_night.skin", new e() {
                    @Override
                    public void a() {
                        Log.i("SkinLoaderListener", "正在切换中");
                        Toast.makeText(getApplicationContext(), "正在切换中", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void a(String errMsg) {
                        Log.i("SkinLoaderListener", "切换失败:" + errMsg);
                        Toast.makeText(getApplicationContext(), "切换失败" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void b() {
                        Log.i("SkinLoaderListener", "切换成功");
                        Toast.makeText(getApplicationContext(), "切换成功", Toast.LENGTH_SHORT).show();

                    }

                });

                break;
        }

    }


}
