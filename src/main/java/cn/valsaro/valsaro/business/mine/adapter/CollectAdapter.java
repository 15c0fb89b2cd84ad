/*
 * Binds each collected feed item into a row of the collect list: a day header grouped against the
 * previous item, edit-mode checkboxes driven by MineCollectActivity's static isEditMode and
 * selectedItems, publisher info and publish time, and, for items not marked deleted, top and prime
 * badges, collapsible text, images or a video cover. Content text is measured after layout by a
 * posted Runnable and expands or collapses with a height animation. Image taps open
 * ImageGalleryActivity with the URL list and tapped index; video taps use a listener built by
 * VideoCacheManager.
 */
package cn.valsaro.valsaro.business.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.ImageUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.MineCollectActivity;
import cn.valsaro.valsaro.business.mine.account.FansView;
import cn.valsaro.valsaro.business.nfans.VideoCacheManager;
import cn.valsaro.valsaro.business.nfans.adapter.NFansImageAdapter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.image.ImageGalleryActivity;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseRecyclerAdapter<NFansInfoBean> {

    private Context context;

    /**
     * Collapsed text height is this many lines times the line height, both on first layout and
     * when the toggle collapses.
     */
    private int maxCollapsedLines = 6;//默认收起状态最大行数

    public CollectAdapter(Context context, List<NFansInfoBean> data, final FansView fansView) {
        super(context, R.layout.activity_mine_collect_item, data);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final NFansInfoBean data, final int position) {
        // 设置时间
        String date = DateUtil.formatTimestamp(Long.parseLong(data.getCollectTime()), "yyyy/MM/dd");
        // Day header logic: the first row always shows the collect-day header; each later row
        // formats its own and the previous item's collectTime as yyyy/MM/dd and shows the header
        // only when the strings differ, otherwise a divider. Example: two adjacent items collected
        // on the same day give equal strings, so the second shows only the divider. collectTime
        // must be a numeric timestamp string, or Long.parseLong throws.
        if (position == 0) {
            holder.setVisible(R.id.llCollectTime, true);
            holder.setVisible(R.id.vDivider, false);
        } else {
            String date2 = DateUtil.formatTimestamp(Long.parseLong(dataList.get(position - 1).getCollectTime()), "yyyy/MM/dd");
            if (date.equals(date2)) {
                holder.setVisible(R.id.llCollectTime, false);
                holder.setVisible(R.id.vDivider, true);
            } else {
                holder.setVisible(R.id.llCollectTime, true);
                holder.setVisible(R.id.vDivider, false);
            }
        }
        holder.setText(R.id.tvCollectTime, DateUtil.formatTimestamp(Long.parseLong(data.getCollectTime()), "yyyy/MM/dd"));

        final ImageView imgCheck = ((ImageView) holder.getView(R.id.imgCheck));
        final LinearLayout llContent = ((LinearLayout) holder.getView(R.id.llContent));
        // isEditMode and selectedItems are static on MineCollectActivity, so every row shares
        // them. In edit mode the content is scrolled to -41dp, which moves it right to make room
        // for the checkbox.
        if (MineCollectActivity.isEditMode) {
            imgCheck.setVisibility(View.VISIBLE);
            llContent.scrollTo((int) StringUtils.dp2px(context, -41), 0);
        } else {
            // Any row bound outside edit mode empties the shared selection, so selections do not
            // survive leaving edit mode.
            MineCollectActivity.selectedItems.clear();
            imgCheck.setVisibility(View.GONE);
            llContent.scrollTo(0, 0);
        }
        // Checkbox state comes from membership in the shared list, since recycled views keep their
        // last state.
        if (MineCollectActivity.selectedItems.contains(data)) {
            imgCheck.setSelected(true);
        } else {
            imgCheck.setSelected(false);
        }

        //pin信息
        if (data.getUsername() != null) {
            // Publisher avatar and name show only when the item has a username.
            holder.setVisible(R.id.llPublisherInfo, true);
            holder.setImageUrl(R.id.imgAvatar, data.getAvatar(), R.drawable.nb_default_header);
            holder.setText(R.id.tvUserName, data.getUsername());
        } else {
            holder.setVisible(R.id.llPublisherInfo, false);
        }

        // createDate holds either a publishing-tip string, shown verbatim, or a numeric timestamp
        // rendered as relative time.
        if (TextUtils.equals(data.getCreateDate(), context.getString(R.string.nfans_publishing_tip))) {//pin正在发布中
            holder.setText(R.id.tvTime, context.getString(R.string.nfans_publishing_tip));
        } else if (TextUtils.equals(data.getCreateDate(), context.getString(R.string.nfans_publishing_tip_video))) {//视频正在发布中
            holder.setText(R.id.tvTime, context.getString(R.string.nfans_publishing_tip_video));
        } else {
            holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(data.getCreateDate())));
        }

        // Items flagged deleted "1" show only the delete tip; badges, text, images and video are
        // bound only for the rest.
        if (data.getDeleted().equals("1")) {//显示被删除pin
            holder.setVisible(R.id.llDetailContent, false);
            holder.setVisible(R.id.tvDeleteTip, true);
        } else {//正常pin
            holder.setVisible(R.id.llDetailContent, true);
            holder.setVisible(R.id.tvDeleteTip, false);

            //置顶
            if (data.getIsTop() == 0) {//非置顶
                holder.setVisible(R.id.tvTop, false);
            } else if (data.getIsTop() == 1) {//置顶
                holder.setVisible(R.id.tvTop, true);
            }

            //prime
            if (data.getPrimeStatus() == 0) {//没有prime
                // Any nonzero primeStatus shows the badge; the icon variant depends on
                // DeviceInfo.isChinese().
                holder.setVisible(R.id.imgPrime, false);
            } else {
                holder.setVisible(R.id.imgPrime, true);
            }
            holder.setImageResource(R.id.imgPrime, DeviceInfo.isChinese() ? R.drawable.nb_nfans_prime : R.drawable.nb_nfans_prime_en);

            //点击跳转到用户主页
            holder.setOnClickListener(R.id.imgAvatar, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Avatar tap opens the publisher's page via the application navigator, with no
                    // edit-mode check.
                    BaseApplication.navigator.openUserPage(data.getUid(), data.getUsername());
                }

            });

            //设置文字内容
            final TextView tvContent = (TextView) holder.getView(R.id.tvContent);
            // Text height is set explicitly rather than wrapped so the toggle can animate it;
            // empty content gets height 0 and no toggle.
            final TextView tvContentAll = (TextView) holder.getView(R.id.tvContentAll);
            if (TextUtils.isEmpty(data.getContent())) {
                tvContent.setText("");
                tvContent.setHeight(0);
                tvContentAll.setVisibility(View.GONE);
            } else {
                tvContent.setText(data.getContent());
                // Posted so it runs after layout, when getLineCount is known. Example: line height
                // 40 px and 9 lines exceeds 6, so height becomes 240 px and the toggle shows the
                // expand text; 4 lines give 160 px and no toggle.
                tvContent.post(new Runnable() {

                    @Override
                    public void run() {
                        if (tvContent.getLineCount() > maxCollapsedLines) {
                            tvContent.setHeight(tvContent.getLineHeight() * maxCollapsedLines);
                            tvContentAll.setVisibility(View.VISIBLE);
                            tvContentAll.setText(context.getString(R.string.nfans_content_down));
                        } else {
                            tvContent.setHeight(tvContent.getLineHeight() * tvContent.getLineCount());
                            tvContentAll.setVisibility(View.GONE);
                            tvContentAll.setText(context.getString(R.string.nfans_content_up));
                        }
                    }

                });
            }

            tvContentAll.setOnClickListener(new View.OnClickListener() {

                // Starts false, matching the collapsed height set at bind; a rebind creates a new
                // listener and so resets it.
                boolean isMore;

                @Override
                public void onClick(View arg0) {
                    isMore = !isMore;
                    // Stops a running animation first so getHeight reads the height it had
                    // reached.
                    tvContent.clearAnimation();
                    final int startHeight = tvContent.getHeight();
                    int endHeight = 0;
                    if (isMore) {
                        // endHeight is a delta, not a height. Example: collapsed at 240 px with 9
                        // lines of 40 px expands by 360 - 240 = 120; collapsing back gives 240 -
                        // 360 = -120.
                        endHeight = tvContent.getLineHeight() * tvContent.getLineCount() - startHeight;
                        tvContentAll.setText(context.getString(R.string.nfans_content_up));
                    } else {
                        endHeight = tvContent.getLineHeight() * maxCollapsedLines - startHeight;
                        tvContentAll.setText(context.getString(R.string.nfans_content_down));
                    }
                    final int targetHeight = endHeight;
                    Animation a = new Animation() {

                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // Interpolates from the start height by the delta, e.g. 240 + 120 *
                            // 0.5 = 300 px halfway through the 350 ms.
                            tvContent.setHeight((int) (startHeight + targetHeight * interpolatedTime));
                        }

                    };
                    a.setDuration(350);
                    tvContent.startAnimation(a);
                }

            });

            //设置图片
            RecyclerView rvMultiImg = (RecyclerView) holder.getView(R.id.rvMultiImg);
            final List<ImageBean> list = data.getPicList();
            int size = list.size();
            // Feed types 3 and 4 are rendered as video below, so pictures show only for other
            // types with at least one image; imgList holds their URLs for the gallery.
            if (data.getFeedsType() != 3 && data.getFeedsType() != 4 && size > 0) {
                //图片列表
                final List<String> imgList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    imgList.add(list.get(i).getImgUrl());
                }
                // One image: the view is sized from its stored width and height, falling back to
                // 640 by 800 when either is not numeric.
                if (list.size() == 1) {
                    holder.setVisible(R.id.imgSingleImg, true);
                    holder.setVisible(R.id.rvMultiImg, false);

                    ImageBean imageBean = list.get(0);

                    String w = imageBean.getWidth();
                    String h = imageBean.getHeight();

                    try{
                        if (!StringUtils.isNumeric(w) || !StringUtils.isNumeric(h)) {
                            w = "640";
                            h = "800";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        w = "640";
                        h = "800";
                    }

                    ImageView imgSingle = ImageUtils.fitImageView(context, (ImageView) holder.getView(R.id.imgSingleImg), Integer.parseInt(w), Integer.parseInt(h));
                    // URLs starting with http load remotely; anything else is decoded as a local
                    // file, passing 1920 * 1080 to ImageUtils.decodeSampledFile.
                    if (imageBean.getImgUrl().startsWith("http")) {
                        holder.setImageUrl(R.id.imgSingleImg, imageBean.getImgUrl(), R.drawable.nb_img_default);
                    } else {
                        imgSingle.setImageBitmap(ImageUtils.decodeSampledFile(imageBean.getImgUrl(), 1920 * 1080));
                    }
                    holder.setOnClickListener(R.id.imgSingleImg, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Taps are ignored in edit mode; otherwise the gallery opens with the
                            // URL list and selectNum 0.
                            if (MineCollectActivity.isEditMode) return;
                            Intent intent = new Intent();
                            Bundle data = new Bundle();
                            data.putSerializable("imgList", (Serializable) imgList);
                            data.putInt("selectNum", 0);
                            intent.putExtras(data);
                            intent.setClass(context, ImageGalleryActivity.class);
                            context.startActivity(intent);
                        }

                    });
                } else {
                    holder.setVisible(R.id.imgSingleImg, false);
                    holder.setVisible(R.id.rvMultiImg, true);

                    // Several images: a new NFansImageAdapter in a three-column grid is attached
                    // on every bind, and a tap opens the gallery at the tapped position.
                    final NFansImageAdapter imgAdapter = new NFansImageAdapter(context, imgList);
                    rvMultiImg.setLayoutManager(new GridLayoutManager(context, 3));
                    rvMultiImg.setAdapter(imgAdapter);
                    imgAdapter.setOnItemClickListener(new ItemClickListeners.OnItemClickListener() {

                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                            if (MineCollectActivity.isEditMode) return;
                            Intent intent = new Intent();
                            Bundle data2 = new Bundle();
                            data2.putSerializable("imgList", (Serializable) imgList);
                            data2.putInt("selectNum", position);
                            intent.putExtras(data2);
                            intent.setClass(context, ImageGalleryActivity.class);
                            context.startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {
                            // Long presses are not consumed.
                            return false;
                        }

                    });

                }
            } else {
                holder.setVisible(R.id.imgSingleImg, false);
                holder.setVisible(R.id.rvMultiImg, false);
            }

            // 视频
            if (data.getFeedsType() == 3 || data.getFeedsType() == 4) {
                holder.setVisible(R.id.rlVideo, true);
                // Video cover uses the first picture URL, or an empty string when the item has no
                // pictures.
                String imgUrl = "";
                if (list.size() >= 1) {
                    imgUrl = list.get(0).getImgUrl();
                }
                holder.setImageUrl(R.id.imgVideo, imgUrl, R.drawable.nb_img_default);
                String flowTip = context.getResources().getString(R.string.nfans_video_flow);
                String videoTip = context.getResources().getString(R.string.nfans_video_flow_content);
                View.OnClickListener clickListener = null;
                // A null videoSize is shown as "0" in both the flow tip and the text handed to the
                // play listener; otherwise it is formatted by StringUtils.formatFileSize.
                if (data.getVideoSize() != null) {
                    String size1 = StringUtils.formatFileSize(data.getVideoSize());
                    // The size tip shows only when a network is available and
                    // fm.jiecao.jcvideoplayer_lib.d_2.a(context) returns false.
                    if (NetworkUtils.isNetworkAvailable(context) && !fm.jiecao.jcvideoplayer_lib.d_2.a(context)) {
                        holder.setText(R.id.tv_flow_size, Html.fromHtml(String.format(flowTip, size1)));
                        holder.setVisible(R.id.tv_flow_size, true);
                    } else {
                        holder.setVisible(R.id.tv_flow_size, false);
                    }
                    // VideoCacheManager builds the play click listener from the video URL and the
                    // formatted tip, and it is bound to the cover image.
                    clickListener = VideoCacheManager.getInstance().createPlayClickListener(context, data.getVideoUrl(), String.format(videoTip, size1));
                } else {
                    if (NetworkUtils.isNetworkAvailable(context) && !fm.jiecao.jcvideoplayer_lib.d_2.a(context)) {
                        holder.setText(R.id.tv_flow_size, Html.fromHtml(String.format(flowTip, "0")));
                        holder.setVisible(R.id.tv_flow_size, true);
                    } else {
                        holder.setVisible(R.id.tv_flow_size, false);
                    }
                    clickListener = VideoCacheManager.getInstance().createPlayClickListener(context, data.getVideoUrl(), String.format(videoTip, "0"));
                }
                holder.setOnClickListener(R.id.imgVideo, clickListener);
                holder.setText(R.id.tvDuration, data.getVideoDuration());
            } else {
                holder.setVisible(R.id.rlVideo, false);
            }
        }
    }
}
