/*
 * Binds each comment or reply message to one row of the list_message_comment_item layout. The
 * constructor reads the strings and the highlight color from resources once, and convert reuses
 * them for every row. For each row, convert fills in the avatar (tapping it opens the sender's
 * home page), the name, a relative date, an origin label and the body text, which is replaced by a
 * deleted notice for status 2. It also shows a text or image preview of the item the message
 * points at.
 */
package cn.valsaro.valsaro.business.message.comment.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageCommentBean;

import java.util.List;

public class MessageCommentAdapter extends BaseRecyclerAdapter<MessageCommentBean.DataBean.MessageLstBean> {
    /**
     * Starts empty and is replaced in the constructor by the localized "reply you" text used in
     * the reply prefix.
     */
    private String replyYouText = "";
    private String atPrefix = "";
    /**
     * Packed int color from resources, later written as a decimal into the font tag of the reply
     * prefix.
     */
    private int specialTextColor;

    //消息来源描述文字
    private String newsSourceText;
    /**
     * Each origin label is loaded once, so binding a row only picks one of these fields and needs
     * no resource lookup.
     */
    private String videoSourceText;
    private String nfansSourceText;
    private String rankDaySourceText;
    private String rankWeekSourceText;
    private String rankAllSourceText;

    public MessageCommentAdapter(Context context, List<MessageCommentBean.DataBean.MessageLstBean> data) {
        super(context, R.layout.list_message_comment_item, data);
        atPrefix = "@";
        replyYouText = context.getResources().getString(R.string.home_detail_comment_reply_you);
        specialTextColor = context.getResources().getColor(R.color.color_nfans_special_text);

        newsSourceText = context.getResources().getString(R.string.message_from_news);
        videoSourceText = context.getResources().getString(R.string.message_from_video);
        nfansSourceText = context.getResources().getString(R.string.message_from_nfans);
        rankDaySourceText = context.getResources().getString(R.string.message_from_rank_day);
        rankWeekSourceText = context.getResources().getString(R.string.message_from_rank_week);
        rankAllSourceText = context.getResources().getString(R.string.message_from_rank_all);
    }

    /**
     * Maps the origin codes 1 to 6 to the labels loaded in the constructor. Any other code,
     * including 0 or a negative, returns an empty string, so the origin view shows nothing. For
     * example, 5 gives the weekly rank label.
     */
    private String getSourceLabel(int sourceType) {
        switch (sourceType) {
            case 1:
                return newsSourceText;
            case 2:
                return videoSourceText;
            case 3:
                return nfansSourceText;
            case 4:
                return rankDaySourceText;
            case 5:
                return rankWeekSourceText;
            case 6:
                return rankAllSourceText;
        }
        return "";
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final MessageCommentBean.DataBean
            .MessageLstBean bean, int position) {
        // Falls back to the nb_default_header drawable as the placeholder for the sender's avatar.
        holder.loadImage(R.id.imgAvatar, bean.getFromUserAvatar(), R.drawable.nb_default_header);

        holder.setOnClickListener(R.id.imgAvatar , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bean is a captured final parameter, so the listener opens the home page of
                // the row as it was bound.
                if(bean != null){
                    BaseApplication.appComponent.openUserHomePage(bean.getFromUid(), bean.getFromUserName());
                }
            }
        });

        holder.setText(R.id.tvUserName, bean.getFromUserName());
        // createDate must be a numeric string: Long.parseLong throws NumberFormatException on null
        // or non-digit text, which stops the row from binding.
        holder.setText(R.id.tvDate, DateUtil.formatRelativeTime(Long.parseLong(bean.getCreateDate())));
        // The label comes from getSource, while the preview switch below reads the separate
        // getSourceType field.
        holder.setText(R.id.tvComeFrom, getSourceLabel(bean.getSource()));

        //content
        if (bean.getType() == 1) {  //comment
            holder.setText(R.id.tvComment, bean.getContent());
        } else {  //reply
            // specialTextColor is an int color, so it goes into the font tag as a signed decimal.
            // The message content follows the markup and is escaped first, so it shows as plain text.
            Spanned spannedContent = Html.fromHtml(atPrefix +
                    "<font color=" + specialTextColor + ">" +
                    replyYouText + "</font>:" + TextUtils.htmlEncode(String.valueOf(bean.getContent())));
            holder.setText(R.id.tvComment, spannedContent);
        }

        // Status 1 shows the body and hides the deleted notice, status 2 does the reverse, and any
        // other status leaves both visibilities as they already were on the holder.
        if (bean.getStatus() == 1) {
            holder.setVisible(R.id.tvComment, true);
            holder.setVisible(R.id.tvDeleteInfo, false);
        } else if (bean.getStatus() == 2) {
            holder.setVisible(R.id.tvComment, false);
            holder.setVisible(R.id.tvDeleteInfo, true);
        }

        //source
        switch (bean.getSourceType()) {
            // Type 1 shows the source description as text. Type 2 loads it into imgDynamic as an
            // image, and type 3 does the same and also shows the imgVideo overlay. Every other
            // type hides all three. Each branch sets all three visibilities because a recycled
            // holder keeps whatever the previous row left.
            case 1:
                holder.setVisible(R.id.tvDynamic, true);
                holder.setVisible(R.id.imgDynamic, false);
                holder.setVisible(R.id.imgVideo, false);
                holder.setText(R.id.tvDynamic, bean.getSourceDescrip());
                break;
            case 2:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, true);
                holder.setVisible(R.id.imgVideo, false);
                holder.loadImage(R.id.imgDynamic, bean.getSourceDescrip());
                break;
            case 3:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, true);
                holder.setVisible(R.id.imgVideo, true);
                holder.loadImage(R.id.imgDynamic, bean.getSourceDescrip());
                break;
            default:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, false);
                holder.setVisible(R.id.imgVideo, false);
                break;
        }
    }
}
