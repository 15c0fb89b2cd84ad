/*
 * Binds each feed entry of a social feed list. Each row gets a header, collapsible text, praise
 * and collect icons, one image or a nested grid, and a video cover with a data-usage hint. It also
 * gets a tag row and a preview of the first comments. Clicks go to an NFansPresenter built in the
 * constructor, passing listType and the bind-time position so the presenter can update the right
 * row; other clicks open the detail, gallery or tag screens. An item whose createDate equals one
 * of the two publishing tip strings counts as still uploading: delete and the admin menu are
 * hidden, and action buttons only show a wait toast. listType also switches behaviour: 2 hides the
 * prime badge, 5 hides the admin menu and opens tag screens, and 6 posts tag events on the bus.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.libraries.util.ImageUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.nfans.VideoCacheManager;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.business.nfans.main.NFansTagVideoActivity;
import cn.valsaro.valsaro.business.nfans.mvp.NFansEvent;
import cn.valsaro.valsaro.business.nfans.mvp.NFansFeedView;
import cn.valsaro.valsaro.business.nfans.mvp.NFansPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.dialog.CommentDialog;
import cn.valsaro.valsaro.common.image.ImageGalleryActivity;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.TagBean;

import fm.jiecao.jcvideoplayer_lib.d_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NFansListAdapter extends BaseRecyclerAdapter<NFansInfoBean> {

    /**
     * Stored by the constructor and used for strings, dialogs and starting activities from click
     * listeners that fire long after binding.
     */
    private Context context;
    /**
     * One presenter per adapter, created from the feed view passed to the constructor; every user
     * action in a row is routed through it.
     */
    private NFansPresenter presenter;
    /**
     * Maximum number of comments shown inline; a longer list is cut to this many and the "all
     * comments" link is shown.
     */
    private int commentPreviewCount = 3;
    /**
     * Selects behaviour in several branches of convert, and is passed to the presenter and the
     * detail screen so they know which list the row came from.
     */
    private int listType;
    private int defaultSpanCount = 6;
    private int defaultViewMode = 1;
    /**
     * Lines of text shown while a post is collapsed; the collapsed height is this count times the
     * TextView's line height.
     */
    private int collapsedLineCount = 6;
    /**
     * Tag of the screen hosting this list. Click handlers read it live to ignore taps on the same
     * tag, while each TagAdapter gets the value current at bind time.
     */
    private String tagId;
    /**
     * Only one comment dialog is kept; showCommentDialog dismisses the previous one before
     * building a new one.
     */
    private CommentDialog commentDialog;
    /**
     * Rebuilt on every delete tap, so it only ever refers to the last dialog shown.
     */
    private CustomAlertDialog deleteDialog;

    /**
     * Resets every view state of the recycled row explicitly, because a row may still hold
     * visibility and text from a different item bound earlier.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, final NFansInfoBean item, final int position) {
        holder.setImageUrl(R.id.imgAvatar, item.getAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvUserName, item.getUsername());
        boolean publishing = false;
        // While a post is uploading, createDate holds a tip string instead of a timestamp; both
        // the image tip and the video tip are checked before any number parsing.
        if (TextUtils.equals(item.getCreateDate(), context.getString(R.string.nfans_publishing_tip))) {
            holder.setText(R.id.tvTime, context.getString(R.string.nfans_publishing_tip));
            publishing = true;
        } else if (TextUtils.equals(item.getCreateDate(), context.getString(R.string.nfans_publishing_tip_video))) {
            holder.setText(R.id.tvTime, context.getString(R.string.nfans_publishing_tip_video));
            publishing = true;
        } else {
            // Only reached for a real post, whose createDate is parsed as a numeric timestamp and
            // shown relative to now.
            holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(item.getCreateDate())));
        }
        // Only the values 0 and 1 change the top badge; any other value leaves whatever visibility
        // the recycled row had.
        if (item.getIsTop() == 0) {
            holder.setVisible(R.id.tvTop, false);
        } else if (item.getIsTop() == 1) {
            holder.setVisible(R.id.tvTop, true);
        }
        if (item.getPrimeStatus() == 0) {
            holder.setVisible(R.id.imgPrime, false);
        } else {
            holder.setVisible(R.id.imgPrime, true);
        }
        // The badge image follows the device language on every bind, even when the badge is
        // hidden.
        holder.setImageResource(R.id.imgPrime, DeviceInfo.isChinese() ?
                R.drawable.nb_nfans_prime : R.drawable.nb_nfans_prime_en);
        // List type 2 never shows the prime badge, whatever the item's prime status.
        if (listType == 2) {
            holder.setVisible(R.id.imgPrime, false);
        }
        // 头像点击
        holder.setOnClickListener(R.id.imgAvatar, new View.OnClickListener() {
            // Opens the author's home page using the uid and name from the item.
            @Override
            public void onClick(View v) {
                BaseApplication.appComponent.openUserHome(item.getUid(), item.getUsername());
            }
        });
        // 已关注状态
        if (item.getFollowStatus() == 1 || TextUtils.equals(item.getUid(), BaseApplication.appComponent.getUid())) {
            // The follow button is hidden both when the author is already followed and when the
            // author is the current user.
            holder.setVisible(R.id.tvAttention, false);
        } else {    // 未关注状态
            holder.setVisible(R.id.tvAttention, true);
        }
        // 自己的动态才可删除
        if (!item.getUid().equals(BaseApplication.appComponent.getUid()) || publishing) {
            // INVISIBLE rather than GONE keeps the delete button's space, so the header layout
            // does not shift between rows.
            holder.setVisibility(R.id.tvDelete, View.INVISIBLE);
        } else {
            holder.setVisibility(R.id.tvDelete, View.VISIBLE);
            holder.setOnClickListener(R.id.tvDelete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog = new CustomAlertDialog.Builder(context)
                            .setGravity(Gravity.CENTER)
                            .setMessage(context.getString(R.string.nfans_delete_moment_tip))
                            .setPositiveButton(context.getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the feed id and the position captured when this row
                                    // was bound, so the presenter can remove the matching list
                                    // entry.
                                    presenter.deleteComment(item.getFeedsId(), position);
                                }
                            })
                            .setNegativeButton(context.getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create();
                    deleteDialog.show();
                }
            });
        }
        // The more menu is for admins only, and is also hidden for uploading posts and for list
        // type 5.
        if (!BaseApplication.appComponent.isAdmin() || publishing || listType == 5) {
            holder.setVisible(R.id.llMore, false);
        } else {
            holder.setVisible(R.id.llMore, true);
            holder.setOnClickListener(R.id.llMore, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showMoreMenu(context, listType, item, position);
                }
            });
        }

        holder.setOnClickListener(R.id.tvAttention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login; otherwise the presenter queries the follow
                // status for this author.
                if (BaseApplication.appComponent.isLoggedIn()) {
                    presenter.queryFollowStatus(item.getUid());
                } else {
                    BaseApplication.appComponent.toLogin();
                }
            }
        });
        final TextView contentView = (TextView) holder.getView(R.id.tvContent);
        final TextView contentAllView = (TextView) holder.getView(R.id.tvContentAll);
        if (TextUtils.isEmpty(item.getContent())) {
            contentView.setText("");
            // An empty post gets height 0 and no toggle, so it takes no vertical space in the row.
            contentView.setHeight(0);
            contentAllView.setVisibility(View.GONE);
        } else {
            contentView.setText(item.getContent());
            // Deferred with post because getLineCount is only meaningful after the TextView has
            // been laid out at its real width. Example with a line height of 40 px: 9 lines give a
            // collapsed height of 6 × 40 = 240 px and a visible toggle; 4 lines give 160 px and no
            // toggle.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLineCount() > collapsedLineCount) {
                        contentView.setHeight(contentView.getLineHeight() * collapsedLineCount);
                        contentAllView.setVisibility(View.VISIBLE);
                        contentAllView.setText(context.getString(R.string.nfans_content_down));
                    } else {
                        contentView.setHeight(contentView.getLineHeight() * contentView.getLineCount());
                        contentAllView.setVisibility(View.GONE);
                        contentAllView.setText(context.getString(R.string.nfans_content_up));
                    }
                }
            });
        }
        contentAllView.setOnClickListener(new View.OnClickListener() {
            // The expanded flag lives in this listener, which is recreated on every bind, so a
            // rebound row always starts collapsed to match the height set by the posted runnable.
            boolean expanded;

            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Cancels a running animation so a quick second tap starts from the height the
                // view has reached.
                contentView.clearAnimation();
                final int startHeight = contentView.getHeight();
                final int endHeight;
                if (expanded) {
                    // endHeight is a delta, not a target height. Example: a collapsed height of
                    // 240 px and 9 lines of 40 px give a delta of 360 − 240 = 120, so the view
                    // grows from 240 to 360 px.
                    endHeight = contentView.getLineHeight() * contentView.getLineCount() - startHeight;
                    contentAllView.setText(context.getString(R.string.nfans_content_up));
                } else {
                    endHeight = contentView.getLineHeight() * collapsedLineCount - startHeight;
                    contentAllView.setText(context.getString(R.string.nfans_content_down));
                }
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // interpolatedTime runs from 0 to 1 over the 350 ms duration, so the
                        // height moves linearly from startHeight to startHeight plus the delta.
                        contentView.setHeight((int) (startHeight + endHeight * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                contentView.startAnimation(animation);
            }
        });

        int praiseResId;
        final ImageView imgPraise = (ImageView) holder.getView(R.id.imgPraise);
        if (item.isPraise()) {
            praiseResId = R.drawable.nb_icon_like;
        } else {
            praiseResId = R.drawable.nb_icon_like_default;
        }
        holder.setImageResource(R.id.imgPraise, praiseResId);
        // The same resource id just set on the view is passed to addSkinAttr for the "src"
        // attribute, so both stay in step.
        addSkinAttr(imgPraise, "src", praiseResId);

        int collectResId;
        final ImageView imgCollect = (ImageView) holder.getView(R.id.imgCollect);
        if (item.getCollectStatus() == 1) {
            collectResId = R.drawable.nb_icon_collect;
        } else {
            collectResId = R.drawable.nb_icon_collect_default;
        }
        holder.setImageResource(R.id.imgCollect, collectResId);
        addSkinAttr(imgCollect, "src", collectResId);

        // The praise count row is hidden entirely when nobody has praised the post.
        if (item.getPraiseNum() != 0) {
            holder.setVisible(R.id.llPraise, true);
            holder.setText(R.id.tvPraise, context.getString(R.string.nfans_praise_num, item.getPraiseNum()));
        } else {
            holder.setVisible(R.id.llPraise, false);
        }

        // 没有点赞，没有评论时，分割线隐藏
        if (item.getPraiseNum() == 0 && (item.getCommentList() == null || item.getCommentList().size() <= 0)) {
            // The divider separates the praise and comment section, so it is only needed when at
            // least one of the two has content.
            holder.setVisible(R.id.vDivider, false);
        } else {
            holder.setVisible(R.id.vDivider, true);
        }

        // 设置多图或单图样式
        RecyclerView rvMultiImg = (RecyclerView) holder.getView(R.id.rvMultiImg);
        final List<ImageBean> picList = item.getPicList();
        final int size = picList.size();
        // Feed types 3 and 4 are videos, whose first picture is used later as the cover; only
        // other types show their pictures as images.
        if (item.getFeedsType() != 3 && item.getFeedsType() != 4 && size > 0) {
            // 图片地址列表
            final List<String> imgUrls = new ArrayList<>();
            for (int t = 0; t < size; t++) {
                imgUrls.add(picList.get(t).getImgUrl());
            }
            // 单图
            if (picList.size() == 1) {
                // A single picture is shown full-width in its own ImageView, sized from the
                // picture's dimensions instead of the grid.
                holder.setVisible(R.id.imgSingleImg, true);
                holder.setVisible(R.id.rvMultiImg, false);
                ImageBean imageBean = picList.get(0);
                String width = imageBean.getWidth();
                String height = imageBean.getHeight();
                try {
                    // Width and height arrive as strings; if either is not numeric, or the check
                    // throws, the code falls back to 640 by 800 so the parseInt calls below get
                    // valid numbers.
                    if (!StringUtils.isNumeric(width) || !StringUtils.isNumeric(height)) {
                        width = "640";
                        height = "800";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    width = "640";
                    height = "800";
                }
                final ImageView imgSingleImg = ImageUtils.fitImageView(context, (ImageView) holder.getView(R.id.imgSingleImg), Integer.parseInt(width),
                        Integer.parseInt(height));
                // Remote URLs are loaded from the network; anything else is treated as a local
                // file path and decoded with 1920 * 1080 as the sampling bound.
                if (imageBean.getImgUrl().startsWith("http")) {
                    holder.setImageUrl(R.id.imgSingleImg, imageBean.getImgUrl(), R.drawable.nb_img_default);
                } else {
                    imgSingleImg.setImageBitmap(ImageUtils.decodeSampledFile(imageBean.getImgUrl(), 1920 * 1080));
                }
                holder.setOnClickListener(R.id.imgSingleImg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The gallery gets the whole URL list plus a start index; a single image
                        // always starts at index 0.
                        bundle.putSerializable("imgList", (Serializable) imgUrls);
                        bundle.putInt("selectNum", 0);
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageGalleryActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {    // 多图
                holder.setVisible(R.id.imgSingleImg, false);
                holder.setVisible(R.id.rvMultiImg, true);

                // A fresh nested adapter with three grid columns is created on every bind, so the
                // grid never shows a recycled row's pictures.
                NFansImageAdapter nFansImageAdapter = new NFansImageAdapter(context, imgUrls);
                rvMultiImg.setLayoutManager(new GridLayoutManager(context, 3));
                rvMultiImg.setAdapter(nFansImageAdapter);

                nFansImageAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(View v, RecyclerView.t holder, Object data, int position) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imgList", (Serializable) imgUrls);
                        // The tapped cell's position becomes the gallery's start index, so the
                        // gallery opens on the picture that was tapped.
                        bundle.putInt("selectNum", position);
                        intent.putExtras(bundle);
                        intent.setClass(context, ImageGalleryActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View v, RecyclerView.t holder, Object data, int position) {
                        return false;
                    }
                });
            }
        } else {
            holder.setVisible(R.id.imgSingleImg, false);
            holder.setVisible(R.id.rvMultiImg, false);
        }

        // 视频状态
        if (item.getFeedsType() == 3 || item.getFeedsType() == 4) {
            holder.setVisible(R.id.rlVideo, true);
            // The first picture is the video cover; with no pictures an empty URL is passed and
            // the default drawable shows.
            holder.setImageUrl(R.id.imgVideo, picList.size() >= 1 ? picList.get(0).getImgUrl() : "", R.drawable.nb_img_default);

            holder.setText(R.id.tvDuration, item.getVideoDuration());

            // 提示用户播放会产生流量
            String flowText = context.getResources().getString(R.string.nfans_video_flow);
            String flowContent = context.getResources().getString(R.string.nfans_video_flow_content);
            View.OnClickListener playClickListener;
            // With a known video size, the formatted size fills both the inline hint and the play
            // confirmation text; without one, "0" is used in both.
            if (item.getVideoSize() != null) {
                String videoSizeString = StringUtils.formatSize(item.getVideoSize());
                // The data-usage hint is shown only when a network is available and d_2.a returns
                // false.
                if (NetworkUtils.isNetworkAvailable(context) && !d_2.a(context)) {
                    // flowText is a format string containing HTML, so the filled result is parsed
                    // with Html.fromHtml.
                    holder.setText(R.id.tv_flow_size, Html.fromHtml(String.format(flowText, videoSizeString)));
                    holder.setVisible(R.id.tv_flow_size, true);
                } else {
                    holder.setVisible(R.id.tv_flow_size, false);
                }
                // The play listener from VideoCacheManager receives the video URL and the filled
                // confirmation message.
                playClickListener = VideoCacheManager.getInstance().createPlayClickListener(context, item.getVideoUrl(),
                        String.format(flowContent, videoSizeString));
            } else {
                if (NetworkUtils.isNetworkAvailable(context) && !d_2.a(context)) {
                    holder.setText(R.id.tv_flow_size, Html.fromHtml(String.format(flowText, "0")));
                    holder.setVisible(R.id.tv_flow_size, true);
                } else {
                    holder.setVisible(R.id.tv_flow_size, false);
                }
                playClickListener = VideoCacheManager.getInstance().createPlayClickListener(context, item.getVideoUrl(),
                        String.format(flowContent, "0"));
            }
            holder.setOnClickListener(R.id.imgVideo, playClickListener);
        } else {
            holder.setVisible(R.id.rlVideo, false);
        }

        // Set on every bind, even when the comment section ends up hidden below.
        holder.setText(R.id.tvCommentAll, context.getString(R.string.nfans_comment_all, item.getCommentNum()));

        RecyclerView rvTag = (RecyclerView) holder.getView(R.id.rvTag);
        List<TagBean> tagList = item.getTagList();
        if (tagList != null && tagList.size() > 0) {
            holder.setVisible(R.id.llTag, true);
            // Tags are shown in a horizontal row, and the adapter receives the screen's current
            // tagId.
            TagAdapter tagAdapter = new TagAdapter(context, tagList, tagId);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.b(LinearLayoutManager.HORIZONTAL);
            rvTag.setLayoutManager(layoutManager);
            rvTag.setAdapter(tagAdapter);
            rvTag.setItemAnimator(null);
            tagAdapter.e();
            tagAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.t holder, Object data, int position) {
                    if (data instanceof TagBean) {
                        // Tapping the tag this screen is already showing does nothing.
                        if (tagId != null && tagId.equals(((TagBean) data).getTagId())) {
                            return;
                        }
                        // List type 5 opens the tag video screen, and list type 6 posts an
                        // NFansEvent of type 10 carrying the tag id and name on the bus; every
                        // other list type ignores tag taps.
                        switch (listType) {
                            case 5:
                                Intent intent = new Intent(context, NFansTagVideoActivity.class);
                                TagBean tagBean = (TagBean) data;
                                intent.putExtra("tag_id", tagBean.getTagId());
                                intent.putExtra("tag_name", tagBean.getTagName());
                                context.startActivity(intent);
                                break;
                            case 6:
                                NFansEvent nfansEvent_tag = new NFansEvent();
                                Bundle bundle1 = new Bundle();
                                TagBean t = (TagBean) data;
                                bundle1.putString("tag_id", t.getTagId());
                                bundle1.putString("tag_name", t.getTagName());
                                nfansEvent_tag.setBundle(bundle1);
                                nfansEvent_tag.setType(10);
                                RxBus.getInstance().post(nfansEvent_tag);
                                break;
                        }
                    }
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.t holder, Object data, int position) {
                    return false;
                }
            });
        } else {
            holder.setVisible(R.id.llTag, false);
        }

        RecyclerView rvComment = (RecyclerView) holder.getView(R.id.rvComment);
        final TextView tvCommentAll = (TextView) holder.getView(R.id.tvCommentAll);
        final List<NFansInfoBean.CommentBean> commentList = item.getCommentList();

        if (commentList != null && commentList.size() > 0) {
            holder.setVisible(R.id.llComment, true);
            NFansCommentAdapter tagAdapter = new NFansCommentAdapter(context, new ArrayList<NFansInfoBean.CommentBean>());
            rvComment.setLayoutManager(new LinearLayoutManager(context));
            // Example with a preview count of 3: five comments show subList(0, 3) and a visible
            // "all comments" link, while two comments show both and hide the link.
            if (commentList.size() > commentPreviewCount) {
                tagAdapter.clear();
                tagAdapter.addAll(commentList.subList(0, commentPreviewCount));
                tvCommentAll.setVisibility(View.VISIBLE);
            } else {
                tagAdapter.addAll(commentList);
                tvCommentAll.setVisibility(View.VISIBLE);
                tvCommentAll.setVisibility(View.GONE);
            }
            rvComment.setAdapter(tagAdapter);
            tagAdapter.e();

            tagAdapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                @Override
                public void onItemClick(View v, RecyclerView.t holder, Object data, int commentPosition) {
                    NFansInfoBean.CommentBean commentBean = (NFansInfoBean.CommentBean) data;

                    if (BaseApplication.appComponent.isLoggedIn()) {
                        // A comment by someone else opens a reply dialog aimed at that comment;
                        // the user's own comment opens the presenter's comment menu instead.
                        if (!commentBean.getUid().equals(BaseApplication.appComponent.getUid())) {
                            showCommentDialog(item, position, commentPosition);
                        } else {
                            presenter.showCommentMenu(context, commentBean, position, commentPosition);
                        }
                    } else {
                        BaseApplication.appComponent.toLogin();
                    }
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.t holder, Object data, int position) {
                    // A long press copies the comment text to the clipboard and returns true to
                    // consume the event.
                    NFansInfoBean.CommentBean commentBean = (NFansInfoBean.CommentBean) data;
                    StringUtils.copyToClipboard(context, commentBean.getContent());
                    ToastUtils.showToast(context, R.string.nfans_more_copy_clipboard);
                    return true;
                }
            });

            tvCommentAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, NFansDetailActivity.class);
                    // The detail screen receives the feed id, plus a bundle with the list position
                    // and listType so it can report changes back to the right row.
                    intent.putExtra("feed_id", item.getFeedsId());

                    Bundle bundle = new Bundle();
                    bundle.putInt("feed_position", position);
                    bundle.putSerializable("feed_type", listType);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.setVisible(R.id.llComment, false);
        }

        // 空点击，消费视频区域的点击事件
        holder.setOnClickListener(R.id.rlVideo, new View.OnClickListener() {
            // Setting a listener makes the video container take taps on the area around the cover,
            // so those taps do not open the detail page.
            @Override
            public void onClick(View v) {
            }
        });

        // publishing is reassigned above, so a final copy is needed for the anonymous listeners
        // below to read it.
        final boolean isPublishingCopy = publishing;
        holder.setOnClickListener(R.id.llMain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading posts have no server id to open yet, so tapping them only shows a wait
                // toast.
                if (!isPublishingCopy) {
                    Intent intent = new Intent();
                    intent.setClass(context, NFansDetailActivity.class);
                    intent.putExtra("feed_id", item.getFeedsId());
                    Bundle bundle = new Bundle();
                    bundle.putInt("feed_position", position);
                    bundle.putSerializable("feed_type", listType);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.nfans_publishing_tip_wait));
                }
            }
        });
        holder.setOnClickListener(R.id.llPraiseCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise, collect, comment and share buttons all follow the same order: a wait
                // toast for uploading posts, then a login check, then the action.
                if (!isPublishingCopy) {
                    if (BaseApplication.appComponent.isLoggedIn()) {
                        presenter.praiseFeed(item, listType, position);
                    } else {
                        BaseApplication.appComponent.toLogin();
                    }
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.nfans_publishing_tip_wait));
                }
            }
        });

        holder.setOnClickListener(R.id.llCollectCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPublishingCopy) {
                    if (BaseApplication.appComponent.isLoggedIn()) {
                        presenter.toggleCollect(item, listType, position);
                    } else {
                        BaseApplication.appComponent.toLogin();
                    }
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.nfans_publishing_tip_wait));
                }
            }
        });

        //评论
        holder.setOnClickListener(R.id.llCommentCount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPublishingCopy) {
                    if (BaseApplication.appComponent.isLoggedIn()) {
                        // -1 as commentPosition means the comment is on the feed itself rather
                        // than a reply.
                        showCommentDialog(item, position, -1);
                    } else {
                        BaseApplication.appComponent.toLogin();
                    }
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.nfans_publishing_tip_wait));
                }
            }
        });
        holder.setOnClickListener(R.id.imgMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPublishingCopy) {
                    if (BaseApplication.appComponent.isLoggedIn()) {
                        // Sharing is handed to the presenter with the whole item.
                        presenter.showShareDialog(context, item);
                    } else {
                        BaseApplication.appComponent.toLogin();
                    }
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.nfans_publishing_tip_wait));
                }
            }
        });
    }


    /**
     * Opens the comment input for a feed, or for a reply when commentPosition is not -1. Any open
     * dialog is dismissed first, so only one dialog is on screen at a time.
     */
    public void showCommentDialog(final NFansInfoBean item, final int position, final int commentPosition) {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        String hintString;
        if (commentPosition != -1) {
            // The reply hint takes the target username from the item's full comment list at
            // commentPosition.
            hintString = context.getString(R.string.home_detail_comment_reply) + ":"
                    + item.getCommentList().get(commentPosition).getUsername();

        } else {
            hintString = context.getString(R.string.video_write_comment_hint);
        }
        commentDialog = new CommentDialog.CommentDialogBuilder(context)
                .inflateView()
                .setCancelable(false)
                .setSendButton(context.getString(R.string.home_detail_comment_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed and passed on without an emptiness check.
                        String input = commentDialog.getCommentInput().getText().toString().trim();
                        // The presenter receives the feed, the text, listType, the row position
                        // and the comment index, so it can append the comment to the right row.
                        presenter.sendComment(item, input, listType, position, commentPosition);
                        commentDialog.dismiss();
                    }
                })
                .setCommentHint(hintString, false)
                .build();
        commentDialog.show();
    }

    /**
     * Creates the presenter from the given feed view and keeps the context for later click
     * handlers.
     */
    public NFansListAdapter(Context context, List<NFansInfoBean> datas, NFansFeedView feedView, int listType) {
        super(context, R.layout.list_nfans_item, datas);
        presenter = new NFansPresenter(feedView);
        this.listType = listType;
        this.context = context;
    }

    /**
     * Should be set before rows are bound: each TagAdapter copies the value at bind time, while
     * click checks read this field at tap time.
     */
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
