/*
 * Builds a share sheet as a wrapped CustomAlertDialog. The nested builder inflates dialog_share
 * and hides the secondary "other" row, then fills four-column grids of ShareItem entries through
 * ShareItemAdapter. Item taps reach a DialogInterface.OnClickListener with the tapped position.
 * Call inflateView() first, then the platform setters, then build(), which wraps the created
 * dialog in a ShareDialog whose show() and dismiss() skip a missing dialog.
 */
package cn.valsaro.valsaro.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.ItemClickListeners;
import cn.valsaro.valsaro.R;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    protected Context context;
    protected CustomAlertDialog dialog;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog setDialog(CustomAlertDialog dialog) {
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Has no null check, unlike show() and dismiss(), so call it only after a dialog is set.
     */
    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class ShareDialogBuilder implements DialogInterface {
        /**
         * Click listeners receive this builder as their DialogInterface; its cancel() and
         * dismiss() are empty.
         */
        private DialogInterface dialog = this;
        private Context context;
        private View view;
        protected CustomAlertDialog.Builder builder;

        public ShareDialogBuilder(Context context) {
            this.context = context;
            builder = new CustomAlertDialog.Builder(this.context);
        }

        public ShareDialogBuilder inflateView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dialog_share, null);
            // The other-platform row and its divider stay GONE until setOtherPlatforms() shows
            // them.
            setOtherVisibility(View.GONE);
            builder.setView(view, 0, 0, 0, 0);
            return this;
        }

        public ShareDialogBuilder setOtherVisibility(int visibility) {
            if (view != null) {
                RecyclerView otherList = (RecyclerView) view.findViewById(R.id.rvOther);
                View divider = (View) view.findViewById(R.id.vRvDivider);
                otherList.setVisibility(visibility);
                divider.setVisibility(visibility);
            }

            return this;
        }

        /**
         * Uses the four default platforms, so position 0 to 3 is WeChat Moments, WeChat, QQ and
         * Weibo in that order.
         */
        public ShareDialogBuilder setPlatformClickListener(final OnClickListener listener) {
            setPlatforms(getDefaultPlatforms(), listener);
            return this;
        }

        /**
         * The only action button is the builder's positive button.
         */
        public ShareDialogBuilder setButton(CharSequence text, OnClickListener onClickListener) {
            builder.setPositiveButton(text, onClickListener);
            return this;
        }

        /**
         * Needs inflateView() first, because view is read without a check. Each call installs a
         * new layout manager and adapter, replacing any earlier list. The listener gets the
         * adapter position within platforms; with the default list, tapping the third cell passes
         * 2 (QQ). A null listener leaves the cells without click handling.
         */
        public ShareDialogBuilder setPlatforms(List<ShareItem> platforms, final OnClickListener listener) {
            RecyclerView platformList = (RecyclerView) view.findViewById(R.id.rvSharePlatform);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            platformList.setLayoutManager(layoutManager);
            ShareItemAdapter adapter = new ShareItemAdapter(context, platforms);
            platformList.setAdapter(adapter);
            if (listener != null) {
                adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                        dismiss();
                        listener.onClick(dialog, position);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                        return false;
                    }
                });
            }
            adapter.notifyDataSetChanged();

            return this;
        }

        /**
         * Does nothing before inflateView(), and when it does run it makes the row and divider
         * visible. Positions index into this platforms list, not the main one. Unlike
         * setPlatforms(), no dismiss() call comes before the listener.
         */
        public ShareDialogBuilder setOtherPlatforms(List<ShareItem> platforms, final OnClickListener listener) {
            if (view != null) {
                RecyclerView otherList = (RecyclerView) view.findViewById(R.id.rvOther);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                otherList.setLayoutManager(layoutManager);
                ShareItemAdapter adapter = new ShareItemAdapter(context, platforms);
                otherList.setAdapter(adapter);
                if (listener != null) {
                    adapter.setOnItemClickListener(new ItemClickListeners.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                            listener.onClick(dialog, position);
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                            return false;
                        }
                    });
                }
                adapter.notifyDataSetChanged();
                setOtherVisibility(View.VISIBLE);
            }

            return this;
        }

        /**
         * Builds a new list on each call, and the add order fixes which position each platform
         * gets. Each name is the share SDK's platform NAME constant.
         */
        public List<ShareItem> getDefaultPlatforms() {
            ShareItem wechatMoments = new ShareItem(WechatMoments.NAME, context.getString(R.string.share_platform_wechatmoments),
                    R.drawable.nb_share_friend);
            ShareItem wechat = new ShareItem(Wechat.NAME, context.getString(R.string.share_platform_wechat),
                    R.drawable.nb_share_wechat);
            ShareItem qq = new ShareItem(QQ.NAME, context.getString(R.string.share_platform_qq),
                    R.drawable.nb_share_qq);
            ShareItem weibo = new ShareItem(SinaWeibo.NAME, context.getString(R.string.share_platform_sinaweibo),
                    R.drawable.nb_share_weibo);

            List<ShareItem> platforms = new ArrayList<>();
            platforms.add(wechatMoments);
            platforms.add(wechat);
            platforms.add(qq);
            platforms.add(weibo);
            return platforms;
        }

        /**
         * Each call creates a new CustomAlertDialog from the builder's current settings and wraps
         * it in a fresh ShareDialog.
         */
        public ShareDialog build() {
            ShareDialog shareDialog = new ShareDialog(context);
            CustomAlertDialog dialog = builder.create();
            shareDialog.setDialog(dialog);
            return shareDialog;
        }


        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {
        }
    }

}
