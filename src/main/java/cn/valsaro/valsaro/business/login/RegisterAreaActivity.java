/*
 * Lets the user pick a region from a list built from the region.json asset and hands the pick back
 * as an activity result. initView reads the caller's area from the "bundle" extra and binds an
 * empty RegionAdapter to the RecyclerView. It then marks that area in the adapter and calls
 * loadRegions to fill the list. Taps reach onRegionSelected and are kept in selectedArea, and the
 * letter bar looks up the first item for a letter. The confirm button compares the phone codes of
 * the initial and chosen areas, sometimes through a dialog, before putting an area under "area"
 * and finishing.
 */
package cn.valsaro.valsaro.business.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ca.barrenechea.widget.recyclerview.decoration.b_2;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.widget.pinnedheader.BladeView;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAreaActivity extends BaseActivity implements RegionAdapter.OnItemClickListener {


    @BindView(R.id.rvArea)
    RecyclerView mRecyclerView;
    @BindView(R.id.letterView)
    BladeView mLetterView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvRight)
    TextView mTvSure;
    private RegionAdapter adapter;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * Area handed in by the caller; may be null and is never changed here.
     */
    private RegionAdapter.RegionItem initialArea;
    /**
     * Last area tapped in the list; null until the adapter calls onRegionSelected.
     */
    private RegionAdapter.RegionItem selectedArea;

    /**
     * Letter-bar entries. A tap is compared with the first character of each item name using
     * String.equals, so matching is case-sensitive and names beginning with other characters
     * cannot be reached from the bar.
     */
    private String letters[] = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_nfans_publish_title;
    }

    @Override
    public void onRegionSelected(RegionAdapter.RegionItem item) {
        selectedArea = item;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_area;
    }

    @Override
    public void initView() {
        context = this;

        mTvTitle.setText(R.string.login_register_select_country);
        findViewById(R.id.llTip).setVisibility(View.GONE);
        mTvSure.setText(R.string.window_sure);

        // The caller must supply a "bundle" extra; RegisterEmailActivity puts its current area in
        // it, possibly null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        initialArea = (RegionAdapter.RegionItem) bundle.getSerializable("area");
        adapter = new RegionAdapter(context, new ArrayList<RegionAdapter.RegionItem>());
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(context);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        b_2 headerItemDecoration = new b_2(adapter);

        mRecyclerView.addItemDecoration(headerItemDecoration, 0);

        if (initialArea != null) {
            // Only the adapter learns the initial area; selectedArea stays null until a tap, and
            // the confirm logic depends on that.
            adapter.setSelected(initialArea);
        }
        loadRegions();
        mLetterView.setItem(letters);
        mLetterView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Scans items in order and stops at the first whose name starts with the tapped
                // letter. For "C" it asks the adapter for the position of 'C' and passes that,
                // with offset 0, to the layout manager. A result of -1 lets the scan continue to
                // later items.
                if (s != null) {
                    List<RegionAdapter.RegionItem> data = adapter.getData();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            if (s.equals(data.get(i).getName().charAt(0) + "")) {
                                int position = adapter.getPositionForLetter(data.get(i).getName().charAt(0));
                                if (position != -1) {
                                    layoutManager.b(position, 0);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Joins every line of region.json into one string and parses it as an object whose keys each
     * hold an array of region objects. Keys are sorted in natural String order, so "A" groups come
     * before "B" groups, while items keep their array order. On JSONException or IOException the
     * stack trace is printed and setData is never reached, so the adapter keeps its empty starting
     * list.
     */
    public void loadRegions() {
        List<RegionAdapter.RegionItem> list = new ArrayList<>();
        // 读取 assets 中的地区列表
        try {
            InputStream inputStream = context.getAssets().open("region.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder strBuffer = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
            bufferedReader.close();
            inputStreamReader.close();
            JSONObject object = new JSONObject(strBuffer.toString());
            List keys = new ArrayList();
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                // getJSONArray throws when a key does not hold an array, which abandons the whole
                // load.
                JSONArray jsonArray = object.getJSONArray((String) keys.get(i));
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject json = (JSONObject) jsonArray.get(j);
                    // optString returns an empty string for a missing field, so incomplete entries
                    // still become items.
                    String en_name = json.optString("B");
                    String cn_name = json.optString("R");
                    String postCode = json.optString("C");
                    String areaCode = json.optString("N");
                    RegionAdapter.RegionItem regionItem = new RegionAdapter.RegionItem(en_name, cn_name, postCode, areaCode);
                    list.add(regionItem);
                }
            }
            adapter.setData(list);
            adapter.refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @OnClick({R.id.tvCancel, R.id.tvRight})
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.tvRight: {
                // Ask for confirmation only when there was no initial area, or when both exist and
                // their phone codes differ. If the codes match, or nothing new was selected, the
                // result is set directly, and in the second case "area" holds the initial area.
                if ((initialArea != null && selectedArea != null && !initialArea.getPhoneCode().equals(selectedArea.getPhoneCode())) || initialArea == null) {
                    // 所选国家与原来不同时，弹框确认
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessageRes(R.string.login_register_select_dlg_msg)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result carries selectedArea, which is null if the screen
                                    // opened without an area and nothing was tapped.
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("area", selectedArea);
                                    intent.putExtra("bundle", bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                    // The screen stays open until the positive button finishes it; the negative
                    // button only dismisses the dialog.
                    return;
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("area", selectedArea != null ? selectedArea : initialArea);
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);
                }
            }
            // The confirm branch that sets a result has no break, so it falls through to here and
            // finishes with that result; a direct cancel finishes without setting one.
            case R.id.tvCancel: {
                finish();
                break;
            }
        }
    }

}
