/*
 * Shows a device's speech settings: a volume bar and two lists of speech files, one for the "mine"
 * section and one for the "new" section. initView sets up the bar, a MediaPlayer and both lists,
 * picks a presenter from the connected device's type, and checks storage permission so a voice
 * directory can be made. The presenter fills the lists and the volume through the
 * SpeechSettingView callbacks. onResume reloads the files each time, and onPause stops and
 * releases the static MediaPlayer. A long press on a downloaded "new" speech offers a delete,
 * confirmed in a second dialog, which removes the file and reloads the lists.
 */
package cn.valsaro.valsaro.business.device;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.dialog.DialogItem;
import cn.valsaro.libraries.dialog.DialogItemAdapter;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.layoutmanager.FullyLinearLayoutManager;
import cn.valsaro.libraries.util.FileUtil;
import cn.valsaro.libraries.widget.NbSeekBar;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.adapter.SpeechAdapter;
import cn.valsaro.valsaro.business.device.view.SpeechSettingView;
import cn.valsaro.valsaro.business.device.presenter.voice.SpeechPresenterImpl;
import cn.valsaro.valsaro.business.device.presenter.speech.SpeechPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.speech.SpeechManager;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbSpeechFile;
import cn.valsaro.valsaro.config.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingSpeechActivity extends BaseActivity2 implements SpeechSettingView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.llNewSpeech)
    LinearLayout mLlNewSpeech;
    @BindView(R.id.rvNewSpeech)
    RecyclerView mRvNewSpeech;
    SpeechAdapter newSpeechAdapter;

    @BindView(R.id.llMineSpeech)
    LinearLayout mLlMineSpeech;
    @BindView(R.id.rvMineSpeech)
    RecyclerView mRvMineSpeech;
    SpeechAdapter mineSpeechAdapter;

    @BindView(R.id.tvVolumeAdjust)
    TextView mTvVolumeAdjustValue;
    @BindView(R.id.nsbVolumeAdjust)
    NbSeekBar mNsbVolumeAdjust;
    /**
     * Read from the connected device in initView; it selects the presenter and is passed back on
     * every loadSpeechFiles call.
     */
    private int productType;
    private String userId;
    /**
     * Options sheet for a long-pressed speech; its only entry is delete.
     */
    private AlertDialog deleteDialog;
    private DialogItemAdapter optionsSheet;
    /**
     * Shared by the delete confirmation, the permission prompt and both failure messages; before a
     * new one is built, any one still showing is dismissed.
     */
    private AlertDialog errorDialog;

    Context context;
    /**
     * Public static, created in initView and again in onResume once onPause has released and
     * nulled it.
     */
    public static MediaPlayer mediaPlayer;
    private SpeechPresenter presenter;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_setting_speech;
    }

    @Override
    public void initView() {
        context = this;

        mTvTitle.setText(getString(R.string.device_setting_menu_speech));
        // The volume range is 100 to 1024, and the label shows a position within it as 0 to 100.
        mNsbVolumeAdjust.setMax(1024.0F);
        mNsbVolumeAdjust.setMin(100.0F);
        mNsbVolumeAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest position so only the value at release goes to the presenter.
            private int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                progress = (short) i;
                float min = mNsbVolumeAdjust.getMin();
                float max = mNsbVolumeAdjust.getMax();
                // Guards the percentage against a zero or negative range. Example: progress 562 in
                // 100..1024 gives (562 - 100) * 100 / 924 = 50.
                if (min >= max) {
                    return;
                }
                // show the volume as a percentage of the min..max range
                mTvVolumeAdjustValue.setText(((int) (((float) progress - min) * 100 / (max - min))) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // presenter stays null for device types other than the two handled below, and then
                // volume changes are not sent.
                if (presenter != null) {
                    presenter.setVolume(progress);
                }
            }
        });

        mediaPlayer = new MediaPlayer();

        // Both lists start empty and are filled later by showSpeechLists.
        mineSpeechAdapter = new SpeechAdapter(this, new ArrayList<NbSpeechFile>());
        mRvMineSpeech.setLayoutManager(new FullyLinearLayoutManager(this));
        mRvMineSpeech.setNestedScrollingEnabled(false);
        mRvMineSpeech.setAdapter(mineSpeechAdapter);

        newSpeechAdapter = new SpeechAdapter(this, new ArrayList<NbSpeechFile>());
        mRvNewSpeech.setLayoutManager(new FullyLinearLayoutManager(this));
        mRvNewSpeech.setNestedScrollingEnabled(false);
        mRvNewSpeech.setAdapter(newSpeechAdapter);

        // Only types 6 and 42 get a presenter; SpeechPresenterImpl is used as a SpeechPresenter,
        // so both share one interface here.
        productType = BluetoothManager.getInstance().getDevice().getType();
        switch (productType) {
            case 6:
                presenter = new SpeechPresenter(this);
                break;
            case 42:
                presenter = new SpeechPresenterImpl(this);
                break;
        }

        userId = BluetoothManager.getInstance().getUser().getUserId();
        // Plain taps do nothing here; only a long press acts.
        newSpeechAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                final NbSpeechFile speech = (NbSpeechFile) data;
                // The delete option is offered only for speeches already downloaded; a long press
                // on any other does nothing.
                if (speech.isDownloaded()) {
                    optionsSheet = new DialogItemAdapter(context);
                    ArrayList<DialogItem> optionsList = new ArrayList<>();
                    optionsList.add(new DialogItem(context.getString(R.string.nfans_more_delete), ContextCompat.getColor(context, R.color.color_red_80)));
                    optionsSheet.setItems(optionsList);

                    deleteDialog = new AlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setAdapter(optionsSheet, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the single delete entry, which opens a
                                    // confirmation rather than deleting at once.
                                    if (which == 0) {
                                        if (errorDialog != null && errorDialog.isShowing()) {
                                            errorDialog.dismiss();
                                        }
                                        errorDialog = new AlertDialog.Builder(context)
                                                .setGravity(Gravity.CENTER)
                                                .setMessage(context.getString(R.string.setting_speech_delete_msg))
                                                .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // On confirm, the speech is removed through
                                                        // SpeechManager, its local file is deleted when a
                                                        // path is known, and both lists are reloaded from
                                                        // the presenter.
                                                        SpeechManager.getInstance(context)
                                                                .delete(speech);
                                                        if (speech.getLocalPath() != null)
                                                            FileUtil.delete(new File(speech.getLocalPath()));
                                                        presenter.loadSpeechFiles(productType, userId);
                                                    }
                                                })
                                                .setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                }).create();
                                        errorDialog.show();
                                    }
                                    // The options sheet closes whether or not delete was picked.
                                    deleteDialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteDialog.dismiss();
                                }
                            }).create();
                    deleteDialog.show();
                }

                return false;
            }
        });

        // With permission, the voice directory is made at once. Without it, a prompt that cannot
        // be cancelled asks for both storage permissions with request code 1, and the answer
        // arrives in onPermissionResult.
        if (checkStoragePermission()) {
            ensureVoiceDirectory();
        } else {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(R.string.setting_speech_request_rw_external_storage_permission)
                    .setPositiveButton(R.string.window_next, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(1,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE});
                        }
                    }).create();
            errorDialog.show();
        }
    }

    /**
     * Anything less than two granted results counts as refusal, including an empty array, which
     * Android returns when the request is interrupted. Refusal shows a message whose only button
     * closes the screen; a grant goes on to make the voice directory.
     */
    @Override
    public void onPermissionResult(int[] grantResults) {
        // both storage permissions must be granted
        if (grantResults.length < 2
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
                || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(R.string.setting_speech_create_voice_directory_failure)
                    .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            errorDialog.show();

        } else {
            ensureVoiceDirectory();
        }
    }

    /**
     * Returns true if the voice path is already a directory or mkdirs makes it. Otherwise it shows
     * a message that cannot be cancelled and whose button closes the screen, then returns false.
     */
    private boolean ensureVoiceDirectory() {
        File voiceDir = new File(AppConstants.VOICE_PATH);
        // If a plain file sits at this path, the test fails and mkdirs cannot replace it, so the
        // failure message appears.
        if (!(voiceDir.exists() && voiceDir.isDirectory())) {
            if (!voiceDir.mkdirs()) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                errorDialog = new AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setMessage(R.string.setting_speech_create_voice_directory_failure)
                        .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
                errorDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Called by the presenter; it uses the same percentage as the drag label, so 1024 shows 100
     * and 100 shows 0.
     */
    @Override
    public void setVolumeAdjust(int tempo) {
        mNsbVolumeAdjust.setProgress((float) tempo);
        float min = mNsbVolumeAdjust.getMin();
        float max = mNsbVolumeAdjust.getMax();
        if (min >= max) {
            return;
        }
        mTvVolumeAdjustValue.setText(((int) (((float) tempo - min) * 100 / (max - min))) + "");
    }

    /**
     * Both lists are replaced wholesale, and then each section is hidden if its list came back
     * empty.
     */
    @Override
    public void showSpeechLists(List<NbSpeechFile> myVoiceFilesList, List<NbSpeechFile> allSpeechFrameList) {
        mineSpeechAdapter.clear();
        mineSpeechAdapter.addAll(myVoiceFilesList);
        newSpeechAdapter.clear();
        newSpeechAdapter.addAll(allSpeechFrameList);
        refreshVisibility();
    }

    /**
     * Page codes: 1 stops the "mine" list, 2 the "new" list, 3 both; any other value does nothing.
     */
    @Override
    public void stopPlaying(int currentPage) {
        switch (currentPage) {
            case 1:
                mineSpeechAdapter.stopPlaying();
                break;
            case 2:
                newSpeechAdapter.stopPlaying();
                break;
            case 3:
                mineSpeechAdapter.stopPlaying();
                newSpeechAdapter.stopPlaying();
                break;
        }
    }

    /**
     * Each adapter is refreshed and its whole section, header included, is hidden when it holds no
     * items.
     */
    public void refreshVisibility() {
        mineSpeechAdapter.refresh();
        if (mineSpeechAdapter.getData().size() == 0) {
            mLlMineSpeech.setVisibility(View.GONE);
        } else {
            mLlMineSpeech.setVisibility(View.VISIBLE);
        }
        newSpeechAdapter.refresh();
        if (newSpeechAdapter.getData().size() == 0) {
            mLlNewSpeech.setVisibility(View.GONE);
        } else {
            mLlNewSpeech.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runtime permission checks exist only from Android 6.0 (API 23); earlier versions grant them
     * at install, so true is returned.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
        } else {
            return true;
        }
    }

    @OnClick(R.id.imgLeft)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    /**
     * The order matters: the player is rebuilt after onPause released it, SpeechManager is
     * refreshed, and only then are the lists reloaded, so they are current each time the screen
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        SpeechManager.refresh(context);
        if (presenter != null) {
            presenter.loadSpeechFiles(productType, userId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
        // Stopped, released and nulled so that onResume knows to build a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
