// Stand-in for the Baidu map SDK: a marker on a BaiduMap.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final MarkerOptions.MarkerAnimateType animateType;
    private final Bundle extraInfo;

    Marker(LatLng position, BitmapDescriptor icon, MarkerOptions.MarkerAnimateType animateType, Bundle extraInfo) {
        this.position = position;
        this.icon = icon;
        this.animateType = animateType;
        this.extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions.MarkerAnimateType getAnimateType() {
        return animateType;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
