/*
 * Data-binding adapter for a topic chip: when a layout sets the topic attribute, it picks the
 * background, the icon and the text color by whether the topic type is VEHICLE, and a null topic
 * leaves the view unchanged.
 */
package cn.valsaro.moment.widget

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

import cn.valsaro.moment.R
import cn.valsaro.moment.data.bean.ETopicType
import cn.valsaro.moment.data.bean.PostTopic

@BindingAdapter("topic")
fun bindTopic(root: ConstraintLayout, topic: PostTopic?) {
    if(topic == null) return
    val isVehicle = topic.type == ETopicType.VEHICLE
    root.setBackgroundResource(
        if (isVehicle) R.drawable.post_topic_vehicle_bg else R.drawable.post_topic_other_bg
    )
    // The root layout must contain the iv_topic and tv_topic children, which both get restyled.
    val ivTopic = root.findViewById<ImageView>(R.id.iv_topic)
    ivTopic.setImageResource(
        if (isVehicle) R.drawable.ic_post_topic_vehicle else R.drawable.ic_post_topic_other
    )
    root.findViewById<TextView>(R.id.tv_topic).apply {
        setTextColor(resources.getColor(
            if (isVehicle) R.color.moment_post_topic_vehicle_text else R.color.moment_post_topic_other_text
        ))
    }
}
