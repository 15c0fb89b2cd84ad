/*
 * Renders each comment of a feed item as one line of HTML in a single TextView. The author's name
 * comes first in a highlight colour. For a reply to another comment, a reply word and the
 * replied-to user's name follow in the same colour. A colon and the comment body come last, and
 * the whole string goes through Html.fromHtml. The constructor resolves the colour and the padded
 * reply and colon strings once, so convert only concatenates. User-supplied names and content pass
 * through escapeHtml, so any markup they contain is shown as text.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public class NFansCommentAdapter extends BaseRecyclerAdapter<NFansInfoBean.CommentBean> {

    private int specialTextColor;
    private String colonText;
    private String replyText;

    public NFansCommentAdapter(Context context, List<NFansInfoBean.CommentBean> list) {
        super(context, R.layout.list_nfans_comment_item, list);
        specialTextColor = context.getResources().getColor(R.color.color_nfans_special_text);
        // Padded with a space on both sides so the reply word does not run into the two names
        // around it.
        replyText =" " + context.getResources().getString(R.string.home_detail_comment_reply) + " ";
        // The trailing space separates the colon from the comment body.
        colonText = context.getResources().getString(R.string.punctuation_colon) + " ";
    }


    @Override
    protected void convert(RecyclerViewHolder helper, NFansInfoBean.CommentBean item, int position) {
        StringBuilder builder = new StringBuilder();
        // An empty original-comment username means the comment answers the feed itself, so only
        // the author's name is highlighted; otherwise the line reads "author reply original".
        if (StringUtils.isEmpty(item.getOriCommentUsername())) {     // 直接回复动态
            builder.append("<font color=").append(specialTextColor).append(">")
                    .append(escapeHtml(item.getUsername()))
                    .append("</font>");
        } else {    // 回复回复
            builder.append("<font color=").append(specialTextColor).append(">")
                    .append(escapeHtml(item.getUsername()))
                    .append("</font>").append(replyText)
                    .append("<font color=").append(specialTextColor).append(">")
                    .append(escapeHtml(item.getOriCommentUsername()))
                    .append("</font>");
        }
        // Example with username "a", original username "b" and content "hi": the builder holds the
        // coloured "a", then " reply ", then the coloured "b", then ": hi".
        builder.append(colonText).append(escapeHtml(item.getContent()));
        helper.setText(R.id.tvCommentMessage, Html.fromHtml(builder.toString()));
    }

    // 用户输入的文本按纯文本显示，不作为 HTML 解析
    private static String escapeHtml(String text) {
        // A null value stays null, and it is not escaped.
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
