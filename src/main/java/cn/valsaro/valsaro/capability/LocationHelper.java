/*
 * Wraps the Baidu location client and Android's LocationManager to get one location fix and to
 * check location availability. Construction stores the context, fetches the system LocationManager
 * and builds a LocationClient on the application context with high accuracy, bd09ll coordinates, a
 * 1000 ms scan span and address data. requestLocation registers a one-shot listener and starts the
 * client. The listener passes longitude and latitude as strings or an error code, then unregisters
 * itself and stops the client. The last coordinate and address are cached strings that ignore null
 * or empty updates.
 */
package cn.valsaro.valsaro.capability;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import cn.valsaro.valsaro.common.base.BaseApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * LocationHelper
 *<br/>
 * 依赖百度地图
 */
public class LocationHelper {

    private static LocationHelper instance;
    private String lastCoordinate;
    private String lastAddress;
    private Context context;
    // 百度客户端
    public LocationClient client = null;
    // android定位器
    private LocationManager locationManager;

    /**
     * The context from the first call is kept for the singleton's whole lifetime, and contexts
     * passed later are ignored.
     */
    public static LocationHelper getInstance(Context context){
        if (instance == null){
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public LocationHelper(Context context){
        // Setting instance here means a direct constructor call replaces the object that
        // getInstance returns.
        instance = this;
        this.context = context;
        locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);

        // The Baidu client is built on the application context from BaseApplication, not on the
        // context passed in.
        client = new LocationClient(BaseApplication.getInstance().getApplicationContext());
        initOptions();
    }

    private void initOptions(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Results are requested every 1000 ms, but the listener in requestLocation stops the
        // client after its first result.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);

        client.setLocOption(option);
    }

    public void requestLocation(final LocationCallback callback){
        // With a null callback the call returns silently and no location is started.
        if (client == null || callback == null){
            return;
        }
        // 收到定位结果后停止定位
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // GPS, network and offline fixes are all reported the same way. Coordinates become
                // strings by concatenation, e.g. longitude 116.4 gives "116.4", and longitude is
                // passed first.
                if (location.getLocType() == BDLocation.TypeGpsLocation){
                    // GPS定位
                    callback.onLocationReceived(location.getLongitude() + "", location.getLatitude() + "");

                }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                    // 网络定位
                    callback.onLocationReceived(location.getLongitude() + "", location.getLatitude() + "");

                }else if (location.getLocType() == BDLocation.TypeOffLineLocation){
                    // 离线定位
                    callback.onLocationReceived(location.getLongitude() + "", location.getLatitude() + "");

                }else if (location.getLocType() == BDLocation.TypeServerError
                        || location.getLocType() == BDLocation.TypeNetWorkException
                        || location.getLocType() == BDLocation.TypeCriteriaException){
                    // 定位失败的各种情况
                    callback.onLocationError(location.getLocType());

                }
                // Unregistering and stopping run for every result type, so each listener fires
                // once and every requestLocation call adds a fresh one.
                client.unRegisterLocationListener(this);
                client.stop();
            }
        });
        // 启动
        client.start();
    }

    /**
     * Callback for requestLocation; lng and lat are decimal strings in the bd09ll system set in
     * initOptions.
     */
    public interface LocationCallback{
        void onLocationReceived(String lng, String lat);
        void onLocationError(int errorCode);
    }

    public String getLastCoordinate() {
        return lastCoordinate;
    }

    public void setLastCoordinate(String lastCoordinate) {
        // Null or empty values are ignored, so the last non-empty coordinate stays cached.
        if (lastCoordinate == null || lastCoordinate.equals("")) {
            return;
        }
        this.lastCoordinate = lastCoordinate;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    /**
     * Same guard as setLastCoordinate: an empty address never overwrites a stored one.
     */
    public void setLastAddress(String lastAddress) {
        if (lastAddress == null || lastAddress.equals("")) {
            return;
        }
        this.lastAddress = lastAddress;
    }

    // 检查定位权限
    public boolean hasLocationPermission(){
        // True when either fine or coarse location is granted, and false only when both are
        // denied.
        return !(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }

    public boolean isGpsEnabled() {
        // Fetches LocationManager again instead of using the cached field, and checks only the GPS
        // provider.
        LocationManager alm = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        return alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkOrGpsEnabled(Context context){
        // The context argument is used only if the cached manager is null; otherwise the one from
        // construction is used.
        if (locationManager == null){
            locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean b1 = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean b2 = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // True when at least one of the network and GPS providers is enabled.
        return b1 || b2;
    }
}
