/*
 * Shows one image per grid cell from a list of strings. A string starting with "http" is loaded as
 * a remote URL with a thumbnail query. Any other string is decoded from a local file path.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.ImageUtils;
import cn.valsaro.valsaro.R;

import java.util.List;

public class NFansImageAdapter extends BaseRecyclerAdapter<String> {

    public NFansImageAdapter(Context context, List<String> list) {
        super(context, R.layout.list_nfans_img_item, list);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, String item, int position) {
        if (item.startsWith("http")) {
            // The query suffix asks the image host for a 500-pixel-wide thumbnail instead of the
            // full image; the default drawable shows until it loads.
            helper.setImageUrl(R.id.image, item + "?imageMogr2/thumbnail/500x", R.drawable.nb_img_default);
        } else {
            // Local paths, such as images picked for a post still uploading, are decoded
            // synchronously with 500 * 500 passed as the sampling bound.
            helper.setImageBitmap(R.id.image, ImageUtils.decodeSampledFile(item, 500 * 500));
        }

    }
}
