/*
 * Shows a list of NbMediaFile items as swipeable pages, with the inner MediaPagerAdapter building
 * a video page for types 3 and 4 and a zoomable image page for every other type. Each
 * MatrixImageView reports the start and end of a pan to this pager, and the pager stops taking
 * over touches in between. Video pages are recorded in videoViewMap by adapter position, so they
 * can be stopped and released when a page is destroyed or removed. Their player events are passed
 * on to OnPlayVideoListener together with that position. The tap listener and the media controller
 * are read when a page is built, so set them before the pages are created; the play and visibility
 * listeners are read only when events fire.
 */
package cn.valsaro.valsaro.common.image.viocloud;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.fmplayer.media.IjkVideoView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.image.viewpager.BitmapDisplayer;
import cn.valsaro.valsaro.common.image.viewpager.DisplayOptions;
import cn.valsaro.valsaro.common.image.viewpager.ImageLoader;
import cn.valsaro.valsaro.common.image.viewpager.MatrixImageView;
import cn.valsaro.valsaro.common.widget.nbvideoview.MediaControllerFimi;

import com.bumptech.glide.Glide;
import com.fimi.soul.media.player.IMediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumCloudViewPager extends ViewPager implements MatrixImageView.OnMovingListener {
    private Context context;
    private ImageLoader imageLoader;
    private MatrixImageView.OnSingleTapListener singleTapListener;
    private OnDeleteListener deleteListener;
    private OnDownloadListener downloadListener;
    private OnMediaControllerVisibleListener visibleListener;
    private DisplayOptions displayOptions;
    private MediaControllerFimi mediaController;
    private OnPlayVideoListener playVideoListener;

    /**
     * Set while a MatrixImageView is panning its image; onInterceptTouchEvent reads it to leave
     * the gesture to that child.
     */
    private boolean moving = false;
    /**
     * Holds only video pages, keyed by the adapter position they were built for; entries are added
     * in instantiateItem and taken out in destroyItem and removeItem.
     */
    private Map<Integer, VideoPageHolder> videoViewMap = new HashMap<>();

    public AlbumCloudViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .showImageOnLoading(R.color.color_background_gray)
                .showImageOnFail(R.drawable.nb_img_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new BitmapDisplayer()).build();
        this.context = context;
    }

    @Override
    public void onMoveStart() {
        moving = true;
    }

    @Override
    public void onMoveEnd() {
        moving = false;
    }

    /**
     * Returns the live field itself, so callers see and can change the same entries the adapter
     * keeps; keys are Integer positions and values are VideoPageHolder.
     */
    public Map getVideoViewMap() {
        return videoViewMap;
    }

    /**
     * While an image is being panned, returning false lets the zoomed view keep the drag instead
     * of the pager turning it into a page swipe; otherwise ViewPager's own swipe detection
     * decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (moving)
            return false;
        return super.onInterceptTouchEvent(event);
    }

    /**
     * A video page is given this controller only if it is the current item when it is
     * instantiated; neighbour pages built off screen do not receive it.
     */
    public void setMediaController(MediaControllerFimi controller) {
        mediaController = controller;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnDownloadListener(OnDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setOnMediaControllerVisibleListener(OnMediaControllerVisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public void setOnPlayVideoListener(OnPlayVideoListener playVideoListener) {
        this.playVideoListener = playVideoListener;
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public interface OnDeleteListener {
    }

    public interface OnDownloadListener {
    }

    public interface OnMediaControllerVisibleListener {
        /**
         * Called with true when playback starts from a page's play button.
         */
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Receives player callbacks tagged with the position of the page whose player raised them.
     */
    public interface OnPlayVideoListener {
        void onPlay(int position);

        void onPrepared2(int position, IMediaPlayer mp);

        void onInfo2(int position, IMediaPlayer mp, int what, int extra);

        void onCompletion2(int position, IMediaPlayer mp);

        void onError2(int position, IMediaPlayer mp, int what, int extra);
    }

    /**
     * Groups the views of one video page so code holding the map can reach its player, its play
     * button and its cover image.
     */
    public class VideoPageHolder {
        private int position;
        private IjkVideoView videoView;
        private ImageView coverView;
        private ImageView imageView;

        public VideoPageHolder(int position, IjkVideoView videoView, ImageView coverView, ImageView imageView) {
            this.position = position;
            this.videoView = videoView;
            this.coverView = coverView;
            this.imageView = imageView;
        }

        public IjkVideoView getVideoView() {
            return videoView;
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    public class MediaPagerAdapter extends PagerAdapter {
        private List<NbMediaFile> mediaFiles;

        public MediaPagerAdapter(List<NbMediaFile> mediaFiles) {
            this.mediaFiles = mediaFiles;
        }

        /**
         * Stops and releases any player kept for the position, drops the item and returns the
         * position to show next. An out-of-range position changes nothing and is returned as is.
         * Removing the last item pulls the index back: with three items, removing 2 leaves two and
         * returns 1; removing the only item returns -1.
         */
        public int removeItem(int position) {
            if (position >= 0 && position < mediaFiles.size()) {
                VideoPageHolder vh = videoViewMap.remove(position);
                if (vh != null) {
                    IjkVideoView videoView = vh.getVideoView();
                    if (videoView != null) {
                        videoView.stopPlayback();
                        // Unlike destroyItem, this path also stops background play before the
                        // player is released.
                        videoView.stopBackgroundPlay();
                        videoView.release(true);
                    }
                }

                mediaFiles.remove(position);
                // Because getItemPosition answers POSITION_NONE, this makes the ViewPager destroy
                // and rebuild every live page, so the remaining pages are rebuilt for their new
                // positions.
                notifyDataSetChanged();

                if (position >= mediaFiles.size()) {
                    position = mediaFiles.size() - 1;
                }
            }
            return position;
        }

        public void clearItems() {
            // Empties the same list object that was passed to the constructor; pages are then
            // destroyed through destroyItem after the notify.
            mediaFiles.clear();
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            VideoPageHolder vh = videoViewMap.remove(position);
            if (vh != null) {
                IjkVideoView videoView = vh.getVideoView();
                if (videoView != null) {
                    videoView.stopPlayback();
                    videoView.release(true);
                }
            }
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return mediaFiles.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            NbMediaFile mediaFile = mediaFiles.get(position);
            if (mediaFile == null) return null;
            int mediaType = mediaFile.getType();
            View page;
            // types 3 and 4 are shown as video pages
            if (mediaType == 3 || mediaType == 4) {
                page = View.inflate(getContext(), R.layout.view_video_page_ptz, null);
                container.addView(page);
                final MatrixImageView imgViewMatrix = (MatrixImageView) page.findViewById(R.id.imgViewMatrix);
                imgViewMatrix.setOnMovingListener(AlbumCloudViewPager.this);
                imgViewMatrix.setOnSingleTapListener(singleTapListener);
                String coverUrl = null;
                // A selected file takes its cover from getExtra instead of the thumbnail URL; the
                // same choice picks the video address further down.
                if (mediaFile.isSelected()) {
                    coverUrl = mediaFile.getExtra();
                } else {
                    coverUrl = mediaFile.getThumb().getUrl();
                }
                if (coverUrl != null) {
                    Glide.with(getContext())
                            .load(coverUrl)
                            .into(imgViewMatrix);
                }
                final IjkVideoView videoView = (IjkVideoView) page.findViewById(R.id.vVideo);
                final ImageView imgVideo = (ImageView) page.findViewById(R.id.imgVideo);
                VideoPageHolder holder = new VideoPageHolder(position, videoView, imgVideo, imgViewMatrix);
                // A holder already stored under this position is replaced.
                videoViewMap.put(position, holder);
                // Each player callback forwards to playVideoListener with the position captured
                // when this page was built.
                videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        if (playVideoListener != null) {
                            playVideoListener.onPrepared2(position, mp);
                        }
                    }
                });
                videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        if (playVideoListener != null) {
                            playVideoListener.onCompletion2(position, mp);
                        }
                    }
                });
                videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                        if (playVideoListener != null) {
                            playVideoListener.onInfo2(position, mp, what, extra);
                        }
                        // Info events are always left unconsumed.
                        return false;
                    }
                });
                videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        // The error is reported as handled only when a listener was there to
                        // receive it.
                        if (playVideoListener != null) {
                            playVideoListener.onError2(position, mp, what, extra);
                            return true;
                        }
                        return false;
                    }
                });
                // The play button acts only when the player is not already playing: it hides
                // itself and the cover so the video surface shows, starts playback and reports the
                // start to both listeners.
                imgVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView != null && !videoView.isPlaying()) {
                            imgVideo.setVisibility(View.GONE);
                            imgViewMatrix.setVisibility(View.GONE);
                            videoView.start();
                            if (playVideoListener != null) {
                                playVideoListener.onPlay(position);
                            }
                            if (visibleListener != null) {
                                visibleListener.onVisibilityChanged(true);
                            }
                        }
                    }
                });
                String videoUrl = mediaFile.getUrl();
                // Selected files play from getExtra, all others from getUrl.
                videoView.setVideoURI(Uri.parse(mediaFile.isSelected() ? mediaFile.getExtra() : videoUrl));
                if (position == getCurrentItem() && mediaController != null) {
                    videoView.setMediaController(mediaController);
                }
            } else {
                // Image pages load the same selected-or-thumbnail URL into a zoomable view, with
                // no player and no map entry.
                page = View.inflate(getContext(), R.layout.view_image_page_ptz, null);
                container.addView(page);
                MatrixImageView imgViewMatrix = (MatrixImageView) page.findViewById(R.id.imgViewMatrix);
                imgViewMatrix.setOnMovingListener(AlbumCloudViewPager.this);
                imgViewMatrix.setOnSingleTapListener(singleTapListener);
                String imgUrl = null;
                if (mediaFile.isSelected()) {
                    imgUrl = mediaFile.getExtra();
                } else {
                    imgUrl = mediaFile.getThumb().getUrl();
                }
                if (imgUrl != null) {
                    Glide.with(getContext()).load(imgUrl).into(imgViewMatrix);
                }
            }
            return page;
        }
    }
}
