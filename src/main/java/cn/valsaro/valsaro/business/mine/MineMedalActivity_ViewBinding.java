/*
 * Binds the medal-wall screen's views into a MineMedalActivity and sends clicks on the back image
 * and on eight medal image slots to the target's single onClick(View). The constructor runs once
 * on the UI thread, after the layout is inflated. It first builds the base binding from the source
 * view's context. It then looks up each required view by id inside source and casts it to the type
 * of the target's field. Views that also take clicks are stored both on the target and in private
 * fields of this binding. Every click goes to the same onClick, so the target can only tell the
 * slots apart by the id of v.
 */
package cn.valsaro.valsaro.business.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity_ViewBinding;

/**
 * 勋章墙
 */
public class MineMedalActivity_ViewBinding<T extends MineMedalActivity> extends BaseActivity_ViewBinding<T> {

    /**
     * source is the root that is searched. If any id is missing from it, Utils.findRequiredView
     * throws, and the quoted description names the field and method in the error message. A layout
     * change that drops one of these ids therefore fails when the screen binds, not at first use.
     */
    @UiThread
    public MineMedalActivity_ViewBinding(final T target, View source) {
        // Java requires super to run first. The base binding gets only the context, not the root
        // view.
        super(target, source.getContext());

        // This uses findRequiredView followed by castView, not findRequiredViewAsType, because the
        // untyped View is needed again for the listener. castView throws if the id resolves to
        // something that is not an ImageView.
        View view = Utils.findRequiredView(source, R.id.imgLeft, "field 'mImgLeft' and method 'onClick'");
        target.mImgLeft = Utils.castView(view, R.id.imgLeft, "field 'mImgLeft'", ImageView.class);

        this.imgLeftView = view;
        // DebouncingOnClickListener forwards to doClick, not onClick. A tap that arrives while it
        // is suppressing repeats never reaches the target.
        imgLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The title only needs a typed reference and no listener, so the one-call lookup is
        // enough.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);

        // The local variable view is reused for each medal slot. The field assignment below keeps
        // each slot reachable after view is overwritten.
        view = Utils.findRequiredView(source, R.id.imageView0, "field 'mImageView0' and method 'onClick'");
        target.mImageView0 = Utils.castView(view, R.id.imageView0, "field 'mImageView0'", ImageView.class);

        this.imageView0View = view;
        imageView0View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView1, "field 'mImageView1' and method 'onClick'");
        target.mImageView1 = Utils.castView(view, R.id.imageView1, "field 'mImageView1'", ImageView.class);

        this.imageView1View = view;
        imageView1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView2, "field 'mImageView2' and method 'onClick'");
        target.mImageView2 = Utils.castView(view, R.id.imageView2, "field 'mImageView2'", ImageView.class);

        this.imageView2View = view;
        imageView2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView3, "field 'mImageView3' and method 'onClick'");
        target.mImageView3 = Utils.castView(view, R.id.imageView3, "field 'mImageView3'", ImageView.class);

        this.imageView3View = view;
        imageView3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView4, "field 'mImageView4' and method 'onClick'");
        target.mImageView4 = Utils.castView(view, R.id.imageView4, "field 'mImageView4'", ImageView.class);

        this.imageView4View = view;
        imageView4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView5, "field 'mImageView5' and method 'onClick'");
        target.mImageView5 = Utils.castView(view, R.id.imageView5, "field 'mImageView5'", ImageView.class);

        this.imageView5View = view;
        imageView5View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView6, "field 'mImageView6' and method 'onClick'");
        target.mImageView6 = Utils.castView(view, R.id.imageView6, "field 'mImageView6'", ImageView.class);

        this.imageView6View = view;
        imageView6View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView7, "field 'mImageView7' and method 'onClick'");
        target.mImageView7 = Utils.castView(view, R.id.imageView7, "field 'mImageView7'", ImageView.class);

        this.imageView7View = view;
        imageView7View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last three views are display-only: the list, the medal container and the scroll
        // view. None of them gets a listener or a cached field here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        target.mLlActMedal = Utils.findRequiredViewAsType(source, R.id.llActMedal, "field 'mLlActMedal'", LinearLayout.class);
        // The id R.id.ScrollView is capitalised as it stands in the layout's R class, so renaming
        // the id on one side only breaks this lookup.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'mScrollView'", ScrollView.class);
    }

    /**
     * Each cached view matches one setOnClickListener call above: imgLeftView plus the eight
     * imageNView slots, numbered 0 to 7.
     */
    private View imgLeftView;
    private View imageView0View;
    private View imageView1View;
    private View imageView2View;
    private View imageView3View;
    private View imageView4View;
    private View imageView5View;
    private View imageView6View;
    private View imageView7View;
}
