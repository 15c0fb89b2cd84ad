package cn.valsaro.library.screencast.view

import android.widget.ProgressBar
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.valsaro.library.screencast.view.vc.NaviInfo
import cn.valsaro.library.screencast.view.vc.TurnInfoViewController
import cn.valsaro.screencast.Position
import cn.valsaro.screencast.ViewInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TurnInfoCardTest {

    @Test
    fun turnCardShowsTheNextStep() {
        val controller = TurnInfoViewController()
        val card = controller.getView(
            RuntimeEnvironment.getApplication(),
            ViewInfo(Position(120f, 480f, 0f, 0f), "2_4_1")
        )
        val progressBar = card.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.max = 100

        controller.onNaviInfoUpdate(
            NaviInfo(
                pathRetainDistance = 5000, pathRetainDistanceShow = "5", pathRetainTime = 600,
                pathRetainTimeShow = "10", pathArriveTimeShow = "12:10", currentRoadName = "Main St",
                nextRoadName = "Harbour Rd", curStepRetainDistance = 30,
                curStepRetainDistanceShow = "30", curStepRetainDistanceUnit = "m",
                turnIcon = null, lanesIcon = null, crossImage = null
            )
        )

        assertEquals("30", card.findViewById<TextView>(R.id.tvDistance).text.toString())
        assertEquals("m", card.findViewById<TextView>(R.id.tvDistanceUnit).text.toString())
        assertEquals("Harbour Rd", card.findViewById<TextView>(R.id.tvNextRoad).text.toString())
        // 30 of 100 still to go: the bar is 70 % full
        assertEquals(70, progressBar.progress)
    }
}
