/*
 * Shows a driving score as a radar chart in a lazily loaded fragment whose content layout holds
 * the RadarScoreView. initViews builds five score labels and two matching five-entry unit arrays,
 * one imperial and one metric, where index i of each unit array is the unit for scoreLabels[i].
 */
package cn.valsaro.valsaro.business.device;

import butterknife.BindView;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.LazyFragment;
import cn.valsaro.valsaro.common.widget.RadarScoreView;

/**
 * 驾驶评分
 */
public class MainDeviceScoreFragment extends LazyFragment {


    /**
     * Overwritten by each call to isResumedState.
     */
    static MainDeviceScoreFragment instance;


    @BindView(R.id.radarScoreView)
    RadarScoreView mRadarScoreView;

    String[] scoreLabels;
    String[] imperialUnitLabels;
    String[] metricUnitLabels;

    /**
     * Despite its name, this creates a new fragment on every call and stores it in the static
     * instance field, replacing any earlier one.
     */
    public static MainDeviceScoreFragment isResumedState() {
        instance = new MainDeviceScoreFragment();
        return instance;
    }

    @Override
    public int getHeaderLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_main_device_score;
    }

    @Override
    public void initViews() {
        // Fragment.getString throws IllegalStateException if the fragment is not attached to a
        // context. Order matters here because the unit arrays below are matched to these labels by
        // index.
        scoreLabels = new String[]{getString(R.string.device_ride_level_mileage), getString(R.string.device_ride_level_accelerate),
                getString(R.string.device_ride_level_overspeed), getString(R.string.device_ride_level_energy)

                , getString(R.string.device_ride_level_times)};

        // Unit entries are built by joining strings. For example, entry 1 is unit_time + "/10" +
        // the distance unit, and entry 3 is "Wh/" followed by the distance unit.
        imperialUnitLabels = new String[]{
                getString(R.string.unit_inch_mileage),
                getString(R.string.unit_time) + "/10" + getString(R.string.unit_inch_mileage),
                getString(R.string.unit_time) + "/10" + getString(R.string.unit_inch_mileage),
                "Wh/" + getString(R.string.unit_inch_mileage),
                getString(R.string.unit_inch_mileage) + "/" + getString(R.string.unit_time_day),
        };
        metricUnitLabels = new String[]{getString(R.string.unit_metric_mileage),
                getString(R.string.unit_time) + "/10" + getString(R.string.unit_metric_mileage),
                getString(R.string.unit_time) + "/10" + getString(R.string.unit_metric_mileage),
                "Wh/" + getString(R.string.unit_metric_mileage),
                getString(R.string.unit_metric_mileage) + "/" + getString(R.string.unit_time_day),
        };

    }

}
