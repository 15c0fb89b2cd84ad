/*
 * Static registry of the GATT service profiles the connector can use, filled once in a static
 * block. BluetoothConnector asks it whether a discovered service UUID is known and which role
 * flags a characteristic has within that service. Both lookups scan the profiles by service UUID,
 * not by map key.
 */
package cn.valsaro.libraries.bluetooth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceRegistry {
    /**
     * Keys are only labels; lookups go by each profile's service UUID.
     */
    private static HashMap<String, ServiceProfile> profiles = new HashMap<String, ServiceProfile>();

    static {
        // Three profiles. One serial-style service has a single characteristic registered as
        // notify, so it is used for both writing and receiving. Another has separate read and
        // write characteristics, and the last has only a write characteristic.
        ServiceProfile serialpp = new ServiceProfile();
        serialpp.setServiceUuid("0000ffe0-0000-1000-8000-00805f9b34fb");
        serialpp.addCharacteristic("characteristic.notify","0000ffe1-0000-1000-8000-00805f9b34fb");
        profiles.put("HMSoft", serialpp);

        ServiceProfile nordic = new ServiceProfile();
        nordic.setServiceUuid("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        nordic.addCharacteristic("characteristic.read","6e400003-b5a3-f393-e0a9-e50e24dcca9e");
        nordic.addCharacteristic("characteristic.write","6e400002-b5a3-f393-e0a9-e50e24dcca9e");
        profiles.put("NORDIC", nordic);

        ServiceProfile mi_bracelet=new ServiceProfile();
        mi_bracelet.setServiceUuid("00001802-0000-1000-8000-00805f9b34fb");
        mi_bracelet.addCharacteristic("characteristic.write","00002a06-0000-1000-8000-00805f9b34fb");
        profiles.put("MI_BRACELET", mi_bracelet);
    }

    /**
     * Returns the flags from the first profile whose service UUID matches, or 0 when none does.
     * Each service UUID here belongs to one profile, so map order does not change the result.
     */
    public static int getCharacteristicFlags(String service_uuid, String characteristic_uuid) {
        Iterator<Map.Entry<String, ServiceProfile>> it = profiles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ServiceProfile> profile_entry = it.next();
            ServiceProfile profile = profile_entry.getValue();
            if (profile.matchesService(service_uuid)) {
                return profile.getCharacteristicFlags(characteristic_uuid);
            }
        }
        return 0;
    }

    /**
     * Case-insensitive, since matchesService uses equalsIgnoreCase.
     */
    public static boolean isKnownService(String service_uuid) {
        Iterator<Map.Entry<String, ServiceProfile>> it = profiles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ServiceProfile> profile_entry = it.next();
            ServiceProfile profile = profile_entry.getValue();
            if (profile.matchesService(service_uuid)) return true;
        }
        return false;
    }
}
