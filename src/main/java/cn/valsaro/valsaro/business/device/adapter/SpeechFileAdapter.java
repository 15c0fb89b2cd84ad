/*
 * Binds downloadable speech packs to a recycler list and drives downloading, previewing and
 * choosing them. Each row shows cover, name and size, then either a download button or a use
 * button, depending on the file's downloaded flag. Tapping download starts a DownloadManager job
 * whose callbacks update that row's progress bar and buttons, and on finish store the local path
 * through SpeechFileCache. Preview goes through the static MediaPlayer on SettingSpeechActivity,
 * which the constructor points back at this adapter. Per-file playing flags, together with
 * playingFile and firstPlay, decide which row shows the pause icon.
 */
package cn.valsaro.valsaro.business.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.SettingSpeechActivity;
import cn.valsaro.valsaro.business.device.SettingSpeechLoadingActivity;
import cn.valsaro.valsaro.business.device.control.BaseDeviceListener;
import cn.valsaro.valsaro.business.device.control.SpeechFileListener;
import cn.valsaro.valsaro.common.database.SpeechFileCache;
import cn.valsaro.valsaro.common.retrofit.download.DownloadInfo;
import cn.valsaro.valsaro.common.retrofit.download.DownloadManager;
import cn.valsaro.valsaro.common.retrofit.service.beans.NbSpeechFile;
import cn.valsaro.valsaro.common.widget.nbprogressbar.NbNumProgress;
import cn.valsaro.valsaro.config.FilePaths;

import java.io.IOException;
import java.util.List;

import rx.e_2;
import rx.k;

