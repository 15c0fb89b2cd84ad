/*
 * Binds one media file per cell of the inner album grid. The image URL is the file's extra URL, or
 * its thumbnail URL when the extra URL is missing. The selection checkmark is drawn from the
 * static CloudAlbumAdapter.selectedFiles list that the outer adapter fills. Select mode is read
 * from the static VioCloudAlbumActivity.isSelectMode flag on every bind.
 */
package cn.valsaro.valsaro.business.device.nbvio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.nbvio.VioCloudAlbumActivity;

import java.util.List;

public class AlbumPicAdapter extends BaseRecyclerAdapter<NbMediaFile> {

    private Context context;

    public AlbumPicAdapter(Context context, List<NbMediaFile> list) {
        super(context, R.layout.list_vio_cloud_album_item2, list);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder recyclerViewHolder, NbMediaFile nbMediaFile, int position) {
        // A null entry returns before any view is touched, so the cell keeps whatever an earlier
        // bind drew into it.
        if (nbMediaFile == null) {
            return;
        }

        String extraUrl = nbMediaFile.getExtra();
        // Falls back to the thumbnail URL only when getExtra() is null; if there is no thumbnail
        // either, null is passed to setImageUrl.
        if (extraUrl == null && nbMediaFile.getThumb() != null) {
            extraUrl = nbMediaFile.getThumb().getUrl();
        }

        recyclerViewHolder.setImageUrl(R.id.imgAlbumPic, extraUrl);

        ImageView imgSelect = (ImageView) recyclerViewHolder.getView(R.id.imgPicCheck);
        if (VioCloudAlbumActivity.isSelectMode) {
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            // Binding any cell outside select mode empties the shared selection, so refreshing
            // after select mode ends drops every pick.
            CloudAlbumAdapter.selectedFiles.clear();
            imgSelect.setVisibility(View.GONE);
        }
        // Membership uses List.contains, so the check depends on NbMediaFile equality.
        imgSelect.setImageResource(CloudAlbumAdapter.selectedFiles.contains(nbMediaFile)
                ? R.drawable.nb_camera_select_true : R.drawable.nb_camera_select_false);


        // The bottom strip shows when the file is type 3 or flagged selected. Inside it, the video
        // icon follows type 3 and the download label follows isSelected(), which is separate from
        // selectedFiles; for example, a selected type 1 file shows the label without the icon.
        if (nbMediaFile.getType() == 3 || nbMediaFile.isSelected()) {
            recyclerViewHolder.setVisible(R.id.llPicBottom, View.VISIBLE);
            if (nbMediaFile.getType() == 3) {
                recyclerViewHolder.setVisible(R.id.imgVideoIcon, View.VISIBLE);
            } else {
                recyclerViewHolder.setVisible(R.id.imgVideoIcon, View.GONE);
            }

            if (nbMediaFile.isSelected()) {
                recyclerViewHolder.setVisible(R.id.tvPicDownload, View.VISIBLE);
            } else {
                recyclerViewHolder.setVisible(R.id.tvPicDownload, View.GONE);
            }
        } else {
            recyclerViewHolder.setVisible(R.id.llPicBottom, View.GONE);
        }
    }
}
