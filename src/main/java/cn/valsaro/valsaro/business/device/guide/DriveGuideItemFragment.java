/*
 * Displays a single guide page image. The path given to newInstance travels through the fragment's
 * arguments, is read back in onCreate, and is loaded into mImgContent by ImageManager when the
 * views are set up.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.BindView;

import cn.valsaro.libraries.image.ImageManager;
import cn.valsaro.libraries.image.ImageRequest;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.LazyFragment;

public class DriveGuideItemFragment extends LazyFragment {
    @BindView(R.id.imgContent)
    ImageView mImgContent;

    private String path;


    /**
     * Keeping the path in the arguments bundle rather than only in a field lets it survive the
     * system re-creating the fragment.
     */
    public static DriveGuideItemFragment newInstance(String path) {

        DriveGuideItemFragment fragment = new DriveGuideItemFragment();
        Bundle args = new Bundle();
        args.putString("path", path);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_drive_guide_item;
    }

    @Override
    public void initViews() {
        ImageManager.getInstance().load(context,
                new ImageRequest.Builder()
                        .url(path)
                        .view(mImgContent)
                        .build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance; a fragment built any other way has no
        // "path" to read here.
        path = getArguments().getString("path");
    }
}
