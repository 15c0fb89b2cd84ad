/*
 * Adapts a list of praise entries to rows showing each user's avatar and name, using the praise
 * item layout. Click handling is not done here; the fragment that owns the adapter sets it.
 */
package cn.valsaro.valsaro.business.nfans.detail;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import java.util.List;

public class NFansPraiseAdapter extends BaseRecyclerAdapter<NFansInfoBean.PraiseBean> {

    public NFansPraiseAdapter(Context context, List<NFansInfoBean.PraiseBean> praises) {
        super(context, R.layout.list_fragment_praise_item, praises);
    }

    @Override
    protected void convert(RecyclerViewHolder viewHolder, final NFansInfoBean.PraiseBean item, int position) {
        // When the avatar URL gives no image, the default header drawable is shown.
        viewHolder.setImageUrl(R.id.imgPraiseHead, item.getAvatar(), R.drawable.nb_default_header);
        viewHolder.setText(R.id.tvPraiseName, item.getUsername());
    }
}
