/*
 * Test screen that drives the shared NBMediaController from buttons and shows the current track's
 * details. The listen button toggles between listening, with a one-second Timer that refreshes the
 * text view on the UI thread, and stopped; whether mUITimer is null is the only record of which
 * state is active. Other buttons forward play, pause, next and volume commands, open
 * notification-listener settings, or run MediaCastChecker's permission dialogs. onDestroy ends any
 * active listening, and clicks and touches are also reported to Tracker.
 */
package cn.valsaro.valsaro.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsaro.device.motor.media.MediaCastChecker;
import cn.valsaro.device.motor.media.MediaUtils;
import cn.valsaro.device.motor.media.MusicInfo;
import cn.valsaro.device.motor.media.NBMediaController;
import cn.valsaro.valsaro.R;

import com.bytedance.applog.tracker.Tracker;

import java.util.Timer;
import java.util.TimerTask;

public class MainTestActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainTestActivity";

    /**
     * Fields are set in onCreate; mUITimer stays null except while listening is on.
     */
    private TextView mTextView = null;
    private NBMediaController mNBMediaController = null;
    private Timer mUITimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);

        mTextView = findViewById(R.id.sample_text);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.listen).setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
        findViewById(R.id.pause).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.plus).setOnClickListener(this);
        findViewById(R.id.decrease).setOnClickListener(this);
        // The controller is a shared singleton, so every button below acts on the same instance
        // that the timer reads from.
        mNBMediaController = NBMediaController.getInstance();
    }

    /**
     * Android calls this overload only for activities declared with a persistable mode; otherwise
     * just the one-argument onCreate runs, and this one only logs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "], persistentState = [" + persistentState + "]");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() called");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // Runs on every resume, including a return from the notification settings screen opened by
        // the settings button.
        MediaCastChecker.getInstance().showGotIt(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() called");
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        Log.d(TAG, "onClick: ");
        int id = v.getId();
        switch (id) {
            case R.id.settings:
                // With permission already granted, a toast is shown and the settings screen is not
                // opened.
                if (MediaCastChecker.getInstance().hasPermission()) {
                    Toast.makeText(this, "已经有通知权限，无需重复获取", Toast.LENGTH_LONG).show();
                    return;
                }
                Log.d(TAG, "onClick: 需要获取允许访问通知的权限");
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(intent);
                break;
            case R.id.listen:
                // If startListening throws, mUITimer is never created, so the screen stays in the
                // stopped state and the next click tries to start again.
                try {
                    mNBMediaController.startListening(this);
                    if (null == mUITimer) {
                        mUITimer = new Timer();
                        // The first refresh comes after a 1000 ms delay, then every 1000 ms.
                        mUITimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own background thread, so the view
                                // update is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTextView.setText(packMusicInfo(mNBMediaController.getCurrentMusicInfo()));
                                    }
                                });
                            }
                        }, 1000, 1000);
                    } else {
                        // Cancelling and clearing the timer before stopListening returns the
                        // toggle to its stopped state, so the next click starts again.
                        mUITimer.cancel();
                        mUITimer = null;
                        mNBMediaController.stopListening();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                    // Only a SecurityException, shown when notification access is missing, gets a
                    // toast; any other exception is just logged.
                    if (e instanceof SecurityException) {
                        Toast.makeText(this, "没有获取到使用通知的权限", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.previous:
                // Despite its id, this button does not skip tracks: it initialises
                // MediaCastChecker, logs its state, then shows the fix dialog without permission
                // or the close warning with it.
                MediaCastChecker.getInstance().init(this);
                if (MediaCastChecker.getInstance().isFirstOpened()) {
                    Log.d(TAG, "onClick: 多媒体信息无法投屏？");
                } else {
                    if (MediaCastChecker.getInstance().hasPermission()) {
                        Log.d(TAG, "onClick: 多媒体投屏信息修复已完成>");
                    } else {
                        Log.d(TAG, "onClick: 多媒体投屏信息修复失败>");
                    }
                }
                if (!MediaCastChecker.getInstance().hasPermission()) {
                    MediaCastChecker.getInstance().showTryFixDialog(this);
                } else {
                    MediaCastChecker.getInstance().showCloseWarning(this);
                }

                break;
            // These buttons pass straight to the controller and show nothing here; the result
            // appears only through the timer's refresh while listening.
            case R.id.play:
                mNBMediaController.play();
                break;
            case R.id.pause:
                mNBMediaController.pause();
                break;
            case R.id.next:
                mNBMediaController.playNext();
                break;
            case R.id.plus:
                mNBMediaController.increaseVolume();
                break;
            case R.id.decrease:
                mNBMediaController.decreaseVolume();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same cleanup as the second listen click, so an active timer is cancelled and
        // listening stops when the activity goes away.
        if (null != mUITimer) {
            mUITimer.cancel();
            mUITimer = null;
            mNBMediaController.stopListening();
        }
    }

    private String packMusicInfo(MusicInfo info) {
        StringBuilder sb = new StringBuilder();
        // A null info means no active player; the text then holds a single message instead of the
        // six labelled lines.
        if (null == info) {
            sb.append("当前没有正在使用的音乐播放器");
        } else {
            sb.append("歌曲名：").append(info.getTitle()).append("\n");
            sb.append("歌手：").append(info.getArtist()).append("\n");
            sb.append("专辑：").append(info.getAlbum()).append("\n");
            sb.append("播放位置（ms）：").append(info.getPosition()).append("\n");
            sb.append("总时长（ms）：").append(info.getDuration()).append("\n");
            // The raw play-state value is turned into text by MediaUtils before display.
            sb.append("播放状态：").append(MediaUtils.getPlayState(info.getPlayState())).append("\n");
        }

        return sb.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is reported to Tracker first and then dispatched normally, keeping super's
        // return value.
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
