/*
 * Describes one GATT service: its UUID and a map from role names to characteristic UUIDs.
 * ServiceRegistry queries it to turn a characteristic UUID into property flag bits.
 */
package cn.valsaro.libraries.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceProfile {
    private String serviceUuid;
    /**
     * Keys are role names such as characteristic.read and values are UUIDs. Adding a role again
     * replaces its UUID, so each role holds one characteristic. The map stays null until the first
     * addCharacteristic.
     */
    private HashMap<String, String> characteristics = null;

    public void setServiceUuid(String uuid) {
        serviceUuid = uuid;
    }
    public void addCharacteristic(String type, String value) {
        if (characteristics == null)
            characteristics = new HashMap<String, String>();
        characteristics.put(type, value);
    }
    /**
     * Case-insensitive match; false while no service UUID is set.
     */
    public boolean matchesService(String uuid) {
        if (serviceUuid == null) return false;
        return serviceUuid.equalsIgnoreCase(uuid);
    }
    /**
     * Builds the mask by scanning every role. Example: a UUID registered only under
     * characteristic.notify returns PROPERTY_NOTIFY, and a profile with no characteristics returns
     * 0.
     */
    public int getCharacteristicFlags(String uuid) {
        if (characteristics == null) return 0;

        int rc = 0;
        Iterator<Map.Entry<String, String>> it = characteristics.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> char_entry = it.next();
            // Every entry whose UUID matches adds its role's flag, so a UUID listed under two roles
            // yields both. Unknown UUIDs give 0.
            if (char_entry.getValue().equalsIgnoreCase(uuid)) {
                String charType = char_entry.getKey();
                if (charType.equals("characteristic.read")) rc |= BluetoothGattCharacteristic.PROPERTY_READ;
                if (charType.equals("characteristic.write")) rc |= BluetoothGattCharacteristic.PROPERTY_WRITE;
                if (charType.equals("characteristic.notify")) rc |= BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                if (charType.equals("characteristic.indication")) rc |= BluetoothGattCharacteristic.PROPERTY_INDICATE;
            }
        }
        return rc;
    }
}
