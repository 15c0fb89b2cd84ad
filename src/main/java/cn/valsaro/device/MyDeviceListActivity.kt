/*
 * Lists the user's devices, adding the current device at the top when it is not already in
 * DeviceManager's list. Tapping a row opens that device's detail and closes the screen. The scan
 * button navigates to the device scan route.
 */
package cn.valsaro.device

import androidx.recyclerview.widget.LinearLayoutManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityMyDeviceListBinding
import com.bytedance.applog.tracker.Tracker

/**
 * 我的设备列表
 */
class MyDeviceListActivity : BaseActivity<ActivityMyDeviceListBinding>() {

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_my_device_list
    }

    override fun initView() {
        // Copied into a new list, so inserting the current device does not change
        // DeviceManager.deviceList.
        val dataList = ArrayList<DeviceBean>()
        val list = DeviceManager.deviceList
        dataList.addAll(list)

        val currentDeviceBean = DeviceManager.getCurrentDeviceBean()
        if (currentDeviceBean != null) {
            // contains relies on DeviceBean equality, so an equal bean already in the list is not
            // added twice.
            if (!dataList.contains(currentDeviceBean)) {
                dataList.add(0, currentDeviceBean)
            }
        }

        val adapter = MyDeviceListAdapter()
        adapter.setNewInstance(dataList)
        adapter.setOnItemClickListener { _, _, position ->
            val deviceBean = adapter.getItem(position)
            DeviceManager.enterDeviceDetail(deviceBean)
            finish()
        }

        // The binding is assigned after the adapter is built and before the views that need it are
        // read.
        mBinding = ActivityMyDeviceListBinding.bind(mContentView)

        val recyclerView = mBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        mBinding.btnScan.setOnClickListener {
            Tracker.onClick(it)
            DeviceApplication.navigate(DeviceRoutePath.SCAN_DEVICE)
        }
    }
}

private const val TAG = "MyDeviceListActivity"
