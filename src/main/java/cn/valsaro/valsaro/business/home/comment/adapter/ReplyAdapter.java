/*
 * Binds each reply into a row that reuses the comment item layout, so replies look like comments
 * but show a fixed reply label instead of a count. When a reply targets another user, the content
 * line becomes HTML text that puts the reply label and the colored target name before the message.
 * Praise taps go with mode 2 to a DetailCommentPresenter built from the adapter's context, and
 * avatar taps open the author's profile.
 */
package cn.valsaro.valsaro.business.home.comment.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.comment.presenter.DetailCommentPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.ReplyBean;

import java.util.List;

/**
 * 回复
 */
public class ReplyAdapter extends BaseRecyclerAdapter<ReplyBean.DataBean> {
    private String replyLabel;
    private String colon;
    /**
     * Resolved once in the constructor, along with the label and colon strings, so binding a row
     * does no resource lookups.
     */
    private int color;
    private String targetId;
    private int targetType;
    /**
     * Its constructor casts the context to DetailCommentView, so this adapter must be built with a
     * context that implements that interface or construction throws ClassCastException.
     */
    private DetailCommentPresenter presenter;

    public ReplyAdapter(Context context, List<ReplyBean.DataBean> datas, String targetId, int targetType) {
        super(context, R.layout.list_home_detail_comment_item, datas);
        color = context.getResources().getColor(R.color.color_nfans_special_text);
        replyLabel = context.getResources().getString(R.string.home_detail_comment_reply);
        colon = context.getResources().getString(R.string.punctuation_colon);
        this.targetId = targetId;
        this.targetType = targetType;
        presenter = new DetailCommentPresenter(context);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ReplyBean.DataBean item, int position) {
        holder.setImage(R.id.imgCommentHead, item.getCommentAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvCommentName, item.getCommentName());

        // Replies with no target name show their content as plain, unformatted text.
        if (StringUtils.isEmpty(item.getReplyName())) {
            holder.setText(R.id.tvCommentContent, item.getContent());
        } else {
            // highlight the name of the user being replied to
            holder.setText(R.id.tvCommentContent, Html.fromHtml(replyLabel + "<font color=" + color + ">" + TextUtils.htmlEncode(item.getReplyName()) + "</font>" + colon + TextUtils.htmlEncode(String.valueOf(item.getContent()))));
        }

        holder.setText(R.id.tvCommentTime, DateUtil.formatRelativeTime(item.getCommentTime()));
        // The reply-count slot always shows only the reply label, whatever the reply holds.
        holder.setText(R.id.tvReplyCount, replyLabel);
        holder.setText(R.id.tvCommentPraiseTimes, "" + item.getPraiseCount());
        holder.setImageResource(R.id.imgCommentPraise, item.isCommentPraise() ? R.drawable.nb_icon_like : R.drawable.nb_icon_like_default);

        holder.setOnClickListener(R.id.llCommentPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 makes the inherited updatePraise remove the row at this position from the
                // view when the server answers with code 1.
                presenter.updatePraise(targetType, targetId, item.getCommentId(), position, 2);
            }
        });

        holder.setOnClickListener(R.id.imgCommentHead, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.appComponent.showUserDetail(item.getCommentUid(), item.getCommentName());
            }
        });
    }
}
