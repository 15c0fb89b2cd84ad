/*
 * Holds one recorded trip as it is stored in the track_result table: ids, device, duration,
 * distance, top speed, start and end times, a JSON text, a snapshot image as bytes, two locations,
 * a coordinate type, a country code and a vehicle type. TrackResultEntityDao fills it through the
 * 15-argument constructor or the setters when reading, and reads it back through the getters when
 * binding. The nested LocationConverter turns each NBLocation into "latitude,longitude" text for
 * its column and parses that text back.
 */
package com.valsaro.track.db;

import android.text.TextUtils;

import cn.valsaro.library.map.location.NBLocation;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.Locale;

public class TrackResultEntity {

    /**
     * Null until the row is inserted; the DAO then writes the new row id here, and a null id is
     * left unbound so the table's AUTOINCREMENT picks the key.
     */
    private Long id;

    private String uid;

    private String deviceSn;


    /**
     * Persisted in the "duration" column.
     */
    private int durationInSecond;

    /**
     * Persisted in the "mileage" column.
     */
    private float distanceInMeters;


    private float maxSpeed;

    private long startTime;

    private long endTime;

    /**
     * trip json string
     */
    private String json;

    /**
     * map snapshot
     */
    private byte[] bitmap;

    /**
     * Persisted as text through LocationConverter; a SQL NULL reads back as null, but stored empty
     * or malformed text reads back as an NBLocation with no coordinates parsed.
     */
    private NBLocation startLocation;

    private NBLocation endLocation;

    private int coordinateType;

    private String countryCode;

    /**
     * Only the 15-argument constructor and setVehicleType assign this field; every other path
     * leaves it 0.
     */
    private int vehicleType;
    /**
     * Leaves vehicleType at 0, which is then written to the NOT NULL vehicle_type column as 0.
     */
    public TrackResultEntity(Long id, String uid, String deviceSn,
            int durationInSecond, float distanceInMeters, float maxSpeed,
            long startTime, long endTime, String json, byte[] bitmap,
            NBLocation startLocation, NBLocation endLocation, int coordinateType,
            String countryCode) {
        this.id = id;
        this.uid = uid;
        this.deviceSn = deviceSn;
        this.durationInSecond = durationInSecond;
        this.distanceInMeters = distanceInMeters;
        this.maxSpeed = maxSpeed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.json = json;
        this.bitmap = bitmap;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.coordinateType = coordinateType;
        this.countryCode = countryCode;
    }
    public TrackResultEntity() {
    }
    /**
     * The DAO calls this one when reading rows, with arguments in the table's column order, 0
     * through 14.
     */
    public TrackResultEntity(Long id, String uid, String deviceSn,
            int durationInSecond, float distanceInMeters, float maxSpeed,
            long startTime, long endTime, String json, byte[] bitmap,
            NBLocation startLocation, NBLocation endLocation, int coordinateType,
            String countryCode, int vehicleType) {
        this.id = id;
        this.uid = uid;
        this.deviceSn = deviceSn;
        this.durationInSecond = durationInSecond;
        this.distanceInMeters = distanceInMeters;
        this.maxSpeed = maxSpeed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.json = json;
        this.bitmap = bitmap;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.coordinateType = coordinateType;
        this.countryCode = countryCode;
        this.vehicleType = vehicleType;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUid() {
        return this.uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getDeviceSn() {
        return this.deviceSn;
    }
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
    public int getDurationInSecond() {
        return this.durationInSecond;
    }
    public void setDurationInSecond(int durationInSecond) {
        this.durationInSecond = durationInSecond;
    }
    public float getDistanceInMeters() {
        return this.distanceInMeters;
    }
    public void setDistanceInMeters(float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }
    public float getMaxSpeed() {
        return this.maxSpeed;
    }
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
    public long getStartTime() {
        return this.startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return this.endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public String getJson() {
        return this.json;
    }
    public void setJson(String json) {
        this.json = json;
    }
    public byte[] getBitmap() {
        return this.bitmap;
    }
    public void setBitmap(byte[] bitmap) {
        this.bitmap = bitmap;
    }
    public NBLocation getStartLocation() {
        return this.startLocation;
    }
    public void setStartLocation(NBLocation startLocation) {
        this.startLocation = startLocation;
    }
    public NBLocation getEndLocation() {
        return this.endLocation;
    }
    public void setEndLocation(NBLocation endLocation) {
        this.endLocation = endLocation;
    }
    public int getCoordinateType() {
        return this.coordinateType;
    }
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }
    public String getCountryCode() {
        return this.countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }
    public int getVehicleType() {
        return vehicleType;
    }
    /**
     * Maps an NBLocation to "lat,lng" text and back; each location column in the DAO has its own
     * instance.
     */
    public static class LocationConverter implements PropertyConverter<NBLocation, String> {
        @Override
        public NBLocation convertToEntityProperty(String databaseValue) {
            // A new object is returned even for empty or unparseable input, so callers never get
            // null from this method.
            NBLocation nbLocation = new NBLocation();

            if (!TextUtils.isEmpty(databaseValue)) {
                String[] strings = databaseValue.split(",");
                // Anything other than exactly two comma-separated parts is ignored; for example
                // "31.5" gives one part, and neither coordinate is set.
                if (strings.length == 2) {
                    try {
                        nbLocation.setLatitude(Double.parseDouble(strings[0]));
                        nbLocation.setLongitude(Double.parseDouble(strings[1]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            return nbLocation;
        }

        /**
         * %f writes six decimals, so a latitude of 31.2304163 is stored as "31.230416" and any
         * finer digits are lost on the round trip; the DAO calls this only for non-null locations.
         */
        @Override
        public String convertToDatabaseValue(NBLocation entityProperty) {
            // fixed locale so the decimal separator never clashes with the "," delimiter
            return String.format(Locale.US, "%f,%f", entityProperty.getLatitude(), entityProperty.getLongitude());
        }
    }
}
