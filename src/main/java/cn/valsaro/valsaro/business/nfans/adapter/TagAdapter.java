/*
 * Binds tag chips, giving each one of four backgrounds picked from its numeric id. The chip whose
 * id equals the selected id is disabled, and all others stay enabled.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.service.beans.TagBean;

import java.util.List;

/**
 * Description: N粉-标签控件适配器
 */
public class TagAdapter extends BaseRecyclerAdapter<TagBean> {

    private String selectedTagId;
    private Context context;

    public TagAdapter(Context context, List<TagBean> datas, String selectedTagId) {
        super(context, R.layout.list_nfans_tag_item, datas);
        this.context = context;
        this.selectedTagId = selectedTagId;
    }

    @Override
    protected void convert(RecyclerViewHolder helper, TagBean item, int position) {
        // Ids above 10 are divided by 10 with integer division, then the id mod 4 picks the
        // background. For example, 23 becomes 2 and uses tag_2, 10 stays 10 and also uses tag_2,
        // and 4 uses tag_4. A non-numeric id throws NumberFormatException.
        int tagId = Integer.parseInt(item.getTagId());
        if (tagId > 10) {
            tagId = tagId / 10;
        }
        TextView tvTag = helper.getView(R.id.tvTag);
        switch (tagId % 4) {
            case 0:
                addViewAttr(tvTag, "background", R.drawable.nb_xml_bg_tag_4);
                break;
            case 1:
                addViewAttr(tvTag, "background", R.drawable.nb_xml_bg_tag_1);
                break;
            case 2:
                addViewAttr(tvTag, "background", R.drawable.nb_xml_bg_tag_2);
                break;
            case 3:
                addViewAttr(tvTag, "background", R.drawable.nb_xml_bg_tag_3);
                break;
        }
        // The ids are compared as strings, and a null selectedTagId enables every chip.
        boolean hasFilter = (selectedTagId == null || !selectedTagId.equals(item.getTagId()));
        tvTag.setEnabled(hasFilter);
        tvTag.setText(item.getTagName());
    }
}
