package cn.valsaro.moment.subject.circle

import cn.valsaro.moment.data.bean.Post
import cn.valsaro.moment.flow.MomentsAdapter
import cn.valsaro.moment.subject.data.Subject

// Places the subject at the first post of the circle preceding the given position.
fun MomentsAdapter.insertSubject(position: Int, subject: Subject) {
    // Position is 1-based: position 1 maps to circles[0]. Only values from 1 up to circles.size -
    // 1 are accepted.
    if (position < 1) {
        return
    }
    val circles = originCircles
    if (circles.isNullOrEmpty()) {
        return
    }

    if (circles.size <= position) {
        return
    }

    val circle = circles[position - 1] ?: return
    val infoList = list
    val index = infoList.indexOfFirst {
        (it as? Post)?.circleId == circle.circleId
    }
    if (index == -1) {
        return
    }
    val pos = index
    // Does nothing if an equal subject is already in the list.
    if (infoList.filterIsInstance<Subject>().any {
            it == subject
        }) {
        return
    }

    // A subject with the same topicId already just before that slot is replaced in place, not added twice.
    if (pos > 0 && infoList[pos - 1] is Subject && (infoList[pos - 1] as Subject).topicId == subject.topicId) {
        infoList[pos - 1] = subject
        notifyItemChanged(pos - 1)
        return
    }
    infoList.add(pos, subject)
    notifyItemInserted(pos)
}
