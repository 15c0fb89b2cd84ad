/*
 * Turns recorded track points into AMap drawing inputs: the first and last points, a bounding box
 * with its LatLngBounds and centre, gradient polylines, and the azimuth between two points. Track
 * data arrives as a list of segments, each a list of TrackPoint. Unless the coordinate type equals
 * NBLocationManager.TYPE_GCJ02, points are converted from GPS84 to GCJ02 through GPSUtil, so the
 * endpoints, the box and the first polyline overload share one system. getBoundsLatLng builds the
 * four-value array that getLatLngBounds and getCenter read.
 */
package cn.valsaro.library.amap;

import android.graphics.Color;

import cn.valsaro.library.map.GPSUtil;
import cn.valsaro.library.map.NBMap;
import cn.valsaro.library.map.config.NBMapConfig;
import cn.valsaro.library.map.location.NBLocationManager;
import cn.valsaro.library.map.track.TrackPoint;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMapHelper {


  /**
   * 获取折线上的第一个点
   *
   * @param coordType     坐标系(2 为高德地图坐标系,其他为GPS坐标系)
   * @param latLngOptions 轨迹点数组
   */
  public static LatLng getFirstLatLng(int coordType,
      List<List<TrackPoint>> latLngOptions) {
    // Only the first point of the first segment is used. A null or empty outer list, or an empty
    // first segment, gives null.
    if (latLngOptions != null && !latLngOptions.isEmpty()) {
      List<TrackPoint> first = latLngOptions.get(0);
      if (first.size() == 0) {
        return null;
      }
      TrackPoint latLng = first.get(0);
      return getLatLng(coordType, latLng);
    }
    return null;
  }

  /**
   * 获取折线上的最后一个点
   *
   * @param coordType     坐标系(2 为高德地图坐标系,其他为GPS坐标系)
   * @param latLngOptions 轨迹点数组
   */
  public static LatLng getEndLatLng(int coordType,
      List<List<TrackPoint>> latLngOptions) {
    if (latLngOptions != null && !latLngOptions.isEmpty()) {
      List<TrackPoint> first = latLngOptions.get(0);
      // An empty first segment gives null even when later segments hold points.
      if (first.size() == 0) {
        return null;
      }
      // Takes the last point of the last segment; an empty last segment gives null.
      List<TrackPoint> end = latLngOptions.get(latLngOptions.size() - 1);
      if (end.size() == 0) {
        return null;
      }
      TrackPoint latLng = end.get(end.size() - 1);
      return getLatLng(coordType, latLng);
    }
    return null;
  }

  /**
   * 获取轨迹的大致范围
   *
   * @param coordType     坐标系(2 为高德地图坐标系,其他为GPS坐标系)
   * @param latLngOptions 轨迹点数组
   */
  public static double[] getBoundsLatLng(int coordType,
      List<List<TrackPoint>> latLngOptions) {
    if (latLngOptions == null || latLngOptions.isEmpty()) {
      return null;
    }
    int size = latLngOptions.size();
    // Zero doubles as "not yet set": while a running extreme is 0, the next value replaces it.
    // Example: latitudes 30.5 then 30.1 give minLat 30.1 and maxLat 30.5. If every segment is
    // empty, the result is {0, 0, 0, 0} rather than null.
    double maxLat = 0, minLat = 0, maxLng = 0, minLng = 0;
    for (int i = 0; i < size; i++) {
      List<TrackPoint> item = latLngOptions.get(i);
      int length = item.size();
      for (int j = 0; j < length; j++) {
        TrackPoint latLng = item.get(j);
        double latitude = latLng.getLatitude();
        double longitude = latLng.getLongitude();
        if (coordType != NBLocationManager.TYPE_GCJ02) {
          double[] point = GPSUtil.gps84_To_Gcj02(latitude, longitude);
          latitude = point[0];
          longitude = point[1];
        }
        if (minLat == 0 || minLat > latitude) {
          minLat = latitude;
        }
        if (maxLat == 0 || maxLat < latitude) {
          maxLat = latitude;
        }
        if (minLng == 0 || minLng > longitude) {
          minLng = longitude;
        }
        if (maxLng == 0 || maxLng < longitude) {
          maxLng = longitude;
        }
      }
    }
    // The order is min latitude, max latitude, min longitude, max longitude, which is the order
    // getLatLngBounds and getCenter read.
    return new double[]{minLat, maxLat, minLng, maxLng};
  }

  /**
   * 根据轨迹的大致范围获取LatLngBounds
   *
   * @param bound LatLngBounds
   */
  public static LatLngBounds getLatLngBounds(double[] bound) {
    if (bound == null || bound.length != 4) {
      return null;
    }
    double minLat = bound[0];
    double maxLat = bound[1];
    double minLng = bound[2];
    double maxLng = bound[3];
    LatLng leftTopLatLng = new LatLng(maxLat, minLng);
    LatLng leftBottomLatLng = new LatLng(minLat, minLng);
    LatLng rightTopLatLng = new LatLng(maxLat, maxLng);
    LatLng rightBottomLatLng = new LatLng(minLat, maxLng);
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    builder.include(leftTopLatLng)
        .include(leftBottomLatLng)
        .include(rightTopLatLng)
        .include(rightBottomLatLng);
    return builder.build();
  }

  /**
   * 根据轨迹的大致范围获取轨迹的中心点 bounds 轨迹的大致范围 数组四个double类型的值，长度为4
   * <p>
   * 四个值的顺序为按当前最小纬度、最大纬度、最小经度、最大经度排序；
   * </p>
   */
  public static LatLng getCenter(double[] bound) {
    if (bound == null || bound.length != 4) {
      return null;
    }
    double minLat = bound[0];
    double maxLat = bound[1];
    double minLng = bound[2];
    double maxLng = bound[3];
    // A plain midpoint of each range; for example, {30, 32, 120, 122} gives (31, 121).
    double latCenter = (minLat + maxLat) / 2;
    double lngCenter = (minLng + maxLng) / 2;
    return new LatLng(latCenter, lngCenter);
  }

  /**
   * 根据轨迹点获取折线
   */
  public static PolylineOptions getTrackPolyline(int coordinateSystem,
      List<TrackPoint> serials, int width) {
    // Each vertex takes the colour stored on its own point, and useGradient blends the colours
    // between neighbours.
    if (serials == null || serials.isEmpty()) {
      return null;
    }
    int num = serials.size();
    List<LatLng> latLngs = new ArrayList<>(num);
    List<Integer> colors = new ArrayList<>(num);
    // 添加所有的经纬度
    for (int i = 0; i < num; i++) {
      TrackPoint serial = serials.get(i);
      colors.add(serial.getColor());
      LatLng latLng = getLatLng(coordinateSystem, serial);
      latLngs.add(latLng);
    }

    return new PolylineOptions()
        .addAll(latLngs)
        .useGradient(true)
        .colorValues(colors)
        .width(width);
  }

  private static LatLng getLatLng(int coordinateSystem, TrackPoint serial) {
    LatLng latLng;
    if (coordinateSystem == NBLocationManager.TYPE_GCJ02) {
      latLng = new LatLng(serial.getLatitude(), serial.getLongitude());
    } else {
      double[] point = GPSUtil.gps84_To_Gcj02(serial.getLatitude(), serial.getLongitude());
      latLng = new LatLng(point[0], point[1]);
    }
    return latLng;
  }

  /**
   * 根据轨迹点获取折线 注：请使用高德地图的坐标系
   */
  public static PolylineOptions getTrackPolyline(List<TrackPoint> serials, int width) {
    // Points are used as they are, with no conversion, and each vertex colour comes from its speed
    // through getSpeedMappingColor.
    if (serials == null || serials.isEmpty()) {
      return null;
    }
    int num = serials.size();
    List<LatLng> latLngs = new ArrayList<>(num);
    List<Integer> colors = new ArrayList<>(num);
    // 添加所有的经纬度
    for (int i = 0; i < num; i++) {
      TrackPoint serial = serials.get(i);
      int color = getSpeedMappingColor(serial.getSpeedKph());
      colors.add(color);
      // 添加所有的经纬度
      LatLng latLng = new LatLng(serial.getLatitude(), serial.getLongitude());
      latLngs.add(latLng);
    }

    return new PolylineOptions()
        .addAll(latLngs)
        .useGradient(true)
        .colorValues(colors)
        .width(width);
  }

  public static int getSpeedMappingColor(float speed) {
    // Looks up the shared NBMap config with a null argument; without a config, every speed maps to
    // Color.GREEN.
    NBMapConfig nbAmapHelper = NBMap.INSTANCE.getConfig(null);
    if (nbAmapHelper != null) {
      return nbAmapHelper.getColor(speed);
    }
    return Color.GREEN;
  }

  /**
   * 求方位角
   */
  public static double computeAzimuth(LatLng from, LatLng to) {
    double x1 = from.latitude;
    double y1 = from.longitude;
    double x2 = to.latitude;
    double y2 = to.longitude;
    // 把四个坐标乘以360000再四舍五入，这样做应该是可以避免误差
    int x1e5 = (int) (x1 * 360000.0 + 0.5);
    int y1e5 = (int) (y1 * 360000.0 + 0.5);
    int x2e5 = (int) (x2 * 360000.0 + 0.5);
    int y2e5 = (int) (y2 * 360000.0 + 0.5);
    double x1Radian = Math.toRadians(x1);
    double y1Radian = Math.toRadians(y1);
    double x2Radian = Math.toRadians(x2);
    double y2Radian = Math.toRadians(y2);
    double d;
    double sinvalue, cosvalue;
    // Bearings are in degrees clockwise from north. Identical points give 0, the same longitude
    // gives 0 going north or 180 going south, and the same latitude gives 90 going east or 270
    // going west.
    if (x1e5 == x2e5 && y1e5 == y2e5) {
      d = 0;
      return d;
    } else if (y1e5 == y2e5) {
      if (x1e5 > x2e5) {
        d = 180;
      } else {
        d = 0;
      }
      return d;
    } else if (x1e5 == x2e5) {
      if (y2e5 > y1e5) {
        d = 90;
      } else {
        d = 270;
      }
      return d;
    } else {
      // 两点间的球面角距离
      sinvalue = Math.sin(x2Radian) * Math.sin(x1Radian)
          + Math.cos(x2Radian) * Math.cos(x1Radian) * Math.cos(y2Radian - y1Radian);
      // Despite its name, sinvalue holds the cosine of the angular distance, so d is that distance
      // in radians.
      d = Math.acos(sinvalue);
      // 由球面正弦定理求方位角
      cosvalue = Math.cos(x2Radian) * Math.sin(y2Radian - y1Radian) / Math.sin(d);
      // sin(bearing) = cos(lat2)·sin(Δlng)/sin(d), and asin limits the result to -90..90 degrees,
      // so the quadrant must be fixed afterwards.
      d = Math.asin(cosvalue);
      // North-east keeps 0..90. South-east and south-west use 180 - d, giving 90..180 and
      // 180..270. North-west has a negative d, and adding 360 gives 270..360. Example: south-west
      // with -30 becomes 210.
      d = Math.toDegrees(d);
      // 按象限修正方位角
      if ((x2e5 > x1e5 && y2e5 > y1e5)) {
        // d 没变化
      } else if ((x2e5 < x1e5 && y2e5 < y1e5) || (x2e5 < x1e5 && y2e5 > y1e5)) {
        d = 180 - d;
      } else if (x2e5 > x1e5 && y2e5 < y1e5) {
        d += 360;
      }
    }
    return d;
  }

  private static final int TAKE_POINT_INTERVAL = 0;
}
