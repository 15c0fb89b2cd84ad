/*
 * Four-label rating bar: it inflates its label layout into itself, binds the labels and two
 * colors, then highlights one label for a score. setRank(float) maps a score to one of four
 * indices and hands it to setRank(int), which resets every label to the normal color with no
 * background and then gives the chosen one the select color and a bubble background.
 */
package cn.valsaro.valsaro.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valsaro.valsaro.R;

public class RankLayout extends LinearLayout
{
    @BindView(R.id.tvRankBad)
    TextView mTvRankBad;
    @BindView(R.id.tvRankMiddle)
    TextView mTvRankMiddle;
    @BindView(R.id.tvRankWell)
    TextView mTvRankWell;
    @BindView(R.id.tvRankExcellent)
    TextView mTvRankExcellent;
    @BindColor(R.color.color_black_70)
    int mColorNormal;
    @BindColor(R.color.color_white)
    int mColorSelect;

    public RankLayout(Context context)
    {
        this(context, null);
    }

    public RankLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RankLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from the constructor, so the labels are bound before any setRank call.
     */
    public void initView()
    {
        // With this as root and attach on, inflate adds the layout's children here and returns
        // this layout itself, so the bind below targets this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rank_view, this);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // Fills the annotated fields through RankLayout_ViewBinding; a missing label id makes it
        // throw.
        ButterKnife.bind(view);
    }

    /**
     * Buckets: below 55 gives 0 (so anything under 40 also lands on 0), 55 to under 70 gives 1, 70
     * to under 85 gives 2, and 85 and up gives 3; e.g. 72.5 gives 2 and highlights the third
     * label.
     */
    public void setRank(float rank)
    {
        if (rank >= 40 && rank < 55)
        {
            rank = 0;
        }
        else if (rank >= 55 && rank < 70)
        {
            rank = 1;
        }
        else if (rank >= 70 && rank < 85)
        {
            rank = 2;
        }
        else if (rank >= 85)
        {
            rank = 3;
        }
        else
        {
            rank = 0;
        }

        setRank((int)rank);
    }

    /**
     * Indices outside 0 to 3 leave every label reset and none highlighted.
     */
    public void setRank(int rank)
    {
        mTvRankBad.setTextColor(mColorNormal);
        mTvRankBad.setBackground(null);
        mTvRankMiddle.setTextColor(mColorNormal);
        mTvRankMiddle.setBackground(null);
        mTvRankWell.setTextColor(mColorNormal);
        mTvRankWell.setBackground(null);
        mTvRankExcellent.setTextColor(mColorNormal);
        mTvRankExcellent.setBackground(null);

        TextView rankView = null;
        switch (rank)
        {
            case 0:
                mTvRankBad.setTextColor(mColorSelect);
                rankView = mTvRankBad;
                break;
            case 1:
                mTvRankMiddle.setTextColor(mColorSelect);
                rankView = mTvRankMiddle;
                break;
            case 2:
                mTvRankWell.setTextColor(mColorSelect);
                rankView = mTvRankWell;
                break;
            case 3:
                mTvRankExcellent.setTextColor(mColorSelect);
                rankView = mTvRankExcellent;
                break;
        }

        if (rankView != null)
        {
            rankView.setBackground(getResources().getDrawable(R.drawable.nb_rank_bubble));
        }
    }


}
