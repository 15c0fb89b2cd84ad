/*
 * Renders system messages whose msg_type is 3 as an image post with a time, an avatar, and one
 * picture whose container is sized to a fixed share of the screen width. Tapping the picture
 * container opens ImageGalleryActivity with a one-item list holding that picture URL and index 0
 * selected.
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
import cn.valsaro.valsaro.common.image.ImageGalleryActivity;
import cn.valsaro.valsaro.common.retrofit.service.beans.MessageSystemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the type 3 of system message list.
 */
public class SystemMessageType3Delegate implements ItemViewDelegate<MessageSystemBean.DataBean> {
    private int screenWidth = -1;
    private Context context;
    public SystemMessageType3Delegate(Context context) {
        this.context = context;
        // The field initializer has already set -1, so this branch always runs and the width is
        // always read here.
        if (screenWidth == -1){
            screenWidth = StringUtils.getScreenWidth(this.context);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_system_message_type_3;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final MessageSystemBean.DataBean bean, int position) {
        holder.setText(R.id.tvTime, DateUtil.formatRelativeTime(Long.parseLong(bean.getShow_date())));
        holder.loadImage(R.id.cricleImgHeadLeft, bean.getAvatar());

        // image
        bindPicture(holder, bean.getTitle_img(), screenWidth / 2 - 40 - 100 - 20);
        holder.setOnClickListener(R.id.rlImgLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayList is Serializable, so the cast below lets the list travel in the Bundle.
                List<String> imgList = new ArrayList<String>();
                imgList.add(bean.getTitle_img());
                Intent intentImg = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("imgList",(Serializable)imgList);//把图片列表赋值进去
                bundle.putInt("selectNum", 0);//设置默认选中的图片
                intentImg.putExtras(bundle);
                intentImg.setClass(context, ImageGalleryActivity.class);
                context.startActivity(intentImg);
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
        // This uses the same aspect-ratio math as the type 2 row, but here the rlImgLeft container
        // is resized and the picture loads into imgPicture inside it, with a default placeholder.
        // For example, 800x1200 at a wanted width of 380 gives a scale of about 2.105 and a height
        // of 570.
        float scale = (float) originImgWidth / wantedImgWidth;
        float imgHeight = originImgHeight / scale;
        holder.getView(R.id.rlImgLeft).getLayoutParams().width = wantedImgWidth;
        holder.getView(R.id.rlImgLeft).getLayoutParams().height = (int)imgHeight;
        holder.getView(R.id.rlImgLeft).requestLayout();
        holder.loadImage(R.id.imgPicture, picUrl, R.drawable.nb_img_default);
    }

    @Override
    public boolean matchesItem(MessageSystemBean.DataBean bean, int position) {
        return bean.getMsg_type() == 3;
    }
}
