/*
 * Binds comment rows for a RecyclerView list: each row shows the commenter's avatar, name, content
 * and a relative post time. If an item carries the name of the comment it answers, the content is
 * built as HTML with that name coloured. Label strings and the highlight colour are read from
 * resources once, in the constructor, and then reused for every row. Tapping the avatar opens that
 * user's page through the application component.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public class NFansCommentAdapter extends BaseRecyclerAdapter<NFansInfoBean.CommentBean> {

    /**
     * A resolved colour int, written straight into the font tag's color attribute when a reply row
     * is built.
     */
    private int highlightColor;
    private String replyLabel;
    private String colonLabel;
    private String sourceId;

    private int sourceType;

    /**
     * Takes the context first because its resources are needed here; the comments list goes to the
     * base adapter, which inflates the comment item layout for each row.
     */
    public NFansCommentAdapter(Context context, List<NFansInfoBean.CommentBean> comments, String sourceId, int sourceType) {
        super(context, R.layout.list_fragment_comment_item, comments);
        this.highlightColor = context.getResources().getColor(R.color.color_nfans_special_text);
        this.replyLabel = context.getResources().getString(R.string.home_detail_comment_reply);
        this.colonLabel = context.getResources().getString(R.string.punctuation_colon);
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final NFansInfoBean.CommentBean item, final int position) {
        // The default header drawable is passed as the fallback image for the avatar URL.
        viewHolder.setImageUrl(R.id.imgCommentHead, item.getAvatar(), R.drawable.nb_default_header);
        viewHolder.setText(R.id.tvCommentName, item.getUsername());
        // A non-empty original-comment username is the only thing that marks a row as a reply.
        if (!StringUtils.isEmpty(item.getOriCommentUsername())) {
            // For a reply the text reads label, two spaces, highlighted name, two spaces, content.
            // Name and content are escaped before the text is parsed as HTML.
            viewHolder.setText(R.id.tvCommentContent, Html.fromHtml(replyLabel + "  <font color=" + highlightColor + ">" + TextUtils.htmlEncode(item.getOriCommentUsername()) + "</font>" + "  " + TextUtils.htmlEncode(String.valueOf(item.getContent()))));
        } else {
            // Plain comments are set as given and are not parsed as HTML.
            viewHolder.setText(R.id.tvCommentContent, item.getContent());
        }
        // The creation date is a string of epoch digits; Long.parseLong throws
        // NumberFormatException if it holds anything else.
        viewHolder.setText(R.id.tvCommentTime, DateUtil.formatRelativeTime(Long.parseLong(item.getCreateDate())));
        // The praise count view is hidden on every row, whatever the item holds.
        viewHolder.setVisible(R.id.tvCommentPraiseTimes, false);
        viewHolder.setOnClickListener(R.id.llCommentPraise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Uid and username come from the row's own item, captured by the final parameter.
        viewHolder.setOnClickListener(R.id.imgCommentHead, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.appComponent.openUserPage(item.getUid(), item.getUsername());
            }
        });
    }
}
