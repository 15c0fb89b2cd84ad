/*
 * Shows each string as an image URL in a grid cell, with the default placeholder.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;

import java.util.List;

public class NFansImageAdapter2 extends BaseRecyclerAdapter<String> {

    public NFansImageAdapter2(Context context, List<String> list) {
        super(context, R.layout.list_nfans_img_item, list);

    }

    @Override
    protected void convert(RecyclerViewHolder helper, String imgUrl, int position) {

        // The play overlay is shown on every cell, whatever the URL.
        helper.setImageUrl(R.id.image, imgUrl, R.drawable.nb_img_default)
                .setVisible(R.id.imgPlay, true);
    }
}
