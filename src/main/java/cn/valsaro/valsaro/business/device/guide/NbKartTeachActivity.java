/*
 * Runs a four-stage kart teaching walkthrough. Guide step videos are loaded through the base
 * class, then each stage plays a video and waits for a matching vehicle input (pedal press, brake
 * or stick angle) before it advances. State lives in currentStage (1 to 4) and currentStep (1 or
 * 2). The input callbacks check both, call the presenter's stopStep, move the step, then hand off
 * to showStep or scheduleNextStep through deferred callbacks that re-check destroyed and the
 * stage. showStep picks the video, calls the presenter's startStep and sets the prompt, and Next
 * moves to the following stage or closes the page after the last one.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.g;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.KartTeachPresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 卡丁车教学模式页面
 */
public class NbKartTeachActivity extends BaseTeachActivity implements KartTeachView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.videoPlayer)
    NbGuideVideoPlayer mVideoPlayer;
    @BindView(R.id.imgStep)
    ImageView mImgStep;
    @BindView(R.id.tvStep)
    TextView mTvStep;
    @BindView(R.id.imgComplete)
    ImageView mImgComplete;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.llStep)
    LinearLayout mLlStep;

    @BindView(R.id.rlVideo)
    RelativeLayout rlVideo;

    private Context context;
    /**
     * True when the intent extra "from" is set; the back arrow is then hidden.
     */
    private boolean fromMain;

    /**
     * Stage 1 to 4; titles are read at currentStage - 1, and with currentStep it picks the video
     * in showStep; it is 0 until loadKartSteps sets it to 1.
     */
    private int currentStage;
    /**
     * Set to 4 in loadKartSteps; once currentStage reaches it, Next finishes the page instead of
     * advancing.
     */
    private int lastStage;
    /**
     * Step 1 or 2 inside the current stage; each input handler acts only in the step it expects,
     * so inputs at the wrong moment are ignored.
     */
    private int currentStep;

    private String[] titles;//教学的视频标题
    private List<GuideBean.DataBean.GuideStepBean.StepBean> stepList;//教学的所有视频地址
    /**
     * Set by the first positive stick move in stage 4 and never cleared here, so later moves in
     * that stage only call stopStep.
     */
    private boolean completing;//是否处于教学完成前的过度时期
    /**
     * Set at the start of onDestroy so deferred callbacks that run later return without touching
     * views or the presenter.
     */
    private boolean destroyed;

    KartTeachPresenter controller;
    /**
     * Used by the stage 1 player: index 0 holds a LinkedHashMap from url0, url1, ... to each
     * step's local file, and index 1 is false for the first play and true once it has completed.
     */
    Object[] videoData = new Object[2];

    @Override
    public void initViews() {
        context = this;
        fromMain = getIntent().getBooleanExtra("from", false);
        // With "from" true the arrow is INVISIBLE, which keeps its layout space, unlike GONE.
        if (fromMain) {
            mImgLeft.setVisibility(View.INVISIBLE);
        } else {
            mImgLeft.setVisibility(View.VISIBLE);
        }
        // The step prompt, completion tick and Next stay hidden until showStep decides which to
        // show.
        mLlStep.setVisibility(View.GONE);
        mImgComplete.setVisibility(View.GONE);
        mTvNext.setVisibility(View.GONE);

        // Titles are read as titles[stage - 1], so this array needs at least four entries.
        titles = getResources().getStringArray(R.array.vehicle_teach_kart);

        // The presenter must exist before loadGuide, because the load result leads to showStep,
        // which calls controller.startStep.
        controller = KartTeachPresenter.create(this);
        String carId = BluetoothManager.getInstance().getDevice().getCarId();
        loadGuide(BluetoothManager.getInstance().getVehicle().getModel(), carId, guideOption);
    }

    /**
     * A pedal press drives two steps: in stage 2 step 1 it moves to step 2 (brake), and in stage 3
     * step 2 it ends the stage through scheduleNextStep. Releases and other stage and step pairs
     * are ignored.
     */
    @Override
    public void onKartEvent(boolean pressed) {
        if (pressed) {
            switch (currentStage) {
                case 2:
                    if (currentStep == 1) {
                        controller.stopStep();
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_right_1);
                        // The step advances before the deferred callback, so a second press in the
                        // same step does nothing.
                        currentStep = 2;
                        Observable.b(500, TimeUnit.MILLISECONDS)
                                .a(AndroidSchedulers.mainThread())
                                .a(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        // By the time this runs, the user may have left stage 2
                                        // step 2 or the page may be destroyed; in that case the
                                        // prompt is not redrawn.
                                        if (destroyed || currentStage != 2 || currentStep != 2) {
                                            return;
                                        }
                                        showStep(currentStage, currentStep);
                                    }
                                });
                    }
                    return;
                case 3:
                    if (currentStep == 2) {
                        controller.stopStep();
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_right_1);
                        // The step is reset to 1 before scheduleNextStep, whose last-stage test
                        // needs step 1; the stage here is 3, so that method's else branch runs and
                        // shows Next.
                        currentStep = 1;
                        scheduleNextStep();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only stage 2 step 2 reacts: braking closes stage 2 and leads to Next through
     * scheduleNextStep.
     */
    @Override
    public void onBrakeEvent(boolean braked) {
        if (braked) {
            if (currentStage == 2) {
                if (currentStep == 2) {
                    controller.stopStep();
                    mImgStep.setImageResource(R.drawable.nb_teach_kart_left_1);
                    currentStep = 1;
                    scheduleNextStep();
                }
            }
        }
    }

    /**
     * A negative degree counts in stage 3 step 1 and moves to step 2; a positive degree in stage 4
     * ends the walkthrough. Zero does nothing in either stage.
     */
    @Override
    public void onStickMoved(int degree) {
        if (currentStage == 3 && degree < 0) {
            if (currentStep == 1) {
                mImgStep.setImageResource(R.drawable.nb_teach_kart_left_1);
                controller.stopStep();
                currentStep = 2;

                Observable.b(500, TimeUnit.MILLISECONDS)
                        .a(AndroidSchedulers.mainThread())
                        .a(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (destroyed || currentStage != 3 || currentStep != 2) {
                                    return;
                                }
                                showStep(currentStage, currentStep);
                            }
                        });
            }
        } else if (currentStage == 4 && degree > 0) {
            // stopStep runs on every positive move in stage 4, even repeated ones; the completing
            // flag keeps the finish sequence from starting more than once.
            controller.stopStep();
            if (completing) {
                return;
            }
            completing = true;
            mImgStep.setImageResource(R.drawable.nb_teach_kart_left_1);
            Observable.b(500, TimeUnit.MILLISECONDS)
                    .a(AndroidSchedulers.mainThread())
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // currentStep is still 1 here and the stage equals lastStage, so
                            // scheduleNextStep shows stage 4 step 2 and calls finishTeach.
                            scheduleNextStep();
                        }
                    });
        }
    }

    /**
     * type is the stage and index the step. Stage 1 plays the multi-URL data in videoData, and
     * other stages play one video from stepList. Then, for stages up to lastStage, startStep is
     * called and the prompt image, text and buttons are set.
     */
    public void showStep(int type, int index) {
        if (type == 1) {//第一阶段
            // Stage 1 plays only when steps were loaded; the title at the end is still set either
            // way.
            if (stepList != null && stepList.size() > 0) {
                mVideoPlayer.setIsFirst(true);
                mVideoPlayer.a(videoData, 0,
                        0, "");
                mVideoPlayer.d();
                // After the first play finishes, videoData[1] becomes true and the video is loaded
                // again with setIsFirst(false). Next is then enabled and shown so the user can
                // move on to stage 2.
                mVideoPlayer.setJZVideoListener(new NbGuideVideoPlayer.PlayCompleteListener() {
                    @Override
                    public void onPlayCompleted() {
                        videoData[1] = true;
                        mVideoPlayer.setIsFirst(false);
                        mVideoPlayer.a(videoData, 0,
                                0, "");
                        mVideoPlayer.d();
                        mTvNext.setEnabled(true);
                        mTvNext.setVisibility(View.VISIBLE);
                        mImgComplete.setVisibility(View.GONE);
                        mLlStep.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            //阶段和步骤对应的视频序号
            int realIndex = 0;

            // Maps stage and step to a stepList index as 2 * (type - 2) + index. For example,
            // stage 3 step 2 gives 4 and stage 4 step 2 gives 6, so stages 2 to 4 need at least
            // seven entries; any other pair leaves 0.
            if (type == 2 && index == 1) {
                realIndex = 1;
            } else if (type == 2 && index == 2) {
                realIndex = 2;
            } else if (type == 3 && index == 1) {
                realIndex = 3;
            } else if (type == 3 && index == 2) {
                realIndex = 4;
            } else if (type == 4 && index == 1) {
                realIndex = 5;
            } else if (type == 4 && index == 2) {
                realIndex = 6;
            }

            mVideoPlayer.a(stepList.get(realIndex).getLocalUrl(), 0,
                    new Object[]{""});
            mVideoPlayer.d();

            // On completion, the same d() call made after loading is repeated.
            mVideoPlayer.setJZVideoListener(new NbGuideVideoPlayer.PlayCompleteListener() {
                @Override
                public void onPlayCompleted() {
                    mVideoPlayer.d();
                }
            });
        }

        // Stages 1 to 4 all pass this test once lastStage is 4. Each one first hides Next and the
        // tick and shows the step prompt, then the switch adjusts this per stage.
        if (type <= lastStage) {
            controller.startStep(type, index);
            mTvNext.setVisibility(View.GONE);
            mImgComplete.setVisibility(View.GONE);
            mLlStep.setVisibility(View.VISIBLE);

            switch (type) {
                case 1:
                    // In stage 1 Next is shown but disabled; the completion listener above enables
                    // it.
                    mTvNext.setEnabled(false);
                    mTvNext.setVisibility(View.VISIBLE);
                    mLlStep.setVisibility(View.GONE);
                    break;
                case 2:
                    if (index == 1) {
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_right_0);
                        mTvStep.setText(R.string.vehicle_teach_kart_step_acce);
                    } else {
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_left_0);
                        mTvStep.setText(R.string.vehicle_teach_kart_step_brake);
                    }
                    break;
                case 3:
                    if (index == 1) {
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_left_0);
                        mTvStep.setText(R.string.vehicle_teach_kart_step_back);
                    } else {
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_right_0);
                        mTvStep.setText(R.string.vehicle_teach_kart_step_acce);
                    }
                    break;
                case 4:
                    if (index == 1) {
                        mImgStep.setImageResource(R.drawable.nb_teach_kart_left_0);
                        mTvStep.setText(R.string.vehicle_teach_kart_step_go);
                    } else {
                        // Stage 4 step 2 is the end: Next becomes the complete button, and onClick
                        // then finishes the page because currentStage equals lastStage.
                        mTvNext.setText(R.string.window_complete);
                        mImgComplete.setVisibility(View.GONE);
                        mTvNext.setVisibility(View.VISIBLE);
                        mLlStep.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // titles[type - 1] throws if type is below 1 or past the end of the array.
        mTvTitle.setText(titles[type - 1]);
    }

    @Override
    public void showCompleteState() {
        mImgComplete.setVisibility(View.GONE);
        mTvNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vehicle_teach_kart;
    }

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onNetworkChanged(boolean isConnect) {

    }

    @Override
    public void onLoadResult(boolean isSuccess, Object... objects) {
        // A failed load still goes on to onDataReady when the base class already holds guide
        // steps; a successful load goes to the base handler.
        if (!isSuccess) {
            if (hasGuideSteps()) {
                onDataReady();
                return;
            }
        } else {
            super.onLoadResult(isSuccess, objects);
        }
    }

    @Override
    public void onDataReady() {
        //加载步骤数据，准备展示
        loadKartSteps();
    }

    @Override
    public void onError() {
        super.onError();
        finish();
    }

    @Override
    public void exitPage() {
        super.exitPage();
        finish();
    }

    /**
     * Copies the shared guide steps, builds the stage 1 video data, then starts at stage 1 step 1.
     */
    public void loadKartSteps() {
        stepList = BaseTeachActivity.guideSteps;

        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < stepList.size(); i++) {
            map.put("url" + i, stepList.get(i).getLocalUrl());
        }
        videoData[0] = map;
        // false marks that the stage 1 video has not finished playing yet.
        videoData[1] = false;


        if (stepList != null && stepList.size() > 0) {
            // This is the starting state; every later stage is reached through the Next button.
            lastStage = 4;
            currentStage = 1;
            currentStep = 1;
            showStep(currentStage, currentStep);
        }
    }

    /**
     * Closes the current stage in two deferred phases. First the tick is shown with the prompt and
     * Next hidden. Then, for the last stage at step 1, step 2 is shown and finishTeach is called;
     * otherwise a second deferred callback hides the tick and shows Next.
     */
    public void scheduleNextStep() {
        Observable.b(500, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (destroyed) {
                            return;
                        }
                        mImgComplete.setVisibility(View.VISIBLE);
                        mLlStep.setVisibility(View.GONE);
                        mTvNext.setVisibility(View.GONE);
                        // Example: after the stage 4 stick move, currentStage is 4 and currentStep
                        // is 1, so this branch runs. After stages 2 and 3 the handlers also leave
                        // step 1, but the stage is below 4, so the else branch runs.
                        if (currentStage == lastStage && currentStep == 1) {
                            currentStep = 2;
                            showStep(currentStage, currentStep);
                            controller.finishTeach();
                        } else {
                            Observable.b(500, TimeUnit.MILLISECONDS)
                                    .a(AndroidSchedulers.mainThread())
                                    .a(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            // Checked again because the page can be destroyed
                                            // between the two callbacks.
                                            if (destroyed) {
                                                return;
                                            }
                                            mLlStep.setVisibility(View.GONE);
                                            mImgComplete.setVisibility(View.GONE);
                                            mTvNext.setVisibility(View.VISIBLE);
                                        }
                                    });
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When g.b() returns true, the back press is consumed and the page stays open.
        if (g.b()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.imgLeft, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvNext:
                // Next advances one stage and restarts at step 1; at the last stage it closes the
                // page. Example: from stage 2, a click shows stage 3 step 1.
                if (currentStage < lastStage) {
                    currentStage++;
                    currentStep = 1;
                    showStep(currentStage, currentStep);
                } else if (currentStage == lastStage) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so deferred callbacks already queued see it and return.
        destroyed = true;
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a();
        controller.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }
}
