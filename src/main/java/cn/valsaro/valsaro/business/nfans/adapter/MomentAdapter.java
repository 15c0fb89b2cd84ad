/*
 * Binds each moment into a timeline row. The day label appears once for each run of moments
 * sharing a date. A play icon marks feed types 3 and 4. Up to four pictures are laid out according
 * to how many there are. convert reads the previous item from mDatas to decide the date header,
 * and every picture goes through buildThumbnailUrl except a single picture on feed type 3 or 4.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.ImageBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

/**
 * 我的瞬间adapter
 */
public class MomentAdapter extends BaseRecyclerAdapter<NFansInfoBean> {
    /**
     * Kept for reading the month-unit string resource.
     */
    private Context context;

    public MomentAdapter(Context context, List<NFansInfoBean> datas) {
        super(context, R.layout.list_mine_moment_item, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final NFansInfoBean imgBean, int position) {
        // createDate holds a numeric timestamp string. The code expects the formatted result to
        // contain a space, with a date part before it made of at least three '-'-separated fields;
        // index 1 is shown as month and index 2 as day.
        String createTimeStr = DateUtil.formatTimestamp(Long.parseLong(imgBean.getCreateDate()), DateUtil.defaultPattern);
        String createYearAndMonthAndDate[] = createTimeStr.split(" ")[0].split("-");
        // Positions run one ahead of data indices: position 1 is the first moment and always shows
        // its date, and for position p the earlier moment is mDatas.get(p - 2). The values 0 and 8
        // are View.VISIBLE and View.GONE.
        if (position - 1 == 0) {
            helper.setVisibility(R.id.vMomentDivider, 0);
            helper.setVisibility(R.id.llCreateDate, 0);
        } else {
            String preCreateTimeStr = DateUtil.formatTimestamp(Long.parseLong(mDatas.get(position - 1 - 1).getCreateDate()), DateUtil.defaultPattern);
            String createDateStr = createTimeStr.substring(0, createTimeStr.indexOf(" "));
            String preCreateDateStr = preCreateTimeStr.substring(0, preCreateTimeStr.indexOf(" "));
            // Only the text before the first space is compared. When two moments fall on the same
            // day, the second hides the divider and makes the date block INVISIBLE, which keeps
            // its space so the content stays aligned with dated rows.
            if (createDateStr.equals(preCreateDateStr)) {
                helper.setVisibility(R.id.vMomentDivider, 8);
                helper.setVisibility(R.id.llCreateDate, View.INVISIBLE);
            } else {
                helper.setVisibility(R.id.vMomentDivider, 0);
                helper.setVisibility(R.id.llCreateDate, 0);
            }
        }

        // The month field is printed as it appears in the formatted string, followed by the unit
        // string.
        helper.setText(R.id.tvMomentMonth, createYearAndMonthAndDate[1] + context.getString(R.string.unit_date_month))
                .setText(R.id.tvMomentDay, createYearAndMonthAndDate[2])
                .setText(R.id.tvContent, imgBean.getContent());
        // Other types hide the icon explicitly so a recycled row does not keep it.
        if (imgBean.getFeedsType() == 3 || imgBean.getFeedsType() == 4) {
            helper.setVisible(R.id.imgPlay, true);
        } else {
            helper.setVisible(R.id.imgPlay, false);
        }

        List<ImageBean> list = imgBean.getPicList();
        // Both image blocks are shown first, then each case hides what it does not use, because a
        // recycled holder may carry visibility from a different count.
        if (list != null && list.size() > 0) {
            helper.setVisibility(R.id.llImage, View.VISIBLE)
                    .setVisibility(R.id.llImagePart2, View.VISIBLE);
            switch (list.size()) {
                case 1:
                    // Only this slot may load the original URL instead of the thumbnail.
                    helper.setVisibility(R.id.llImagePart2, View.GONE) // 整个第二部分隐藏
                            .setVisibility(R.id.imgMoment3, View.GONE)
                            .setImageUrl(R.id.imgMoment1, (imgBean.getFeedsType() == 3
                                            || imgBean.getFeedsType() == 4)
                                            ? list.get(0).getImgUrl() // feedsType为3或4时用原图
                                            : buildThumbnailUrl(list.get(0)), // 其他用缩略图
                                    R.drawable.nb_img_default);

                    break;
                case 2:
                    helper.setVisibility(R.id.imgMoment3, View.GONE)
                            .setVisibility(R.id.imgMoment4, View.GONE)
                            .setVisibility(R.id.imgMoment1, View.VISIBLE)
                            .setVisibility(R.id.imgMoment2, View.VISIBLE)
                            .setImageUrl(R.id.imgMoment1, buildThumbnailUrl(list.get(0)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment2, buildThumbnailUrl(list.get(1)),
                                    R.drawable.nb_img_default);
                    break;
                case 3:
                    // The third picture goes to imgMoment4, so the slots used are 1, 2 and 4.
                    helper.setVisibility(R.id.imgMoment3, View.GONE)
                            .setVisibility(R.id.imgMoment1, View.VISIBLE)
                            .setVisibility(R.id.imgMoment2, View.VISIBLE)
                            .setVisibility(R.id.imgMoment4, View.VISIBLE)
                            .setImageUrl(R.id.imgMoment1, buildThumbnailUrl(list.get(0)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment2, buildThumbnailUrl(list.get(1)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment4, buildThumbnailUrl(list.get(2)),
                                    R.drawable.nb_img_default);
                    break;
                default:
                    // Index 2 goes to imgMoment4 and index 3 to imgMoment3. Pictures after the
                    // fourth are not shown, so six pictures show items 0 to 3.
                    helper.setVisibility(R.id.imgMoment1, View.VISIBLE)
                            .setVisibility(R.id.imgMoment2, View.VISIBLE)
                            .setVisibility(R.id.imgMoment3, View.VISIBLE)
                            .setVisibility(R.id.imgMoment4, View.VISIBLE)
                            .setImageUrl(R.id.imgMoment1, buildThumbnailUrl(list.get(0)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment2, buildThumbnailUrl(list.get(1)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment4, buildThumbnailUrl(list.get(2)),
                                    R.drawable.nb_img_default)
                            .setImageUrl(R.id.imgMoment3, buildThumbnailUrl(list.get(3)),
                                    R.drawable.nb_img_default);
                    break;
            }
        } else {
            helper.setVisibility(R.id.llImage, View.GONE);
        }

    }

    /**
     * Returns the picture URL followed by '?' and a fixed image-processing suffix.
     */
    private String buildThumbnailUrl(ImageBean image) {
        return image.getImgUrl() + "?imageMogr2/thumbnail/500x/strip/quality/50/format/webp";
    }
}
