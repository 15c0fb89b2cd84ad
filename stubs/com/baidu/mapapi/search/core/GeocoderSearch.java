// Stand-in for the Baidu map SDK search (com.baidu.mapapi.search), which no public registry serves:
// the place lookup behind PoiSearch and SuggestionSearch, through the platform Geocoder.
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public final class GeocoderSearch {
    private GeocoderSearch() {
    }

    public static List<Address> findByName(Context context, String name, int max) throws IOException {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(name, max);
        }
        CompletableFuture<List<Address>> found = new CompletableFuture<>();
        geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.complete(addresses);
            }

            @Override
            public void onError(String message) {
                found.completeExceptionally(new IOException(message));
            }
        });
        try {
            return found.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
