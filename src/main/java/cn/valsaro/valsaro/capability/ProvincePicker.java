/*
 * Provides a date picker and a province/city picker fed by server data. The static showDatePicker
 * opens a picker seeded from a formatted date string and returns the chosen date in that same
 * format. The singleton caches a province list and a parallel list of city lists.
 * loadAndShowProvincePicker shows the picker at once when the cache is filled. Otherwise it calls
 * loadProvinces, fills the cache with setProvinceData and then shows the picker. Selected indexes
 * are mapped back through the two lists to give the callback ids and names.
 */
package cn.valsaro.valsaro.capability;

import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.retrofit.NbSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitManager;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ProvincesAndCitiesBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ProvincePicker
 *<br/>
 * 省市选择和日期选择
 */
public class ProvincePicker {

    private static ProvincePicker instance;

    public static ProvincePicker getInstance(){
        if (instance == null){
            synchronized (ProvincePicker.class) {
                if (instance == null) {
                    instance = new ProvincePicker();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the picker from the latest showProvincePicker call; each call replaces it.
     */
    com.lvfq.pickerview.a_2 pickerView;

    /**
     * provinces and cities are index-aligned: cities.get(i) is the city list of provinces.get(i),
     * and both preselection and the selection callback depend on that.
     */
    ArrayList<ProvincesAndCitiesBean.DataBean> provinces = new ArrayList<>();
    ArrayList<ArrayList<ProvincesAndCitiesBean.DataBean.CityListBean>> cities = new ArrayList<>();

    public interface AreaSelectCallback{
        void onAreaSelected(String provinceId, String provinceName, String cityId, String cityName);
    }

    public interface ProvinceLoadCallback{
        void onLoadSucceeded(ArrayList<ProvincesAndCitiesBean.DataBean> provinces);
        void onLoadFailed();
    }

    /**
     * crtTime is parsed with format and the chosen date is formatted back with the same pattern,
     * so input and output share one format.
     */
    public static void showDatePicker(Context context, com.lvfq.pickerview.b_2.b_3 type, String crtTime, final String format, final DateSelectCallback callback){
        final com.lvfq.pickerview.b_2 timePickerView = new com.lvfq.pickerview.b_2(context, type);

        Calendar today = Calendar.getInstance();
        // The two values are the current year minus 100 and plus 100.
        timePickerView.a(today.get(Calendar.YEAR)-100, today.get(Calendar.YEAR)+100);

        // An empty crtTime and an unparsable one both fall back to the current date; a parse
        // failure is only printed.
        if (!StringUtils.isEmpty(crtTime)){
            try {
                Date date = new SimpleDateFormat(format).parse(crtTime);
                timePickerView.a(date);
            }catch (ParseException e){
                e.printStackTrace();
                timePickerView.a(new Date());
            }
        }else{
            timePickerView.a(new Date());
        }

        timePickerView.a(false);
        timePickerView.b(true);
        timePickerView.a(new com.lvfq.pickerview.b_2.a_2() {
            @Override
            public void a(Date date) {
                SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
                // A new formatter is built on each selection from the caller's pattern; the
                // callback is called directly.
                callback.onDateSelected(dateFormatter.format(date));
            }
        });
        timePickerView.a(16f);
        timePickerView.d();
    }

    public interface DateSelectCallback{
        void onDateSelected(String date);
    }

    /**
     * provinces is replaced by the loaded list, but cities is appended to without clearing. It
     * stays aligned only because loadProvinces clears both lists before the load.
     */
    private void setProvinceData(ArrayList<ProvincesAndCitiesBean.DataBean> provinces){
        int provinceCount = provinces.size();
        this.provinces = provinces;
        for (int i = 0; i < provinceCount; i++){
            this.cities.add((ArrayList<ProvincesAndCitiesBean.DataBean.CityListBean>)provinces.get(i).getCityList());
        }
    }

    /**
     * Requires provinces and cities to be filled and aligned, as loadAndShowProvincePicker
     * ensures.
     */
    private void showProvincePicker(Context context, String provinceId, String cityId, final AreaSelectCallback callback){
        pickerView = new com.lvfq.pickerview.a_2(context);
        pickerView.a(provinces, cities, true);
        pickerView.a(context.getString(R.string.club_main_search_select_province_title));

        pickerView.a(false, false, false);

        // With neither id given, the first province and its first city are preselected.
        if (StringUtils.isEmpty(provinceId) && StringUtils.isEmpty(cityId)){
            pickerView.a(0, 0, 0);
        }else{
            int size = provinces.size();
            int pId = 0, cId = 0;
            // 找到省份后只在该省中查找城市，找不到城市则选中该省的第一个城市
            searchLoop: for (int i = 0; i < size; i++){
                if (TextUtils.equals(provinces.get(i).getProvinceId(), provinceId)){
                    pId = i;
                    int citySize = cities.get(i).size();
                    for (int j = 0; j < citySize; j++){
                        if (TextUtils.equals(cities.get(i).get(j).getCityId(), cityId)){
                            cId = j;
                            break searchLoop;
                        }
                    }
                    break;
                }
            }
            pickerView.a(pId, cId, 0);
        }

        pickerView.a(18f);
        pickerView.a(new com.lvfq.pickerview.a_2.a_3() {
            @Override
            public void a(int provinceIndex, int cityIndex, int regionIndex) {
                // The picker's province and city indexes are mapped back through the cached lists;
                // the third index is not used.
                callback.onAreaSelected(ProvincePicker.this.provinces.get(provinceIndex).getProvinceId(), ProvincePicker.this.provinces.get(provinceIndex).getProvinceName(),
                    ProvincePicker.this.cities.get(provinceIndex).get(cityIndex).getCityId(), ProvincePicker.this.cities.get(provinceIndex).get(cityIndex).getCityName());
            }
        });
        pickerView.d();
    }

    // 省市数据为空时先加载再显示
    public void loadAndShowProvincePicker(final Context context, final String provinceId, final String cityId, final AreaSelectCallback callback){
        // A non-empty cache skips the network load, so the data are fetched again only after the
        // cache is emptied.
        if (this.provinces != null && this.provinces.size() != 0){
            showProvincePicker(context, provinceId, cityId, callback);
        }else{
            Observable.c()
                    .a(new Observable.OnSubscribe<ArrayList<ProvincesAndCitiesBean.DataBean>>() {
                        @Override
                        public void call(final Subscriber<? super ArrayList<ProvincesAndCitiesBean.DataBean>> subscriber) {
                            // On failure only a toast is shown and onNext is never emitted, so no
                            // picker appears.
                            loadProvinces(new ProvinceLoadCallback() {
                                @Override
                                public void onLoadSucceeded(ArrayList<ProvincesAndCitiesBean.DataBean> provinces) {
                                    // The loaded list is emitted to the subscriber below, which
                                    // stores it and opens the picker.
                                    subscriber.onNext(provinces);
                                }

                                @Override
                                public void onLoadFailed() {
                                    ToastUtils.showToast(context, context.getString(R.string.club_main_search_province_fail));
                                }
                            });
                        }
                    })
                    .b(Schedulers.b())
                    .a(AndroidSchedulers.a())
                    .b(new Subscriber<ArrayList<ProvincesAndCitiesBean.DataBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ArrayList<ProvincesAndCitiesBean.DataBean> dataBeans) {
                            // 导入数据
                            ProvincePicker.this.setProvinceData(dataBeans);
                            // Must follow setProvinceData, because showProvincePicker reads the
                            // cached lists.
                            showProvincePicker(context, provinceId, cityId, callback);
                        }
                    });
        }
    }

    // 加载
    public void loadProvinces(final ProvinceLoadCallback callback){
        // Both lists are emptied before the request, so after a failed load the cache is empty and
        // the next loadAndShowProvincePicker tries again.
        this.provinces.clear();
        this.cities.clear();

        ClubService service = RetrofitManager.getInstance().getRetrofit().create(ClubService.class);
        RetrofitManager.getInstance().subscribe(service.getProvincesAndCities(), new NbSubscriber<ProvincesAndCitiesBean>(){

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onLoadFailed();
            }

            @Override
            public void onUnhandled(ProvincesAndCitiesBean bean) {
                super.onUnhandled(bean);

                // Only code 1 counts as success, and its data list is cast to ArrayList and passed
                // on. Any other code and onError both call onLoadFailed.
                switch (bean.getCode()){
                    case 1:
                        // 成功加载了省市
                        callback.onLoadSucceeded((ArrayList<ProvincesAndCitiesBean.DataBean>) bean.getData());
                        break;
                    default:
                        callback.onLoadFailed();
                        break;
                }
            }
        });
    }
}
