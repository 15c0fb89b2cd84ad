/*
 * Hosts the tab-editing sheet as a screen that slides in from the bottom, with its lists and edit
 * logic held in TabAdjustViewModel and bound through data binding. The current tab id comes in as
 * an intent extra. When the screen closes, the id of the tab the caller should select goes back as
 * the result. Back press, a press outside the content panel and dragging the sheet out of view
 * each make the root transparent and save before finishing. The category list gets drag reordering
 * through ItemTouchHelper, while the other list only shows tabs.
 */
package cn.valsaro.moment.tab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityTabAdjustBinding

/**
 * 频道编辑
 */
class TabAdjustActivity : BaseActivity<ActivityTabAdjustBinding>() {

    private val mViewModel: TabAdjustViewModel by viewModels()

    companion object {
        // Starts the screen with the current tab id, and slides it in from the bottom only when
        // the caller is an Activity, since the transition override is an Activity method.
        fun open(context: Context, tabId: String) {
            context.startActivity(Intent(context, TabAdjustActivity::class.java).putExtra("extra_tab_id", tabId))
            if (context is Activity) {
                context.overridePendingTransition(R.anim.bottom_in, 0)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_tab_adjust
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun initView() {
        val binding = ActivityTabAdjustBinding.bind(mContentView)
        binding.lifecycleOwner = this
        binding.viewmodel = mViewModel
        mBinding = binding

        // The extra is required: `!!` throws if the screen is started without "extra_tab_id", so
        // start it through open().
        mViewModel.curTabId = intent.getStringExtra("extra_tab_id")!!

        // Each edit-mode change, from a long press or the edit button, refreshes the corner icons
        // on both lists, and leaving edit mode also saves.
        mViewModel.isEditMode.observe(this) {
            mViewModel.switchMode(it)
        }

        setupDragView()
        setupCategory()
        setupOther()
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }

    override fun initOrientation() {
        // Android 8.0 上不固定屏幕方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // The root stays transparent, its initial LiveData value, until the enter animation ends,
        // and only then becomes opaque.
        mViewModel.setRootTransparent(false)
    }

    override fun onBackPressed() {
        mViewModel.setRootTransparent(true)
        mViewModel.save()
        super.onBackPressed()
    }

    /**
     * Only ACTION_DOWN is tested, against the panel's on-screen bounds with strict comparisons, so
     * a press exactly on an edge counts as outside: with a panel at left 0, rawX 0 closes the
     * sheet.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val llContent = mBinding.llContent
            val location = IntArray(2)
            llContent.getLocationOnScreen(location)
            val left = location[0]
            val right = left + llContent.width
            val top = location[1]
            val bottom = top + llContent.height
            val rawX = ev.rawX
            val rawY = ev.rawY
            if (rawX > left && rawX < right && rawY > top && rawY < bottom) {
                // 点击在弹窗内部，什么都不做，走父类的分发
            } else {
                // 点击在弹窗外部，直接关闭弹窗
                mViewModel.setRootTransparent(true)
                mViewModel.save()
                finish()
                // Returning true consumes the down event, so no child view sees a gesture that
                // started the close.
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        // Every close path ends here, so a result is always set; its id is null when no tab was
        // added and the current tab was not removed.
        val intent = Intent()
        intent.putExtra("extra_tab_id", mViewModel.newCurTab?.id)
        setResult(RESULT_OK, intent)

        super.finish()

        // The exit animation is applied after super.finish() so it replaces the default close
        // transition.
        overridePendingTransition(0, R.anim.bottom_out)
    }

    private fun setupDragView() {
        val root = mBinding.root as DragFrameLayout
        root.setDragListener(object : IDragListener {
            override fun onDragStart() {
            }

            // When the listener reports the sheet as no longer visible, it closes the same way as
            // a back press.
            override fun onDragEnd(isVisible: Boolean) {
                if (!isVisible) {
                    mViewModel.setRootTransparent(true)
                    mViewModel.save()
                    finish()
                }
            }
        })
    }

    /**
     * Only the category list is flagged isCategory and gets drag support, through a touch-helper
     * callback that holds the view model.
     */
    private fun setupCategory() {
        val rvCategory = mBinding.rvCategory
        val adapter = TabsAdapter(mViewModel)
        adapter.isCategory = true
        rvCategory.adapter = adapter
        ItemTouchHelper(TabItemTouchHelperCallback(mViewModel)).attachToRecyclerView(rvCategory)
    }

    private fun setupOther() {
        val rvOther = mBinding.rvOther
        val adapter = TabsAdapter(mViewModel)
        rvOther.adapter = adapter
    }
}
