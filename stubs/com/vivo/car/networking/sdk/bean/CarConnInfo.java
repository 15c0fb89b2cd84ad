// Stand-in for a bean of the phone maker's car-link SDK, which no registry serves: how the car is reached over Wi-Fi, sent on as JSON.
package com.vivo.car.networking.sdk.bean;

public class CarConnInfo {
    private String ssid;
    private String password;
    private String ip;
    private int port;

    public CarConnInfo(String ssid, String password, String ip, int port) {
        this.ssid = ssid;
        this.password = password;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "CarConnInfo{ssid=" + ssid + ", ip=" + ip + ", port=" + port + "}";
    }
}
