// Stand-in for the Baidu location SDK: the options of a LocationClient; those about the SDK's own service have nothing to act on here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public LocationMode locationMode = LocationMode.Hight_Accuracy;
    // Positions are reported as the platform gives them, whatever the coordinate type.
    public String coorType;
    // Milliseconds between reports; below 1000 there is one report per start().
    public int scanSpan;
    public boolean isOpenGps;
    public boolean isLocationNotify;
    public int wifiCacheTimeOut;
    boolean isNeedAddress;

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
