// Stand-in for the Places API (a server): a place that the place picker answered with.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class Place implements Serializable {

    private final String name, address, phoneNumber;
    private final LatLng latLng;

    public Place(String name, String address, String phoneNumber, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
