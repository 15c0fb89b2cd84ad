/*
 * Reads a JSON asset that groups regions under keys, flattens it into one list of Area entries,
 * and finds the entry whose code equals DeviceInfo.getCountry2(). findCurrentRegion calls
 * loadRegions, which reparses the asset on every call.
 */
package cn.valsaro.valsaro.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import cn.valsaro.libraries.util.DeviceInfo;
import cn.valsaro.valsaro.business.login.AreaAdapter;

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

public class RegionUtils {
    /**
     * Scans in list order and returns the first match, or null if nothing matches, including when
     * loading left the list empty.
     */
    public static AreaAdapter.Area findCurrentRegion(Context context) {
        ArrayList<AreaAdapter.Area> areas = loadRegions(context);
        if (areas != null) {
            for (int i = 0; i < areas.size(); i++) {
                if (DeviceInfo.getCountry2().equals(areas.get(i).getCode())) {
                    return areas.get(i);
                }
            }
        }

        return null;
    }

    /**
     * On a JSON or IO error the stack trace is printed, and the caller gets whatever entries were
     * added before the error.
     */
    public static ArrayList<AreaAdapter.Area> loadRegions(Context context) {
        ArrayList<AreaAdapter.Area> list = new ArrayList<>();
        List<String> listTitle = new ArrayList<>();
        try {
            AssetManager assets = context.getAssets();
            InputStream inputStream = assets.open("region.json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();

            String s;
            while ((s = reader.readLine()) != null) {
                stringBuilder.append(s);
            }
            reader.close();
            inputStreamReader.close();
            JSONObject json = new JSONObject(stringBuilder.toString());
            List<String> keylist = new ArrayList<String>();
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                keylist.add((String) keys.next());
            }
            // JSONObject keys have no set order, so they are sorted; with groups "beta" and
            // "alpha", every "alpha" entry comes first, and each group keeps its array order.
            Collections.sort(keylist);
            for (int i = 0; i < keylist.size(); i++) {
                JSONArray jsonArray = json.getJSONArray(keylist.get(i));
                for (int j = 0; j < jsonArray.length(); j++) {
                    // Each element must be a JSONObject or the cast throws uncaught; absent fields
                    // become empty strings through optString.
                    JSONObject object = (JSONObject)jsonArray.get(j);
                    String countyString = object.optString("B");
                    String valuesString = object.optString("R");
                    String codeString = object.optString("C");
                    String phoneCodeString = object.optString("N");
                    list.add(new AreaAdapter.Area(countyString, valuesString, codeString, phoneCodeString));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
