/*
 * Shows an editable acceleration curve and converts between its points and a 20-byte block of
 * acceleration/speed byte pairs. Edits from the curve view are encoded into the saveData buffer
 * and stored through GearCustomDataManager.replaceMcu. A device response whose command tag matches
 * is decoded back into points, which are handed to both the curve and
 * GearCustomDataManager.mPointArray.
 */
package cn.valsaro.device.motor.gear

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import cn.valsaro.device.databinding.LayoutAccCurveBinding
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import java.util.Arrays

class GearCacheMapCurveViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val binding: LayoutAccCurveBinding = LayoutAccCurveBinding.inflate(LayoutInflater.from(context))
) : BtGearViewHolderImpl<InfoViewConfig>(
    context, binding.root,
    config, deviceServerId, deviceTag) {

    override var valueLen = 20;


    init {
        if (title.isNullOrEmpty()) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }
        if (config.tips.isNullOrEmpty()) {
            binding.tvExplain.visibility = View.GONE
        } else {
            binding.tvExplain.text = getString(config.tips)
        }

        // saveData is allocated once and reused by every edit, so bytes past the current point
        // count keep the values of earlier edits.
        val saveData = ByteArray(valueLen)
        binding.curve.listener = (object : AccMapCurveView.ChangeListener {
            override fun onDataChange(array: ArrayList<Point>) {

                if (array.size <= 0) {
                    return;
                }
                // The first point is the fixed origin and is not stored
                array.removeAt(0);

                // Each point is stored as a pair: acceleration, then speed step
                for (index in 0 until array.size) {
                    // Only y is stored. The x value is ignored and the speed byte comes from the
                    // point's position, so three points with y 5, 8 and 12 give 5,10,8,20,12,30 in
                    // the first six bytes.
                    saveData[2 * index] = array[index].y.toByte()
                    saveData[2 * index + 1] = ((index + 1) * 10).toByte()
                }
                Log.d("DynamicCacheVH", "onDataChange: ${Arrays.toString(saveData)}")
                parseStart(config) { download_mcu_id, offset ->

                    config.id?.apply {
                        GearCustomDataManager.replaceMcu(this, download_mcu_id, saveData)
                    }

                }

            }
        })
        setDisableTouchIntercept(binding.curve)


    }




    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == null || frame.data == null) return
        val data = frame.data!!
        val list = ArrayList<Point>()
        // Decoded points start after a fixed (0,0) origin, matching the origin the encoder drops.
        list.add(Point(0, 0));
        if (frame.command?.tag == config.value?.command) {
            parseStart(config, 20) { offset, len ->
                val mapData = Arrays.copyOfRange(data, offset, offset + len)
                Log.d("DynamicCacheVH", "onResponse: mapData:  ${Arrays.toString(mapData)}")
                // Each pair is read as acceleration then speed and becomes Point(speed, acc), so
                // bytes 5,10,8,20 give (0,0),(10,5),(20,8). An odd trailing byte is skipped, and
                // bytes above 127 read as negative.
                for (index in 0 until (mapData.size / 2)) {
                    val acc = mapData[2 * index].toInt()
                    val speed = mapData[2 * index + 1].toInt()
                    list.add(Point(speed, acc))
                }

                binding.curve.points = list
                // The view and the manager receive the same list object.
                GearCustomDataManager.mPointArray = list
            }
        }
    }


}