public class SpeechFileAdapter extends BaseRecyclerAdapter<NbSpeechFile>
        implements MediaPlayer.OnCompletionListener , MediaPlayer.OnPreparedListener {

    /**
     * This is the same list handed to the base adapter. It is read for the last-row divider check
     * and to find the file that was playing.
     */
    private List<NbSpeechFile> speechFiles;

    private Context context;
    private BaseDeviceListener callback;

    /**
     * Holds the file whose preview was last tapped, so its flag can be cleared when another row
     * plays or playback completes.
     */
    private NbSpeechFile playingFile = null;
    /**
     * Stays true until the first play tap. While it is true, bindView forces every row to the play
     * icon.
     */
    private boolean firstPlay = true;

    /**
     * callback must be a Context, because it is cast for the base class and for resources. The
     * click handlers also cast it to SpeechFileListener.
     */
    public SpeechFileAdapter(BaseDeviceListener callback, List<NbSpeechFile> speechFiles) {
        super((Context)callback, R.layout.activity_setting_speech_item_v2, speechFiles);

        context = (Context)callback;
        this.callback = callback;
        this.speechFiles = speechFiles;

        // The shared player's completion and prepared events now go to the most recently built
        // adapter, replacing listeners set earlier.
        SettingSpeechActivity.player.setOnCompletionListener(this);
        SettingSpeechActivity.player.setOnPreparedListener(this);
    }

    public void startDownload(final Context context, final RecyclerViewHolder holder,
                              final NbSpeechFile file) {

        // The archive is named after the file in the voice directory; for example, a file named
        // calm is saved as voiceDir + "calm.zip".
        String localPath = FilePaths.voiceDir + file.getName() + ".zip";
        DownloadInfo downloadInfo = new DownloadInfo(file.getDownloadUrl(), localPath);

        // These views come from the holder when the download starts, so later callbacks update
        // whatever row that holder shows when they fire.
        final NbNumProgress progressBar = holder.getView(R.id.pgDownload);
        final TextView tvDownload = holder.getView(R.id.tvDownload);
        final TextView tvUse = holder.getView(R.id.tvUse);
        DownloadManager.getInstance().start(downloadInfo,
                new DownloadManager.DownloadListener() {

                    @Override
                    public void onStart(DownloadInfo info) {
                    }

                    @Override
                    public void onLengthReceived(DownloadInfo info, long length) {

                        // The flag lives on the model, so rebinding this row keeps showing the
                        // downloading state.
                        file.setDownloading(true);

                        // The button change is made inside the onCompleted callback of a k
                        // subscriber built on e_2, not directly in this listener method.
                        e_2.c()
                                .a(rx.android.b.a_2.a())
                                .b(new k<Object>() {
                                    @Override
                                    public void onCompleted() {
                                        tvDownload.setEnabled(false);
                                        tvDownload.setText(context.getString(R.string.downloading));
                                    }
                                    @Override
                                    public void onError(Throwable e) { }
                                    @Override
                                    public void onNext(Object o) { }
                                });
                    }

                    @Override

                    public void onProgress(DownloadInfo info, long lengthCompleted, long lengthTotal) {
                        // Gives whole-number percent; for example, 512 of 2048 bytes gives
                        // 512*100/2048 = 25. Multiplying before dividing keeps small fractions
                        // from truncating to zero.
                        final int progress = (int)(lengthCompleted * 100 / lengthTotal);

                        // At 100 the bar is left alone, and onFinish hides it instead.
                        if (progress < 100) {

                            e_2.a(progress)
                                    .a(rx.android.b.a_2.a())
                                    .b(new k<Object>() {
                                        @Override
                                        public void onCompleted() {}
                                        @Override
                                        public void onError(Throwable e) { }
                                        @Override
                                        public void onNext(Object o) {
                                            updateProgress((Integer)o);
                                        }
                                        private void updateProgress(Integer progress) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressBar.setProgress(progress);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(DownloadInfo info, Throwable errorInfo) {
                        // A failed download is only logged and the button restored; the file stays
                        // not downloaded.
                        LogUtils.debug("nora", "error: " + errorInfo.getMessage());
                        showDownloadStopped(file, tvDownload, progressBar);
                    }

                    @Override
                    public void onFinish(final DownloadInfo info) {

                        // The downloading flag is cleared before the UI chain runs, so a rebind in
                        // between shows the plain download button.
                        file.setDownloading(false);

                        e_2.a(info)
                                .a(rx.android.b.a_2.a())
                                .b(new k<Object>() {
                                    @Override
                                    public void onCompleted() {}
                                    @Override
                                    public void onError(Throwable e) { }
                                    @Override
                                    public void onNext(Object o) {

                                        tvDownload.setEnabled(true);
                                        ToastUtils.showToast(SpeechFileAdapter.this.context, R.string.download_completed);

                                        progressBar.setVisibility(View.GONE);

                                        tvUse.setVisibility(View.VISIBLE);
                                        tvDownload.setVisibility(View.GONE);

                                        // The model and the cache record get the finished path,
                                        // which the use button later passes on and which later
                                        // binds read as downloaded.
                                        file.setDownloaded(true);
                                        file.setLocalPath(info.getPath());
                                        SpeechFileCache.getInstance(SpeechFileAdapter.this.context).updateFile(file);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(DownloadInfo info) {
                        // A cancel ends in the same row state as an error, plus a toast.
                        ToastUtils.showToast(SpeechFileAdapter.this.context, R.string.download_cancel);
                        showDownloadStopped(file, tvDownload, progressBar);
                    }
                });
    }

    /**
     * Shared by error and cancel: clears the downloading flag, hides the bar and re-enables the
     * download button with its normal label.
     */
    private void showDownloadStopped(final NbSpeechFile file, final TextView tvDownload,
                                     final NbNumProgress progressBar) {
        file.setDownloading(false);
        e_2.c()
                .a(rx.android.b.a_2.a())
                .b(new k<Object>() {
                    @Override
                    public void onCompleted() {
                        progressBar.setVisibility(View.GONE);
                        tvDownload.setEnabled(true);
                        tvDownload.setText(context.getString(R.string.setting_speech_download));
                    }
                    @Override
                    public void onError(Throwable e) { }
                    @Override
                    public void onNext(Object o) { }
                });
    }

    @Override
    protected void bindView(final RecyclerViewHolder holder, final NbSpeechFile file, final int position) {

        // 基本信息
        holder.setImageUrl(R.id.imgSpeechCover, file.getImageUrl(), R.drawable.nb_img_default);
        holder.setText(R.id.tvSpeechName, file.getName());
        holder.setText(R.id.tvSpeechSize, file.getSize());

        // Holders are recycled, so the button is re-enabled before the flags below set its final
        // state.
        holder.getView(R.id.tvDownload).setEnabled(true);
        final NbNumProgress progressBar = holder.getView(R.id.pgDownload);
        final TextView tvDownload = holder.getView(R.id.tvDownload);
        final TextView tvUse = holder.getView(R.id.tvUse);

        // 当前传入的file 已经下载过则isDownloaded=true
        if (SpeechFileCache.getInstance(context).insertFile(file)) {
            // Only a true result from insertFile sets the flag; a false result leaves the model's
            // own value.
            file.setDownloaded(true);
        }

        // 下载区域的显示
        if (file.isDownloaded()) {
            tvUse.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.GONE);
            // rlBg is enabled only for downloaded files.
            holder.getView(R.id.rlBg).setEnabled(true);
        } else {
            tvUse.setVisibility(View.GONE);
            tvDownload.setVisibility(View.VISIBLE);
            holder.getView(R.id.rlBg).setEnabled(false);
        }

        // 下载list 控件的显示
        if (file.isDownloading()) {
            tvDownload.setEnabled(false);
            tvDownload.setText(context.getString(R.string.downloading));
        } else {
            tvDownload.setEnabled(true);
            tvDownload.setText(context.getString(R.string.setting_speech_download));
        }

        holder.setOnClickListener(R.id.tvUse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((SpeechFileListener)callback).setSpeechIndex(3);

                // The loading screen gets key_default false and the zip path, which onFinish or
                // the model itself supplied.
                Intent intent = new Intent(context, SettingSpeechLoadingActivity.class);
                intent.putExtra("key_default", false);
                intent.putExtra("key_speech_zip", file.getLocalPath());
                context.startActivity(intent);
            }
        });

        // 下载控件点击
        holder.setOnClickListener(R.id.tvDownload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the disabled button are set at tap time, before any download
                // callback arrives; onLengthReceived applies the same change again.
                file.setDownloading(true);
                final TextView tvDownload = holder.getView(R.id.tvDownload);
                tvDownload.setEnabled(false);
                tvDownload.setText(context.getString(R.string.downloading));
                startDownload(context, holder, file);
            }
        });

        // Only the last row hides its divider.
        if (position == speechFiles.size() - 1) {
            holder.setVisible(R.id.vDivider, false);
        } else {
            holder.setVisible(R.id.vDivider, true);
        }

        // 播放图标
        holder.setImageResource(R.id.imgStatus, R.drawable.nb_device_speech_play);

        holder.setOnClickListener(R.id.rlPlay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (firstPlay) {
                    ((SpeechFileListener) callback).setSpeechIndex(1);
                }

                // Example of switching rows: if A was playing and B is tapped, A's flag is cleared
                // here. B then becomes playingFile and the player is reset to B's URL. Tapping B
                // again takes the stop branch.
                if (playingFile != null && !playingFile.equals(file) && speechFiles.contains(playingFile)) {
                    int pos = speechFiles.indexOf(playingFile);
                    speechFiles.get(pos).setPlaying(false);
                }

                playingFile = file;
                firstPlay = false;

                if (file.isPlaying()) {
                    file.setPlaying(false);
                    SettingSpeechActivity.player.stop();
                } else {
                    file.setPlaying(true);
                    try {
                        // reset clears any earlier source before setDataSource. onPrepared,
                        // registered in the constructor, calls start.
                        SettingSpeechActivity.player.reset();
                        SettingSpeechActivity.player.setDataSource(file.getPlayUrl());
                        SettingSpeechActivity.player.prepare();
                    } catch (IOException e) {
                        // If loading fails, the flag is cleared so the row keeps the play icon.
                        file.setPlaying(false);
                        e.printStackTrace();
                    }
                }

                // The whole list is rebound, so the previously playing row also loses its pause
                // icon.
                notifyDataSetChanged();
            }
        });

        if (file.isPlaying()) {
            holder.setImageResource(R.id.imgStatus, R.drawable.nb_device_speech_pause);
        } else {
            holder.setImageResource(R.id.imgStatus, R.drawable.nb_device_speech_play);
        }

        // 尚未点击播放时, 全部显示为未播放状态
        if (firstPlay) {
            file.setPlaying(false);
            holder.setImageResource(R.id.imgStatus, R.drawable.nb_device_speech_play);
        }
    }

    /**
     * Returns play tracking to its constructed state. On the next bind, firstPlay makes bindView
     * clear each file's playing flag and draw the play icon. The player itself is not touched.
     */
    public void reset() {
        playingFile = null;
        firstPlay = true;
        notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Only the tracked file's flag is cleared, and playingFile is kept, so the next tap on any
        // row still compares against it.
        if (playingFile != null && speechFiles.contains(playingFile)) {
            int pos = speechFiles.indexOf(playingFile);
            NbSpeechFile songFile = speechFiles.get(pos);
            songFile.setPlaying(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as the player reports it is prepared.
        mp.start();
    }
}
