/*
 * A ViewPager with the same boundary-swipe callbacks, plus a countdown during which it ignores
 * touches. startCountdown sets counting, shows the given TextView and starts a Timer. On each tick
 * the timer's task lowers countdownSeconds on its background thread and sends a message. The
 * Handler, bound to the Looper of the thread that built the view, updates the text and ends the
 * countdown once the value drops below zero. While counting is true, both touch methods return
 * false.
 */
package cn.valsaro.libraries.widget.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带计时功能的ViewPager，倒计时期间不响应触摸；当在第一页或者最后一页还向左或向右时，会检测是否需要执行相关的事件
 */
public class NbBoundaryViewPagerWithTimer extends ViewPager {

    /**
     * Replaced by each startCountdown call and cancelled by the handler when the countdown ends.
     */
    private Timer timer;
    private Handler handler;
    /**
     * Seconds subtracted from countdownSeconds on each timer tick.
     */
    private final int tickStep = 1;
    private int countdownSeconds = 3;   //定义倒计时时/s
    /**
     * Set in startCountdown and cleared only by the handler, it gates both touch methods.
     */
    private boolean counting = false;   //是否在倒计时状态，默认不是倒计时状态

    private int touchSlop;
    private float downX;
    private float downY;
    private int activePointerId = -1;

    private TextView countdownView;

    private OnDragInBoundaryPagerListener listener;

    public NbBoundaryViewPagerWithTimer(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        // Messages come only from the task started in startCountdown, which sets countdownView
        // first, so countdownView is non-null here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final int msgCode = 1;
                if (msg.what == msgCode) {
                    // The task decrements before sending, so adding 1 shows the value from before
                    // that tick. Example for 3 seconds: ticks at 300, 1300, 2300 and 3300 ms leave
                    // 2, 1, 0 and -1 and show 3s, 2s, 1s and 0s. On -1 the timer stops, the view
                    // is hidden and touches work again.
                    countdownView.setText((countdownSeconds + 1) + "s");    //设置当前需要显示的数
                    if (countdownSeconds < 0) {   //小于0就移除定时器
                        timer.cancel();
                        countdownView.setVisibility(View.GONE);
                        counting = false;
                    }
                }
                return false;
            }
        });
    }

    public NbBoundaryViewPagerWithTimer(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final int msgCode = 1;
                if (msg.what == msgCode) {
                    // Same tick handling as the one-argument constructor, so countdowns behave
                    // alike whichever constructor built the view.
                    countdownView.setText((countdownSeconds + 1) + "s");    //设置当前需要显示的数
                    if (countdownSeconds < 0) {   //小于0就移除定时器
                        timer.cancel();
                        countdownView.setVisibility(View.GONE);
                        counting = false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 开始倒计时
     * @param countdownView 显示倒计时的TextView
     * @param countdownSeconds 倒计时时间(秒)
     */
    public void startCountdown(TextView countdownView, int countdownSeconds) {
        // Calling again restarts: the counter and text are reset and any earlier timer is
        // cancelled. A value of 0 shows 0s and ends on the first tick, 300 ms later.
        this.countdownSeconds = countdownSeconds;
        this.countdownView = countdownView;
        this.countdownView.setText(this.countdownSeconds + "s");
        this.countdownView.setVisibility(View.VISIBLE);
        this.counting = true;

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //需要做的事:发送消息
                Message message = new Message();
                message.what = 1;
                NbBoundaryViewPagerWithTimer.this.countdownSeconds -= tickStep;
                handler.sendMessage(message);
            }
        };
        //300代表延时300ms；1000代表每1000毫秒，即每1s再次调用Task
        timer.schedule(task, 300, 1000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Declining to intercept while counting leaves child views receiving their events.
        if (counting) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing every event, down included, means the pager neither pages nor reports boundary
        // swipes until the handler clears counting.
        if (counting) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }

        final int currentItem;

        currentItem = getCurrentItem();

        final int action = ev.getAction();
        final PagerAdapter adapter = getAdapter();

        // From here on the logic matches NbBoundaryViewPager: with no adapter or no pages,
        // ViewPager handles the event directly.
        if (adapter == null || adapter.getCount() <= 0) {
            return super.onTouchEvent(ev);
        }
        if (currentItem == 0) {
            switch (action & MotionEventCompat.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的坐标
                    downX = ev.getX();
                    downY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float dx = Math.abs(moveX - downX);
                    float dy = Math.abs(moveY - downY);

                    // A rightward release on the first page needs travel over touchSlop and more
                    // than twice the vertical travel. The up event is withheld from ViewPager only
                    // when a listener is set.
                    if ((dx > touchSlop) && (dx * 0.5f > dy) && moveX > downX) {
                        if (listener != null) {
                            listener.onDragPastFirst();
                            return false;
                        }
                    }
                    break;
            }
        } else if (currentItem >= adapter.getCount() - 1) {
            switch (action & MotionEventCompat.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的坐标
                    downX = ev.getX();
                    downY = ev.getY();
                    activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float dx = Math.abs(moveX - downX);
                    float dy = Math.abs(moveY - downY);

                    // A leftward release on the last page uses the same thresholds. With a single
                    // page the first-page branch always runs instead, so this never fires.
                    if ((dx > touchSlop) && (dx * 0.5f > dy) && moveX < downX) {
                        if (listener != null) {
                            listener.onDragPastLast();
                            return false;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置封装的回调接口
     *
     * @param listener 回调监听事件
     */
    public void setOnDragInBoundaryPagerListener(OnDragInBoundaryPagerListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnDragInBoundaryPagerListener {
        /**
         * 页面滑过第一项
         */
        void onDragPastFirst();

        /**
         * 页面滑过最后一项
         */
        void onDragPastLast();
    }
}
