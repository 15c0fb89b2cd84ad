/*
 * Drives the dashboard view from three seek bars and three switches, so its speed, power and NOS
 * displays can be worked by hand. initView binds the content view and registers for gravity sensor
 * events. It then sets each bar's range together with the matching dashboard limits, and attaches
 * listeners that push progress into the dashboard. Speed progress goes to both the dashboard and
 * the small speed view. Power progress is shifted so the bar's 0..2400 covers -600..1800. The
 * sensor listener registered here is removed in onPause.
 */
package cn.valsaro.device.widget.dash

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.widget.NbSeekBar
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityDashTestBinding

class DashTestActivity : BaseActivity<ActivityDashTestBinding>(), SensorEventListener {

  companion object {

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    fun open(context: Context) {
      context.startActivity(Intent(context, DashTestActivity::class.java))
    }
  }

  override fun getTitleViewId(): Int {
    return R.layout.common_title_layout
  }

  override fun getContentViewId(): Int {
    return R.layout.activity_dash_test
  }

  private var mSensorManager: SensorManager? = null

  override fun initView() {
    mBinding = ActivityDashTestBinding.bind(mContentView)
    // The manager is kept in a field so onPause can unregister this listener.
    mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    mSensorManager!!.registerListener(this,
      mSensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_GAME)

    // The bar range and both views' maximum are all 130, so full bar travel equals full scale.
    mBinding.seekbar.setRange(0, 130)
    mBinding.dashboard.maxSpeed = 130f
    mBinding.smallSpeed.setMaxSpeed(130f)
    mBinding.dashboard.speedUnit = "mhp"
    mBinding.seekbar.setOnSeekBarChangeListener(object : NbSeekBar.OnNbSeekBarChangeListener {
      override fun onStartTrackingTouch(seekBar: NbSeekBar) {
      }

      override fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean) {
        mBinding.dashboard.curSpeed = progress.toFloat()
        mBinding.smallSpeed.setCurSpeed(progress.toFloat())
        // Zero progress sets the dashboard's default flag, and any other value clears it.
        mBinding.dashboard.isDefault = (progress == 0)
      }

      override fun onStopTrackingTouch(seekBar: NbSeekBar) {
      }
    })

    // The bar span of 2400 equals maxPower minus minPower (1800 - (-600)), so subtracting 600 maps
    // the bar onto the power range. For example, progress 0 gives -600, 600 gives 0 and 2400 gives
    // 1800.
    mBinding.seekbar2.setRange(0, 2400)
    mBinding.dashboard.maxPower = 1800f
    mBinding.dashboard.minPower = -600f
    mBinding.seekbar2.setOnSeekBarChangeListener(object : NbSeekBar.OnNbSeekBarChangeListener {
      override fun onStartTrackingTouch(seekBar: NbSeekBar) {
      }

      override fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean) {
        mBinding.dashboard.curPower = progress.toFloat() - 600
        Log.d("dash", "progress: $progress, power:${mBinding.dashboard.curPower}")
      }

      override fun onStopTrackingTouch(seekBar: NbSeekBar) {
      }
    })
    mBinding.seekbar3.setRange(0, 100)
    mBinding.seekbar3.setOnSeekBarChangeListener(object : NbSeekBar.OnNbSeekBarChangeListener {
      override fun onStartTrackingTouch(seekBar: NbSeekBar) {
      }

      override fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean) {
        Log.d("dash", "nos:$progress")
        mBinding.dashboard.nos = progress
      }

      override fun onStopTrackingTouch(seekBar: NbSeekBar) {
        // On release the value is written again from the bar's own progress, falling back to 0
        // when that is null.
        mBinding.dashboard.nos = seekBar?.mProgress ?: 0
      }
    })
    // The three switches independently toggle NOS visibility, NOS availability and the NOS
    // accelerating look.
    mBinding.switch1.setOnCheckedChangeListener { buttonView, isChecked ->
      mBinding.dashboard.showNos = isChecked
    }
    mBinding.switch2.setOnCheckedChangeListener { buttonView, isChecked ->
      mBinding.dashboard.enableNos = isChecked
    }
    mBinding.switch3.setOnCheckedChangeListener { buttonView, isChecked ->
      mBinding.dashboard.isNosAccelerating = isChecked
    }
  }

  override fun onSensorChanged(event: SensorEvent?) {
    event!!.sensor.type
  }

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
  }

  override fun onPause() {
    super.onPause()
    // Removes this activity as listener from every sensor it was registered for.
    mSensorManager?.unregisterListener(this)
  }
}
