/*
 * Shows the albums held by the shared PhotoAlbumManager in a grid and reports the user's pick by
 * broadcast rather than as an activity result. Tapping a cell sends an "AlbumActivity" action with
 * the cell position as select_album_position and then closes the screen. The back icon closes the
 * screen without sending anything.
 */
package cn.valsaro.valsaro.common.album;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.album.adapter.AlbumAdapter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.king.photo.util.PhotoAlbumManager;
import com.king.photo.util.PhotoStrings;

public class AlbumSelectActivity extends BaseActivity {

    private Context context;
    @BindView(R.id.fileGridView)
    GridView gridView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    private AlbumAdapter adapter;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.plugin_camera_image_file;
    }

    @Override
    public void initView() {
        // Keeps this activity so the anonymous item listener can send the broadcast.
        context = this;
        mTvTitle.setText(PhotoStrings.getString("photo"));
        // The adapter takes the album list as it is at this moment, so a grid position is an index
        // into that list. For example, tapping the third cell sends 2.
        adapter = new AlbumAdapter(this, PhotoAlbumManager.getInstance().getAlbums());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("select_album_position", i);
                intent.setAction("AlbumActivity");
                context.sendBroadcast(intent);
                // The activity finishes right after broadcasting and does not wait for any
                // receiver.
                finish();
            }
        });
    }

    @OnClick(R.id.imgLeft)
    public void onClick() {
        finish();
    }
}
