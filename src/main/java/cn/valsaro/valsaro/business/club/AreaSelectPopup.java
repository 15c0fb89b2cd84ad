/*
 * Builds and drives a full-screen area picker: createView inflates the layout, wires a list of
 * areas with a letter index beside it, hides the view and starts loading areas from the club
 * service. The rows come from the loadAreas response, which marks the row matching selectedClubId
 * and, in MODE_WITH_ALL, puts an "all" row first. Picking a row or tapping the backdrop goes
 * through toggle, which shows or hides the root view and always reports to the ClubDetailView
 * listener, so setListener must be called before any toggle or pick. setMode and setSelectedClubId
 * are read by createView and by the load it starts, so they belong before createView.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.widget.pinnedheader.BladeView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.adapter.ClubAreaAdapter;
import cn.valsaro.valsaro.business.club.mvp.ClubDetailView;
import cn.valsaro.valsaro.business.club.mvp.ClubMemberItem;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubAreaBean;

import com.example.thinkpad.dialog.ProgressHud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AreaSelectPopup implements ClubAreaAdapter.AreaSelectListener {
    public static int MODE_WITHOUT_ALL = 1;
    public static int MODE_WITH_ALL = 2;

    private View rootView;
    private Context context;

    private ProgressHud loadingDialog;

    private ClubDetailView listener;
    /**
     * Letters for the side index bar; element 0 is the "#" entry, which MODE_WITHOUT_ALL drops.
     */
    private String[] indexLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String letters;

    private LinearLayout mainLayout;
    private ClubAreaAdapter areaAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BladeView bladeView;

    private int selectedIndex = -1;
    /**
     * Defaults to MODE_WITH_ALL, which adds the "all" row and keeps "#" in the index bar.
     */
    private int mode = MODE_WITH_ALL;
    /**
     * Club id whose row is pre-selected when areas load; while it is empty, the "all" row is the
     * pre-selected one.
     */
    private String selectedClubId = "";

    public AreaSelectPopup(Context context) {
        this.context = context;
    }

    public AreaSelectPopup createView() {
        // Inflated with a null parent, so the caller attaches getRootView() to its own layout; the
        // layout params are set here because no parent supplies them.
        rootView = LayoutInflater.from(context).inflate(R.layout.club_select_area_view, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout = (LinearLayout) rootView.findViewById(R.id.llMain);
        // Tapping the backdrop layout closes the open popup through toggle.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lvPinnedHeader);
        areaAdapter = new ClubAreaAdapter(context, new ArrayList<ClubMemberItem>());
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setListener(this);
        // The decoration is given the same adapter it decorates and is added at index 0, ahead of
        // any other item decoration.
        ca.barrenechea.widget.recyclerview.decoration.b_2 decoration =
                new ca.barrenechea.widget.recyclerview.decoration.b_2(areaAdapter);
        recyclerView.addItemDecoration(decoration, 0);
        bladeView = (BladeView) rootView.findViewById(R.id.letterView);

        // The letters shown depend on mode at this moment, and a later setMode does not rebuild
        // the bar. Example: MODE_WITHOUT_ALL copies elements 1 to 26 of indexLetters, giving "A"
        // to "Z" without "#".
        String[] letsArray = new String[0];
        if (mode == MODE_WITHOUT_ALL) {
            letsArray = Arrays.copyOfRange(indexLetters, 1, indexLetters.length);
            letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(1, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length());
        } else if (mode == MODE_WITH_ALL) {
            letsArray = indexLetters;
            letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        }
        bladeView.setItem(letsArray);
        bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            // Scans the current items for the first whose address equals the tapped letter, asks
            // the adapter for that address's position and scrolls it to the top with offset 0. If
            // findPosition gives -1 the scan goes on with later items, and a letter with no match
            // leaves the list where it is.
            @Override
            public void onItemClick(String s) {
                if (s != null && s != null) {
                    List<ClubMemberItem> memberItems = areaAdapter.getItems();
                    if (memberItems != null) {
                        for (int index = 0; index < memberItems.size(); index++) {
                            if (s.equals(memberItems.get(index).getAddress())) {
                                int pos = areaAdapter.findPosition(memberItems.get(index).getAddress());
                                if (pos != -1) {
                                    layoutManager.scrollToPositionWithOffset(pos, 0);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
        // Starts hidden; the load begins now so data can arrive before the first toggle opens the
        // popup.
        rootView.setVisibility(View.GONE);
        loadAreas();
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ClubDetailView listener) {
        this.listener = listener;
    }

    public void setSelectedClubId(String selectedClubId) {
        this.selectedClubId = selectedClubId;
    }

    @Override
    public void onAreaSelected(ClubMemberItem item) {
        // Only the picked item stays flagged; flags on other items are cleared. The
        // listener is told before the popup closes.
        for (ClubMemberItem other : areaAdapter.getItems()) {
            other.setSelected(false);
        }
        item.setSelected(true);
        // The full refresh redraws every row so the cleared flags show too, not only the picked
        // row.
        areaAdapter.notifyDataSetChanged();
        listener.showClubDetail(item);
        toggle();
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Each call flips visibility and then notifies the listener, whichever way it went. Opening
     * with an empty list retries loadAreas, for example after an earlier load failed or returned a
     * code other than 1; the popup becomes visible at once while the spinner shows.
     */
    public void toggle() {
        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        } else {
            if (areaAdapter.getItems().size() == 0) {
                loadAreas();
            }
            rootView.setVisibility(View.VISIBLE);
        }
        listener.onDataRefreshed();
    }

    public void loadAreas() {
        // Any spinner left from an earlier call is dismissed first, so repeated loads do not stack
        // two dialogs.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // Cancelling the spinner only hides it; the request keeps going and its result is still
        // applied to the list.
        loadingDialog = ProgressHud.create(context)
                .setStyle(ProgressHud.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
        loadingDialog.show();

        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getClubAreas(), new NbSubscriber<ClubAreaBean>() {
            @Override
            public void onUnhandled(ClubAreaBean clubAreaBean) {
                super.onUnhandled(clubAreaBean);
                // A code other than 1 hides the letter bar and shows the server description, when
                // there is one, as a toast; the items already in the adapter stay as they were.
                if (clubAreaBean.getCode() != 1) {
                    bladeView.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(clubAreaBean.getDescription())) {
                        ToastUtils.showToast(context, clubAreaBean.getDescription());
                    }
                } else {
                    bladeView.setVisibility(View.VISIBLE);
                    ArrayList<ClubMemberItem> items = new ArrayList<ClubMemberItem>();
                    // Selection is rebuilt from selectedClubId on every load. Example: " 12 " is
                    // non-empty, so the "all" row is not selected, and after trim the area whose
                    // clubId is "12" is.
                    if (mode == MODE_WITH_ALL) {
                        ClubMemberItem memberItem = new ClubMemberItem("", context.getString(R.string.club_active_area_all), context.getString(R.string.club_active_area_all));
                        if (TextUtils.isEmpty(selectedClubId)) {
                            memberItem.setSelected(true);
                        } else {
                            memberItem.setSelected(false);
                        }
                        items.add(memberItem);
                    }
                    // Areas keep the server's order; each becomes a row built from its club id,
                    // name and section.
                    List<ClubAreaBean.DataBean> list = clubAreaBean.getData();
                    for (int index = 0; index < list.size(); index++) {

                        ClubMemberItem memberItem = new ClubMemberItem(list.get(index).getClubId(), list.get(index).getName(), list.get(index).getSection());
                        if (!TextUtils.isEmpty(selectedClubId) && list.get(index).getClubId().equals(selectedClubId.trim())) {
                            memberItem.setSelected(true);
                        } else {
                            memberItem.setSelected(false);
                        }
                        items.add(memberItem);
                    }
                    // The new list replaces the adapter's items as a whole and is then redrawn.
                    areaAdapter.setItems(items);
                    areaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNext(ClubAreaBean o) {
                super.onNext(o);
                // onNext, onCompleted and onError each dismiss the spinner; the isShowing check
                // makes a second dismissal, such as onCompleted after onNext, do nothing.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }
}
