/*
 * Holds a car's profile as string fields plus a current-car flag, and offers a static helper that
 * turns an image file into a prefixed Base64 string. The constructors set only the open id, car id
 * and name, and optionally the current-car flag. Every other field stays null until its setter
 * runs. The helper is static and reads no instance state.
 */
package com.oplus.ocs.carlink.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.oplus.ocs.carlink.utils.CarLinkLog;

import java.io.ByteArrayOutputStream;

public final class CarInfo {

    /**
     * Put in front of the Base64 text by convertFileToBase64. The field is static and not final,
     * so reassigning it changes every later result.
     */
    private static String IMAGE_FILE_PREFIX = "file://";

    private String carId;
    private String openId;
    private String name;
    private String typeName;
    private String image;
    private String typeCode;
    private String license;
    private String vin;
    private String engineNumber;
    private String tankCapacity;
    private String bluetoothName;
    private String powerType;
    private String companyId;
    private String controlType;
    private boolean isCurrentCar;

    /**
     * Leaves isCurrentCar false, the boolean default.
     */
    public CarInfo(String openId, String carId, String name) {
        this.openId = openId;
        this.carId = carId;
        this.name = name;
    }

    public CarInfo(String openId, String carId, String name, boolean isCurrentCar) {
        this.openId = openId;
        this.carId = carId;
        this.name = name;
        this.isCurrentCar = isCurrentCar;
    }

    /**
     * 图片格式转换（File -> base64)。
     *
     * @param imagepath 文件路径
     */
    public static String convertFileToBase64(String imagepath) {
        // Remains null when createFromPath returns null. A path that yields no drawable therefore
        // gives null, while a thrown exception gives an empty string, so callers must handle both.
        String base64 = null;
        try {
            Drawable drawable = Drawable.createFromPath(imagepath);
            if (drawable != null) {
                // A drawable that is not a BitmapDrawable makes this cast throw
                // ClassCastException, which the catch below turns into an empty string.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output. The whole
                // bitmap is written into the in-memory stream before its bytes are taken.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bytes = bos.toByteArray();
                // Every 3 image bytes become 4 characters, so a 300-byte PNG yields 400
                // characters. Base64.DEFAULT also inserts line breaks, so the result after the
                // prefix can contain newlines.
                base64 = IMAGE_FILE_PREFIX + Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            // Any failure, including a decode or cast error, is only logged at debug level and
            // reported to the caller as an empty string.
            CarLinkLog.d("CarInfo",
                    "convertFileToBase64 exception: " + e);
            return "";
        }
        return base64;
    }

    public final String getBluetoothName() {
        return this.bluetoothName;
    }

    public final String getCarId() {
        return this.carId;
    }

    public final String getCompanyId() {
        return this.companyId;
    }

    public final String getControlType() {
        return this.controlType;
    }

    public final String getEngineNumber() {
        return this.engineNumber;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLicense() {
        return this.license;
    }

    public final String getName() {
        return this.name;
    }

    public final String getOpenId() {
        return this.openId;
    }

    public final String getPowerType() {
        return this.powerType;
    }

    public final String getTankCapacity() {
        return this.tankCapacity;
    }

    public final String getTypeCode() {
        return this.typeCode;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final String getVin() {
        return this.vin;
    }

    public final boolean isCurrentCar() {
        return this.isCurrentCar;
    }

    public final void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public final void setCarId(String carId) {
        this.carId = carId;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public final void setCurrentCar(boolean isCurrentCar) {
        this.isCurrentCar = isCurrentCar;
    }

    public final void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLicense(String license) {
        this.license = license;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOpenId(String openId) {
        this.openId = openId;
    }

    public final void setPowerType(String powerType) {
        this.powerType = powerType;
    }

    public final void setTankCapacity(String tankCapacity) {
        this.tankCapacity = tankCapacity;
    }

    public final void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Leaves out openId, companyId, controlType and isCurrentCar, so two cars that differ only in
     * those fields print the same text.
     */
    @Override
    public final String toString() {
        return "CarInfo{carId='" + carId + '\'' + ", name='" + name + '\'' + ", typeName='"
                + typeName + '\'' + ", image='" + image + '\'' + ", typeCode='" + typeCode + '\''
                + ", license='" + license + '\'' + ", vin='" + vin + '\'' + ", engineNumber='"
                + engineNumber + '\'' + ", tankCapacity='" + tankCapacity + '\''
                + ", bluetoothName='" + bluetoothName + '\'' + ", powerType='" + powerType + '\''
                + '}';
    }
}
