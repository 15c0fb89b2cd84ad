/*
 * Binds one date group per row of the outer list and gives each row a five-column grid backed by a
 * new AlbumPicAdapter that shares this adapter's item click listener. The static selectedFiles
 * list is the selection store that AlbumPicAdapter reads. filterFiles fills or empties that list
 * from the activity's static photo and video lists, reports its size to the hosting view and
 * refreshes.
 */
package cn.valsaro.valsaro.business.device.nbvio.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.nbvio.AlbumView;
import cn.valsaro.valsaro.business.device.nbvio.VioCloudAlbumActivity;

import java.util.LinkedList;
import java.util.List;

public class CloudAlbumAdapter extends BaseRecyclerAdapter<AlbumGroup> {

    private Context context;
    /**
     * Static, so one list is shared by all instances and rows and outlives any single adapter; it
     * is emptied only by explicit clear calls.
     */
    public static List<NbMediaFile> selectedFiles = new LinkedList<>();
    /**
     * Overwritten on each convert, so these two fields hold only the grid and adapter of the most
     * recently bound row.
     */
    private RecyclerView picRecycler;
    private AlbumPicAdapter picAdapter;

    public CloudAlbumAdapter(Context context, List<AlbumGroup> list) {
        super(context, R.layout.list_vio_cloud_album_item1, list);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder recyclerViewHolder, AlbumGroup albumGroup, int position) {
        recyclerViewHolder.setText(R.id.tvCreateDate, albumGroup.getDate());
        picRecycler = (RecyclerView) recyclerViewHolder.getView(R.id.rvCloudPic);
        picRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        // A new inner adapter is built on every bind, so a grid picks up changes only when its row
        // rebinds, as after the refresh in filterFiles.
        picAdapter = new AlbumPicAdapter(context, albumGroup.getFiles());
        // Passes on whatever listener this outer adapter holds at bind time; rows bound before it
        // is set keep the earlier value.
        picAdapter.setOnItemClickListener(onItemClickListener);
        picRecycler.setAdapter(picAdapter);
    }

    /**
     * 全选或清空选中文件
     *
     * @param isSelectAll 是否全选
     * @param fileType    文件类型
     */
    public void filterFiles(boolean isSelectAll, int fileType) {
        // Clearing first means that a false isSelectAll, or an unknown fileType, leaves the
        // selection empty.
        selectedFiles.clear();

        if (isSelectAll) {
            switch (fileType) {
                case 1:
                    for (int i = 0; i < VioCloudAlbumActivity.photoFiles.size(); i++) {
                        selectedFiles.add(VioCloudAlbumActivity.photoFiles.get(i));
                    }
                    break;

                case 2:
                // Types 2 and 3 both select every entry of videoFiles, while type 1 selects every
                // entry of photoFiles.
                case 3:
                    for (int i = 0; i < VioCloudAlbumActivity.videoFiles.size(); i++) {
                        selectedFiles.add(VioCloudAlbumActivity.videoFiles.get(i));
                    }
                    break;

                default:
                    break;
            }
        }

        ((AlbumView) context).showPage(selectedFiles.size());

        // Runs after showPage so every row rebinds and each grid redraws its checkmarks from the
        // updated list. The constructor's context must implement AlbumView, or the cast before
        // this line throws.
        refresh();
    }
}
