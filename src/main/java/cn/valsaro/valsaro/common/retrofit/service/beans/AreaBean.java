/*
 * Turns server region codes into display names from string resources and builds the fixed list of
 * regions to choose from. getRegionName reads the stored region from UserSession, stores bj first
 * when none is set, and resolves the code through getRegion. Each instance pairs a region code
 * (area) with its display name and an isCheck selection flag.
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import android.content.Context;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.user.UserSession;
import cn.valsaro.valsaro.common.base.BaseApplication;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AreaBean {
    private boolean isCheck;
    /**
     * Each instance takes the application object at construction, including instances Gson creates
     * through the no-argument constructor.
     */
    public Context mContext = BaseApplication.getInstance();
    private String name;

    @SerializedName("area")
    private String area;

    public AreaBean() {

    }

    /**
     * The first argument is the region code and is stored in area; the second is the display name.
     */
    public AreaBean(String cdd, String name) {
        this.name = name;
        this.area = cdd;
    }

    /**
     * Starts from the bj string so that null or unknown codes resolve to it. getRegion("xyz") and
     * getRegion(null) both return the mine_area_bj text, while getRegion("sg") returns
     * mine_area_sg.
     */
    public static String getRegion(String regin) {
        int resName = R.string.mine_area_bj;
        // A switch on a null String throws NullPointerException, so this check must come before
        // the switch.
        if (regin != null) {
            switch (regin) {
                case "bj":
                    resName = R.string.mine_area_bj;
                    break;
                case "ore":
                    resName = R.string.mine_area_og;
                    break;
                case "fra":
                    resName = R.string.mine_area_fr;
                    break;
                case "sg":
                    resName = R.string.mine_area_sg;
                    break;
                case "mos":
                    resName = R.string.mine_area_mos;
                    break;
                // test and dev-demo return fixed literals instead of a resource string, so they
                // are not localised.
                case "test":
                    return "测试库";
                case "dev-demo":
                    return "demo测试";
            }
        }

        return BaseApplication.getInstance().getString(resName);
    }

    public static String getRegionName(Context context) {
        String areaCode = UserSession.getInstance(context).getServeRegion();
        if (areaCode != null) {
            return getRegion(areaCode);
        } else {
            // Stores bj on first use, so later calls read a saved code instead of null. An empty
            // string is not replaced; it falls through getRegion to the bj name.
            UserSession.getInstance(context).setServeRegion("bj");
            return getRegion("bj");
        }
    }

    /**
     * Builds a new list on every call, in the order bj, sg, ore, fra, mos, with isCheck false on
     * each entry. The test and dev-demo codes handled by getRegion are not included.
     */
    public static ArrayList<AreaBean> getServerRegion() {

        ArrayList<AreaBean> areaBeanList = new ArrayList<>();
        AreaBean areaBeanbj = new AreaBean("bj", BaseApplication.getInstance().getString(R.string.mine_area_bj));
        areaBeanList.add(areaBeanbj);
        AreaBean areaBeanog = new AreaBean("sg", BaseApplication.getInstance().getString(R.string.mine_area_sg));
        areaBeanList.add(areaBeanog);
        AreaBean areaBeanfr = new AreaBean("ore", BaseApplication.getInstance().getString(R.string.mine_area_og));
        areaBeanList.add(areaBeanfr);
        AreaBean areaBeansg = new AreaBean("fra", BaseApplication.getInstance().getString(R.string.mine_area_fr));
        areaBeanList.add(areaBeansg);
        AreaBean areaBeanmos = new AreaBean("mos", BaseApplication.getInstance().getString(R.string.mine_area_mos));
        areaBeanList.add(areaBeanmos);
        return areaBeanList;
    }

    public String getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setName(String name) {
        this.name = name;
    }
}
