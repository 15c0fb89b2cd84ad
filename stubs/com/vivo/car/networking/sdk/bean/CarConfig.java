// Stand-in for a bean of the phone maker's car-link SDK, which no registry serves: the car screen that a connection brings.
package com.vivo.car.networking.sdk.bean;

import android.view.Surface;

public class CarConfig {
    private int width;
    private int height;
    private int density;
    private transient Surface surface;

    public CarConfig(int width, int height, int density, Surface surface) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.surface = surface;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDensity() {
        return density;
    }

    public Surface getSurface() {
        return surface;
    }
}
