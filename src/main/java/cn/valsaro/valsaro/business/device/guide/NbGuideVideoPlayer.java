/*
 * Subclasses the player base i to adjust its controls for the guide screens and to report finished
 * playback. A caller registers a PlayCompleteListener through setJZVideoListener and sets the
 * first-play flag with setIsFirst. The override of l() calls the listener after the base handling.
 * While the flag is set, each a(...) update hides x and shows V.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.f;
import cn.jzvd.g;
import cn.jzvd.i;
import cn.valsaro.libraries.util.StringUtils;

/**
 * videoPlayer
 */

public class NbGuideVideoPlayer extends i {

    private boolean isFirst = false;

    private PlayCompleteListener listener;

    public NbGuideVideoPlayer(Context context) {
        super(context);
    }

    public NbGuideVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    interface PlayCompleteListener{
        void onPlayCompleted();
    }

    public void setJZVideoListener(PlayCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Branches only on m values 1, 3 and 5 and on whether q_2 is visible. For any other m value,
     * only the leading visibility check runs.
     */
    @Override
    public void H() {
        if(q_2.getVisibility() != VISIBLE) {
            I();
            ah.setText(f.b(A,B));
        }

        if(this.m == 1) {
            M();
            if(q_2.getVisibility() != VISIBLE) {
                I();
            }
        } else if(this.m == 3) {
            if(q_2.getVisibility() == VISIBLE) {
                O();
            } else {
                N();
            }
        } else if(this.m == 5) {
            if(q_2.getVisibility() == VISIBLE) {
                Q();
            } else {
                P();
            }
        }
    }

    @Override
    public void a(int what, int bufferPercentage,int currentPosition, int duration, int totalTime, int costTime,int width) {
        super.a(what, bufferPercentage, currentPosition, duration, totalTime, costTime,8);
        if(isFirst) {
            x.setVisibility(GONE);
            V.setVisibility(VISIBLE);
        }
    }

    /**
     * After base setup, hides four child views, clears the static g.e and gives u a right padding
     * of 14 dp converted to pixels.
     */
    @Override
    public void c(Context context) {
        super.c(context);
        s.setVisibility(GONE);
        ae.setVisibility(GONE);
        ak.setVisibility(GONE);
        U.setVisibility(GONE);
        g.e = false;
        u.setPadding(0,0, (int) StringUtils.dpToPx(context,14.0F),0);
    }

    /**
     * Base handling runs first; then a registered listener is told, and null means no callback.
     */
    @Override
    public void l() {
        super.l();
        if(listener != null) {
            listener.onPlayCompleted();
        }
    }

    public void setIsFirst(boolean isFirst){
        this.isFirst = isFirst;
    }
}
