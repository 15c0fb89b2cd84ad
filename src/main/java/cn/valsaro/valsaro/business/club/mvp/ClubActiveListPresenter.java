/*
 * Fetches pages of club activities from ClubService and hands each page to a ClubActiveListView.
 * loadActives asks for the user's own activities and searchActives asks for activities matching a
 * condition. Paging works by cursor: lastActiveId holds the id of the last activity in the most
 * recent non-empty page and is sent with the next request. Both methods share that one cursor, so
 * a call without mode 2 continues from whichever list was fetched last. The view's progress is
 * hidden in both onCompleted and onError.
 */
package cn.valsaro.valsaro.business.club.mvp;

import android.content.Context;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubActiveInfo;

import java.util.List;

public class ClubActiveListPresenter {
    private ClubActiveListView view;
    private Context context;
    /**
     * "0" is the start-of-list cursor; it moves forward only after a page with code 1 that has at
     * least one item.
     */
    private String lastActiveId = "0";
    public ClubActiveListPresenter(ClubActiveListView view) {
        // On a new instance this.view is still null, so the given view is always stored.
        if(this.view == null){
            this.view = view;
        }
        // Toasts use the application context, so they do not depend on an activity being alive.
        context = BaseApplication.getInstance();
    }

    public void loadActives(int count,int mode){
        // mode 2 reloads the list from the start
        if(mode == 2){
            // Resetting before the request means a mode 2 call always fetches the first page,
            // whatever was loaded before.
            lastActiveId = "0";
        }
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getMyActivities(lastActiveId,count), new NbSubscriber<ClubActiveBean>() {
            @Override
            public void onNext(ClubActiveBean data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(ClubActiveBean data) {
                super.handleSuccess(data);
                // Any code other than 1 is treated as failure: the server description is toasted
                // when non-empty, and the view gets no list and the cursor stays unchanged.
                if(data.getCode() != 1){
                    if(!StringUtils.isEmpty(data.getDescription())){
                        ToastUtils.showToast(context,data.getDescription());
                    }
                    return;
                }
                List<ClubActiveInfo> actives = data.getData();
                // The list goes to the view before the cursor moves, and mode is passed unchanged
                // so the view can tell a reload from a follow-on page.
                view.showActiveList(actives,mode);
                if(actives.size() > 0){
                    // Example: a page with activity ids 15, 12, 9 leaves the cursor at "9" for the
                    // next request; an empty page keeps the old cursor, so the next call repeats
                    // the same request.
                    lastActiveId = actives.get(actives.size()-1).getActiveId();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideProgress();
            }
        });
    }

    public void searchActives(String condition, int count, int mode){
        // mode 2 reloads the list from the start
        if(mode == 2){
            // Same reset rule as loadActives, applied to the shared cursor.
            lastActiveId = "0";
        }
        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        // The condition is sent with the shared cursor; a new search condition needs mode 2 or it
        // continues from the previous list's last id.
        RetrofitManager.getInstance().subscribe(service.getClubActivities(condition,lastActiveId,count), new NbSubscriber<ClubActiveBean>() {
            @Override
            public void onNext(ClubActiveBean data) {
                super.onNext(data);
            }

            @Override
            public void handleSuccess(ClubActiveBean data) {
                super.handleSuccess(data);
                if(data.getCode() != 1){
                    if(!StringUtils.isEmpty(data.getDescription())){
                        ToastUtils.showToast(context,data.getDescription());
                    }
                    return;
                }
                List<ClubActiveInfo> actives = data.getData();
                view.showActiveList(actives,mode);
                if(actives.size() > 0){
                    // Advances the cursor to the last returned id, exactly as in loadActives.
                    lastActiveId = actives.get(actives.size() -1).getActiveId();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideProgress();
            }
        });
    }
}
