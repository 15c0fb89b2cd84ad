/*
 * Binds each comment bean into one row of the comment list layout, filling in avatar, name,
 * relative time, text, praise count and reply label, and wires up two taps. A tap on the praise
 * area hands the bound comment id and row position to a HomeDetailPresenter, which is built once
 * in the constructor from the same context. A tap on the avatar opens that commenter's profile
 * through the application component.
 */
package cn.valsaro.valsaro.business.home.comment.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.home.detail.presenter.HomeDetailPresenter;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.HomeCommentBean;

import java.util.List;

/**
 * 评论
 */
public class CommentAdapter extends BaseRecyclerAdapter<HomeCommentBean> {
    private Context context;
    private String targetId;
    private int targetType;
    /**
     * Created in the constructor with the adapter's context, so every row shares this one
     * presenter.
     */
    private HomeDetailPresenter presenter;

    public CommentAdapter(Context context, List<HomeCommentBean> datas, String targetId, int targetType) {
        super(context, R.layout.list_home_detail_comment_item, datas);
        this.context = context;
        this.targetId = targetId;
        this.targetType = targetType;
        presenter = new HomeDetailPresenter(context);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, HomeCommentBean item, int position) {
        holder.setImage(R.id.imgCommentHead, item.getCommentAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvCommentName, item.getCommentName());
        holder.setText(R.id.tvCommentTime, DateUtil.formatRelativeTime(item.getCommentTime()));
        holder.setText(R.id.tvCommentContent, item.getCommentContent());
        holder.setText(R.id.tvCommentPraiseTimes, "" + item.getPraiseCount());
        // A zero count shows the bare reply label; otherwise the count is formatted into the
        // counted reply string, so a comment with 3 replies passes 3 as its argument.
        holder.setText(R.id.tvReplyCount, item.getReplyCount() == 0 ? context.getString(R.string.home_detail_comment_reply) : context.getString(R.string.home_detail_comment_reply_count, item.getReplyCount()));
        holder.setImageResource(R.id.imgCommentPraise, item.isCommentPraise() ? R.drawable.nb_icon_like : R.drawable.nb_icon_like_default);
        holder.setOnClickListener(R.id.llCommentPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mode 0 with the position captured when the row was bound, so the
                // presenter acts on the position the row had at its last bind.
                presenter.updatePraise(targetType, targetId, item.getCommentId(), position, 0);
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
