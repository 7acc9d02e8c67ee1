// Stand-in for the Baidu location SDK: a position of the platform's LocationManager, with its address when one was asked for.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final Location location;
    private final Address address;
    private final int locType;

    BDLocation(Location location, Address address, int locType) {
        this.location = location;
        this.address = address;
        this.locType = locType;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }
}
