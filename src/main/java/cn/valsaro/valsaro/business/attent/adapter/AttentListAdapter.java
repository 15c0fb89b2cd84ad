/*
 * Binds each follow-list entry to a list row: avatar, name, group title, gender icon, and a status
 * button. The button's label, text color and click action depend on the adapter's mode and on the
 * entry's follow flags. A click either sends a follow request through AttentModel with the entry's
 * fuid or opens its unfollow confirmation dialog. Results go to the two callbacks given at
 * construction, so the adapter never changes a row by itself. Labels are resolved from resources
 * once, in the constructor.
 */
package cn.valsaro.valsaro.business.attent.adapter;

import android.content.Context;
import android.view.View;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.attent.model.AttentModel;
import cn.valsaro.valsaro.common.retrofit.service.beans.AttentListBean;

import java.util.List;

public class AttentListAdapter extends BaseRecyclerAdapter<AttentListBean.DataBean.DataListBean> {
    /**
     * In mode 1 the entry's isShowAttentBtn flag chooses the button state; in any other mode only
     * eachFollow decides it.
     */
    private int mode;
    private int black90Color;
    private int blackColor;
    private String attentedText;
    private String addText;
    private String eachOtherText;
    /**
     * Both callbacks are passed on to AttentModel on every click; the screen that owns them must
     * refresh the list.
     */
    private AttentModel.FollowCallback followCallback;
    private AttentModel.UnfollowCallback unfollowCallback;

    public AttentListAdapter(Context context, List<AttentListBean.DataBean.DataListBean> attentListBeans,
                             int mode, AttentModel.FollowCallback followCallback, AttentModel.UnfollowCallback unfollowCallback) {
        super(context, R.layout.list_attent_list_item, attentListBeans);
        // Resolved once here so that convert does no resource lookups for each bound row.
        attentedText = context.getString(R.string.attent_attented);
        addText = context.getString(R.string.attent_add);
        eachOtherText = context.getString(R.string.attent_each_other);
        black90Color = context.getResources().getColor(R.color.color_black_90);
        blackColor = context.getResources().getColor(R.color.color_black);
        this.mode = mode;
        this.followCallback = followCallback;
        this.unfollowCallback = unfollowCallback;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, AttentListBean.DataBean.DataListBean itemData, int position) {
        holder.setImageUrl(R.id.imgAvatar, itemData.getAvatar(), R.drawable.nb_default_header);
        holder.setText(R.id.tvUserName, itemData.getUserName());
        holder.setText(R.id.tvLevel, itemData.getGroupTitle());
        // Every branch sets the icon's visibility, so a recycled row never keeps the previous
        // entry's icon; any gender other than 1 or 2 hides the icon with GONE.
        switch (itemData.getGender()) {
            case 1:
                holder.setImageResource(R.id.imgGender, R.drawable.sex_male);
                holder.setVisibility(R.id.imgGender, View.VISIBLE);
                break;
            case 2:
                holder.setImageResource(R.id.imgGender, R.drawable.sex_female);
                holder.setVisibility(R.id.imgGender, View.VISIBLE);
                break;
            default:
                holder.setVisibility(R.id.imgGender, View.GONE);
                break;
        }
        // Copied into locals so each listener captures this entry's values, which are read later,
        // when the button is clicked.
        String fuid = itemData.getFuid();
        String userName = itemData.getUserName();
        View.OnClickListener listener;
        // Example: in mode 1, an entry with isShowAttentBtn true shows the add label and follows
        // on click. With it false, the label is the mutual or followed text and a click asks to
        // unfollow.
        if (mode == 1) {
            if (itemData.isShowAttentBtn()) {
                holder.setText(R.id.tvAttentStatus, addText); //未关注
                addSkinAttr(holder.getView(R.id.tvAttentStatus), "textColor", R.color.color_text_black);
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) { //关注
                        AttentModel.getInstance().follow(fuid, followCallback);
                    }
                };
            } else { //已关注
                // eachFollow equal to 1 shows the mutual label; any other value shows the plain
                // followed label.
                holder.setText(R.id.tvAttentStatus, itemData.getEachFollow() == 1 ? eachOtherText : attentedText);
                addSkinAttr(holder.getView(R.id.tvAttentStatus), "textColor", R.color.color_text_black_90);
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) { //取消关注
                        AttentModel.getInstance().showUnfollowDialog(context, fuid, userName, unfollowCallback);
                    }
                };
            }
        } else {
            // Outside mode 1, a one-sided follow is shown exactly like no follow at all, with the
            // add label and a follow action.
            if (itemData.getEachFollow() == 1) { //互相关注时，显示为互相关注
                holder.setText(R.id.tvAttentStatus, eachOtherText);
                addSkinAttr(holder.getView(R.id.tvAttentStatus), "textColor", R.color.color_text_black_90);
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) { //取消关注
                        AttentModel.getInstance().showUnfollowDialog(context, fuid, userName, unfollowCallback);
                    }
                };
            } else { //当未互相关注时，仍显示为未关注
                holder.setText(R.id.tvAttentStatus, addText); //未关注
                addSkinAttr(holder.getView(R.id.tvAttentStatus), "textColor", R.color.color_text_black);
                listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) { //关注
                        AttentModel.getInstance().follow(fuid, followCallback);
                    }
                };
            }
        }
        // Set on every bind, replacing the listener a recycled row held for its earlier entry.
        holder.setOnClickListener(R.id.tvAttentStatus, listener);

    }
}
