/*
 * Shows a full-screen vehicle picker. The companion open() packs a category list and an optional
 * current selection into an Intent and starts the activity for a result. initView reads both back
 * and closes at once when the list is missing or empty; otherwise it hands them to
 * VehicleRecyclerViewAdapter. Tapping a sub-type returns it as RESULT_OK under RESULT_VEHICLE_DATA
 * and closes the picker, while tapping the root or ending a drag away from the bottom closes it
 * without setting a result. The other overrides set window size, orientation and status bar
 * handling for BaseActivity.
 */
package cn.valsaro.moment.question

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.moment.R
import cn.valsaro.moment.databinding.ActivityVehicleChooseBinding
import cn.valsaro.moment.question.widget.VehicleCategoryBean
import cn.valsaro.moment.question.widget.VehicleRecyclerViewAdapter
import cn.valsaro.moment.tab.IDragListener

import com.gyf.immersionbar.ImmersionBar

class VehicleChooseActivity : BaseActivity<ActivityVehicleChooseBinding>() {

    companion object {
        /**
         * Key for the serializable ArrayList of categories that initView reads back.
         */
        const val EXTRA_VEHICLE_DATA = "extra_vehicle_data"

        /**
         * Key for the preselected sub-type; open() leaves it out of the Intent when
         * selectedVehicle is null.
         */
        const val EXTRA_CURRENT_VEHICLE = "extra_current_vehicle"

        //选中的数据
        const val RESULT_VEHICLE_DATA = "result_vehicle_data"

        /**
         * Uses request code 2, so the caller's onActivityResult gets that code, plus
         * RESULT_VEHICLE_DATA when a sub-type was chosen.
         */
        fun open(
            activity: Activity,
            data: ArrayList<VehicleCategoryBean>,
            selectedVehicle: VehicleCategoryBean.SubVehicleTypeBean? = null
        ) {
            val intent = Intent(activity, VehicleChooseActivity::class.java).apply {
                putExtra(EXTRA_VEHICLE_DATA, data)
                if (selectedVehicle != null) {
                    putExtra(EXTRA_CURRENT_VEHICLE, selectedVehicle)
                }
            }
            activity.startActivityForResult(intent, 2)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_vehicle_choose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the window match its parent in both directions; assigning attributes back to
        // itself is what makes the window apply the changed size.
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = attributes
        }
    }

    override fun initOrientation() {
        // On API 26 only, orientation is left unspecified instead of using the base class setting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            super.initOrientation()
        }
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun appendImmersionBarParams(immersionBar: ImmersionBar) {
        if (immersionBar == null) {
            return
        }
        immersionBar.apply {
            // Pushes container down by the status bar height so its content stays below the bar.
            titleBarMarginTop(R.id.container)
            statusBarDarkFont(false)
        }
    }

    override fun appendNbWindowInsetsParams() {
        nbWindowInsetsHelper?.setStatusBarView(mBinding.container)
    }

    override fun initView() {
        mBinding = ActivityVehicleChooseBinding.bind(mContentView)
        // A tap on the root itself dismisses the picker.
        mBinding.root.setOnClickListener {
            finish()
        }

        var vehicleList: ArrayList<VehicleCategoryBean>? =
            intent.getSerializableExtra(EXTRA_VEHICLE_DATA) as? ArrayList<VehicleCategoryBean>

        // With nothing to choose from, the activity closes without setting a result.
        if (vehicleList.isNullOrEmpty()) {
            finish()
            return
        }

        var currentVehicleData: VehicleCategoryBean.SubVehicleTypeBean?
        currentVehicleData =
            intent.getSerializableExtra(EXTRA_CURRENT_VEHICLE) as? VehicleCategoryBean.SubVehicleTypeBean

        mBinding.vrvMain.apply {
            // The isNullOrEmpty check above returns on null, so the list is non-null here.
            val adapter = VehicleRecyclerViewAdapter(this@VehicleChooseActivity, vehicleList!!)
            // The current selection is marked only when the caller passed one.
            if (currentVehicleData != null) {
                adapter.setSelectedSubVehicle(currentVehicleData)
            }
            adapter.setOnSectionClickListener(object :
                VehicleRecyclerViewAdapter.OnSectionClickListener {
                override fun onSectionClick(view: View, data: VehicleCategoryBean) {

                }

                override fun onSectionItemClick(
                    view: View,
                    data: VehicleCategoryBean.SubVehicleTypeBean
                ) {
                    // Hands the tapped sub-type back to the caller before closing.
                    setResult(
                        RESULT_OK, Intent().putExtra(
                            RESULT_VEHICLE_DATA, data
                        )
                    )
                    finish()
                }
            })
            setAdapter(adapter)

            setDragListener(object : IDragListener {
                override fun onDragStart() {
                }

                // A drag that ends away from the bottom dismisses the picker; one that ends at the
                // bottom leaves it open.
                override fun onDragEnd(isInBottom: Boolean) {
                    if (!isInBottom) {
                        finish()
                    }
                }
            })
        }
    }

    override fun immersionBarEnable(): Boolean {
        return true
    }
}
