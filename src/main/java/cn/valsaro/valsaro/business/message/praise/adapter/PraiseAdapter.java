/*
 * Binds each praise message to one list row: a tappable avatar, the sender's name, a relative
 * time, a source label and a preview of the praised content. The six source labels are read from
 * resources once in the constructor, and getSourceText picks one of them by numeric code for each
 * bound row. The content's sourceType decides whether the preview is text, an image, or an image
 * with imgVideo also shown.
 */
package cn.valsaro.valsaro.business.message.praise.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessagePraiseBean;

import java.util.List;

public class PraiseAdapter extends BaseRecyclerAdapter<MessagePraiseBean.DataBean.MessageLstBean> {
    /**
     * These six fields hold the localized labels for source codes 1 to 6, so binding a row never
     * reads resources again.
     */
    private String fromNews;
    private String fromVideo;
    private String fromNfans;
    private String fromRankDay;
    private String fromRankWeek;
    private String fromRankAll;

    public PraiseAdapter(Context context, List<MessagePraiseBean.DataBean.MessageLstBean> list) {
        super(context, R.layout.list_message_praise_item, list);
        fromNews = context.getResources().getString(R.string.message_from_news);
        fromVideo = context.getResources().getString(R.string.message_from_video);
        fromNfans = context.getResources().getString(R.string.message_from_nfans);
        fromRankDay = context.getResources().getString(R.string.message_from_rank_day);
        fromRankWeek = context.getResources().getString(R.string.message_from_rank_week);
        fromRankAll = context.getResources().getString(R.string.message_from_rank_all);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final MessagePraiseBean.DataBean.MessageLstBean item, int position) {
        holder.setImage(R.id.imgAvatar, item.getFromUserAvatar(), R.drawable.nb_default_header);
        // Tapping the avatar opens the sender's profile through the application component, using
        // the uid and name captured for this row.
        holder.setOnClickListener(R.id.imgAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    BaseApplication.appComponent.openUserProfile(item.getFromUid(), item.getFromUserName());
                }
            }
        });
        holder.setText(R.id.tvUserName, item.getFromUserName());
        // createDate must be numeric text, because Long.parseLong throws NumberFormatException on
        // null or non-numeric input.
        holder.setText(R.id.tvDate, DateUtil.formatRelativeTime(Long.parseLong(item.getCreateDate())));
        holder.setText(R.id.tvComeFrom, getSourceText(item.getSource()));
        // source type: 1 text, 2 image, 3 video
        switch (item.getSourceType()) {
            // Every branch sets all three views' visibility, so a holder bound again for a
            // different source type never keeps views from its previous type.
            case 1:
                holder.setVisible(R.id.tvDynamic, true);
                holder.setVisible(R.id.imgDynamic, false);
                holder.setVisible(R.id.imgVideo, false);
                // When the description is empty, the text view is still shown but its text is left
                // as it was.
                if(!StringUtils.isEmpty(item.getSourceDescrip())) {
                    holder.setText(R.id.tvDynamic, item.getSourceDescrip());
                }
                break;
            // For images, sourceDescrip is used as the image source, with nb_img_default as the
            // placeholder.
            case 2:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, true);
                holder.setVisible(R.id.imgVideo, false);
                if(!StringUtils.isEmpty(item.getSourceDescrip())) {
                    holder.setImage(R.id.imgDynamic, item.getSourceDescrip(), R.drawable.nb_img_default);
                }
                break;
            // Video is shown like an image, and imgVideo is also made visible.
            case 3:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, true);
                holder.setVisible(R.id.imgVideo, true);
                if(!StringUtils.isEmpty(item.getSourceDescrip())) {
                    holder.setImage(R.id.imgDynamic, item.getSourceDescrip(), R.drawable.nb_img_default);
                }
                break;
            // Any other type, such as 0 or 4, hides the whole preview area.
            default:
                holder.setVisible(R.id.tvDynamic, false);
                holder.setVisible(R.id.imgDynamic, false);
                holder.setVisible(R.id.imgVideo, false);
                break;
        }
    }

    /**
     * Maps a source code to its label. For example, 4 gives fromRankDay. Codes outside 1 to 6,
     * such as 0 or 7, give an empty string, so the label shows nothing.
     */
    private String getSourceText(int source) {
        String sourceText="";
        switch (source) {
            case 1:
                sourceText = fromNews;
                break;
            case 2:
                sourceText = fromVideo;
                break;
            case 3:
                sourceText = fromNfans;
                break;
            case 4:
                sourceText = fromRankDay;
                break;
            case 5:
                sourceText = fromRankWeek;
                break;
            case 6:
                sourceText = fromRankAll;
                break;
        }
        return sourceText;
    }
}
