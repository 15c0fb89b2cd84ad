/*
 * Renders system messages whose msg_type is 2 as an article card with a time, a title, a cover
 * image sized to the content width, and an introduction. Tapping the card area opens NbWebActivity
 * with the message URL and title in its extras, then reports the tap through ActionReporter with
 * the message id. The screen width is read once in the constructor and reused for every row.
 */
package cn.valsaro.valsaro.business.message.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valsaro.libraries.recyclerview.holder.ItemViewDelegate;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.DateUtil;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.ActionReporter;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;

/**
 * This is the type 2 of system message list.
 */
public class SystemMessageType2Delegate implements ItemViewDelegate<MessageSystemBean.DataBean> {
    /**
     * Holds -1 only until the constructor fills it in.
     */
    private int screenWidth = -1;

    private Context context;

    public SystemMessageType2Delegate(Context context) {
        this.context = context;
        screenWidth = StringUtils.getScreenWidth(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_system_message_type_2;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final MessageSystemBean.DataBean bean, int position) {
        holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(bean.getShow_date())));
        holder.setText(R.id.tvTitle, bean.getTitle());
        // image
        bindPicture(holder, bean.getTitle_img(), (int)(screenWidth - StringUtils.dpToPx(context, 22.0F) * 2.0F));
        holder.setText(R.id.tvIntroduce, bean.getIntroduc());
        holder.setOnClickListener(R.id.llGoDetail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("web_url", bean.getUrl());
                bundle.putString("web_title", bean.getTitle());
                bundle.putString("web_umeng_name", "System Image Text");
                Intent intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

                ActionReporter.getInstance().report(context, ActionReporter.TYPE_4, bean.getId());
            }
        });
    }
    /**
     * bind view to picture
     *
     */
    public void bindPicture(RecyclerViewHolder holder, String picUrl, int wantedImgWidth){
        int originImgWidth = StringUtils.getImageWidth(picUrl);
        int originImgHeight = StringUtils.getImageHeight(picUrl);
        // Width and height are read from the URL by StringUtils. The scale is the origin width
        // over the wanted width, so the height keeps the aspect ratio. For example, 1200x600 at a
        // wanted width of 948 gives a scale of about 1.266 and a height of about 474.
        float scale = (float) originImgWidth / wantedImgWidth;
        float imgHeight = originImgHeight / scale;
        holder.getView(R.id.imgPicture).getLayoutParams().width = wantedImgWidth;
        holder.getView(R.id.imgPicture).getLayoutParams().height = (int)imgHeight;
        // Changing the layout params alone does not resize the view, so requestLayout applies the
        // new size before the image is loaded.
        holder.getView(R.id.imgPicture).requestLayout();
        holder.loadImage(R.id.imgPicture, picUrl);
    }

    @Override
    public boolean matchesItem(MessageSystemBean.DataBean bean, int position) {
        return bean.getMsg_type() == 2;
    }
}
