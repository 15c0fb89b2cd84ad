/*
 * Binds a user search result. The avatar loads with a placeholder and opens that user's page on
 * tap, and the user name is highlighted when a keyword is set.
 */
package cn.valsaro.valsaro.business.nfans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.RecyclerViewHolder;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.beans.UserBaseInfo;

import java.util.List;

public class SearchUserAdapter extends BaseRecyclerAdapter<UserBaseInfo> {

    /**
     * Empty means no highlighting; it is read on each bind.
     */
    private String keyword = "";

    public SearchUserAdapter(Context context, List<UserBaseInfo> datas) {
        super(context, R.layout.list_search_main_item_user, datas);
    }

    @Override
    protected void convert(RecyclerViewHolder helper, final UserBaseInfo userBaseInfo, int position) {
        helper.setImageUrl(R.id.circleImgHead, userBaseInfo.getAvatar(), R.drawable.nb_img_default);
        helper.setOnClickListener(R.id.circleImgHead, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userBaseInfo != null) {
                    BaseApplication.appComponent.openUserPage(userBaseInfo.getUid(), userBaseInfo.getUserName());
                }
            }
        });
        // The name is written as plain text first so the row is correct when no keyword is set.
        helper.setText(R.id.tvName, userBaseInfo.getUserName());
        // Unlike the moment results, the name itself is not checked for emptiness before
        // highlighting.
        if (!TextUtils.isEmpty(keyword)) {
            StringUtils.highlightKeyword(mContext, keyword, userBaseInfo.getUserName(), (TextView) helper.getView(R.id.tvName));
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
