/*
 * Shows the user's collected NFans feed items in a refreshable list, opens a feed's detail on tap,
 * and offers an edit mode for selecting and deleting several items at once. Loading and deleting
 * go through CollectPresenter, built with this activity as its CollectView, and the callbacks
 * onDataLoaded, finishRefresh and onDeleteSuccess update the screen. The list shown is
 * collectItems, the list handed to CollectAdapter. Edit state lives in the static isEditMode and
 * selectedItems, which onDestroy resets. NFansEvent objects received in subscribeEvents insert or
 * remove entries by the "feed_position" key, the same key this screen puts in the bundle when
 * opening NFansDetailActivity.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.recyclerview.adapter.BaseRecyclerAdapter;
import cn.valsaro.libraries.recyclerview.holder.ViewHolder;
import cn.valsaro.libraries.utils.DateUtils;
import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.mine.adapter.CollectAdapter;
import cn.valsaro.valsaro.business.mine.model.CollectPresenter;
import cn.valsaro.valsaro.business.mine.model.CollectView;
import cn.valsaro.valsaro.business.nfans.detail.NFansDetailActivity;
import cn.valsaro.valsaro.business.nfans.event.NFansEvent;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.NFansInfoBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import fm.jiecao.jcvideoplayer_lib.e;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MineCollectActivity extends BaseActivity implements CollectView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvEdit)
    TextView mTvEdit;
    @BindView(R.id.srlContent)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvEmpty)
    TextView mTvEmpty;
    @BindView(R.id.llBottom)
    LinearLayout mLlBottom;
    @BindView(R.id.tvDelete)
    TextView mTvDelete;

    private List<NFansInfoBean> collectItems;
    private CollectAdapter collectAdapter;
    private CollectPresenter collectPresenter;
    /**
     * Static and public, so this state outlives the instance that set it.
     */
    public static boolean isEditMode = false;
    /**
     * Holds the beans picked in edit mode. Membership is tested with contains and remove, so it
     * relies on NFansInfoBean equality.
     */
    public static List<NFansInfoBean> selectedItems = new LinkedList<>();
    private Subscription busSubscription;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title_edit;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_collect;
    }

    @Override
    public void inject(ActivityComponent appComponent) {
    }

    @Override
    public void initView() {
        mTvTitle.setText(R.string.mine_item_collect);
        mTvEdit.setText(R.string.mine_collect_edit);
        // Edit stays disabled until onDataLoaded finds at least one item.
        mTvEdit.setEnabled(false);
        mLlBottom.setVisibility(View.GONE);
        subscribeEvents();
        collectItems = new ArrayList<>();
        collectAdapter = new CollectAdapter(context, collectItems, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(collectAdapter);
        collectPresenter = new CollectPresenter(this);
        // One callback passes flag 1 and the other flag 2, and onDataLoaded treats flag 2 as a
        // reload that resets the delete label to a count of 0.
        mRefreshLayout.a(new com.scwang.smartrefresh.layout.f.d_2() {
            @Override
            public void a(RefreshLayout refreshlayout) {
                collectPresenter.a(1);
            }

            @Override
            public void a_(RefreshLayout refreshlayout) {
                collectPresenter.a(2);

            }
        });
        mRefreshLayout.p();

        collectAdapter.a(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void a(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // Clicks are ignored unless the data is a NFansInfoBean and the holder is the
                // library ViewHolder, because the check image is looked up through that holder.
                if (data == null || !(data instanceof NFansInfoBean)) return;
                if (!(holder instanceof ViewHolder)) return;
                NFansInfoBean collectBean = (NFansInfoBean) data;
                ImageView imageView = (ImageView) ((ViewHolder) holder).c(R.id.imgCheck);
                // A tap toggles the bean in selectedItems: a bean already there is removed and its
                // check image cleared, otherwise it is added and marked. For example, tapping two
                // items and then one of them again leaves a count of 1 with delete still enabled.
                if(isEditMode) {
                    boolean isSelect = false;
                    if(selectedItems.contains(collectBean)) {
                        selectedItems.remove(collectBean);
                    }else {
                        isSelect = true;
                        selectedItems.add(collectBean);
                    }

                    imageView.setSelected(isSelect);
                    showSelectedCount(selectedItems.size());
                    updateDeleteButton(selectedItems);
                } else {
                    // A bean whose deleted field is "1" is not opened, and only the
                    // mine_collect_null string is passed to ToastUtils.a.
                    if(collectBean.getDeleted().equals("1")) {
                        ToastUtils.a(context, R.string.mine_collect_null);
                    } else {
                        final Intent intent = new Intent();
                        intent.setClass(context, NFansDetailActivity.class);
                        intent.putExtra("feed_id", collectBean.getFeedsId());
                        Bundle bundle = new Bundle();
                        // The adapter position travels in the bundle as "feed_position", the key
                        // subscribeEvents reads back to find the entry to change.
                        bundle.putInt("feed_position", position);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public boolean b(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                return false;
            }
        });
    }

    @OnClick({R.id.imgLeft, R.id.tvEdit, R.id.tvDelete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvEdit:
                // Flips the static flag, and setEditMode then updates the title button, bottom bar
                // and selection.
                isEditMode = !isEditMode;
                setEditMode(isEditMode);
                break;
            case R.id.tvDelete:
                // Nothing is deleted until the confirm button is pressed, since cancel has an
                // empty handler. The whole selectedItems list goes to the presenter, and
                // collectItems is only trimmed later in onDeleteSuccess.
                new AlertDialog.Builder(context)
                        .d(R.string.mine_collect_delete_dlg_msg)
                        .c(Gravity.CENTER)
                        .b(context.getText(R.string.window_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .a(context.getText(R.string.window_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                collectPresenter.a(selectedItems);
                            }
                        }).a().show();
                break;
        }
    }

    public void subscribeEvents() {
        busSubscription = RxBus.a().a(NFansEvent.class)
                .a(new Action1<NFansEvent>() {
                    @Override
                    public void call(NFansEvent event) {
                        // Type 4 removes the entry at the given position. Type 3 either puts the
                        // bean at the top with a fresh collect time when its collect status is
                        // non-zero, or removes the entry at the position when it is 0. Any other
                        // type returns before the adapter is refreshed. Bundle.getInt yields 0
                        // when "feed_position" is absent.
                        if (event.a() == 4) {
                            if (event.b() == null) return;
                            int pos = event.b().getInt("feed_position");
                            // A negative position is ignored.
                            if (pos < 0) return;
                            collectAdapter.b().remove(pos);
                        } else if (event.a() == 3) {
                            if (event.b() == null) return;
                            NFansInfoBean infoBean = (NFansInfoBean) event.b().getSerializable("infobean");
                            int pos = event.b().getInt("feed_position");
                            if (infoBean == null) return;
                            if (infoBean.getCollectStatus() != 0) {
                                infoBean.setCollectTime(DateUtils.b());
                                collectAdapter.b().add(0, infoBean);
                            } else {
                                collectAdapter.b().remove(pos);
                            }
                        } else {
                            return;
                        }
                        collectAdapter.e();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends this subscription, so a new one keeps later events coming.
                        subscribeEvents();
                    }
                });
    }

    /**
     * Assigns the static flag through this. Entering clears selectedItems and shows a delete count
     * of 0 with delete disabled. Leaving only hides the bottom bar, so the selection lingers until
     * the next entry or onDestroy.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if(isEditMode) {
            mTvEdit.setText(getString(R.string.window_cancel));
            mLlBottom.setVisibility(View.VISIBLE);
            selectedItems.clear();
            mTvDelete.setText(getString(R.string.mine_collect_delete, 0));
            mTvDelete.setEnabled(false);
        } else {
            mTvEdit.setText(getString(R.string.mine_collect_edit));
            mLlBottom.setVisibility(View.GONE);
        }
        collectAdapter.e();
    }

    @Override
    public void onDeleteSuccess() {
        // Removes every selected bean still present in collectItems. If nothing is left, it shows
        // the empty text and disables edit, and setEditMode(false) follows in every case.
        for(int i = 0; i < selectedItems.size();i++) {
            if(collectItems.contains(selectedItems.get(i))) {
                collectItems.remove(selectedItems.get(i));
            }
        }
        if(collectItems.size() == 0) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvEdit.setEnabled(false);
        }
        setEditMode(false);
    }

    @Override
    public void onDataLoaded(List<NFansInfoBean> items, int refreshFlag) {
        // Flag 2 resets the delete label to 0 before the new items are added. The empty text and
        // edit button are then judged from collectItems, so a load returning no items into an
        // empty list shows the empty text and keeps edit disabled.
        if(refreshFlag == 2) {
            collectAdapter.f();
            mRecyclerView.a(0);
            mTvDelete.setText(getString(R.string.mine_collect_delete, 0));
        }
        collectAdapter.b(items);
        collectAdapter.e();
        if(collectItems.size() != 0) {
            mTvEmpty.setVisibility(View.GONE);
            mTvEdit.setEnabled(true);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
            mTvEdit.setEnabled(false);
        }
    }

    public void updateDeleteButton(List<NFansInfoBean> selectedItems) {
        mTvDelete.setEnabled(selectedItems.size()>0);
    }

    public void showSelectedCount(int num) {
        mTvDelete.setText(getString(R.string.mine_collect_delete, num));
    }

    @Override
    public void finishRefresh() {
        // The two checks are independent, so both branches can run in one call.
        if (mRefreshLayout.n()) {
            mRefreshLayout.l();
        }
        if (mRefreshLayout.o()) {
            mRefreshLayout.m();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed here so no further events reach this destroyed activity's adapter.
        if(busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        super.onDestroy();
        collectPresenter.a_();
        // Without this reset, a new instance would open with isEditMode still true while initView
        // starts its bottom bar hidden.
        isEditMode = false;
        selectedItems.clear();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first leaves edit mode if it is on. Otherwise, when e.o() returns true, the key is
        // consumed without closing, and in any other case the screen finishes. The back key never
        // reaches super.onKeyUp.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isEditMode) {
                isEditMode = false;
                setEditMode(isEditMode);
                return true;
            }
            if (e.o()) {
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
