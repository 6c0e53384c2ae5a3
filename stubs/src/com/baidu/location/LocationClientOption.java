// Stand-in for the location SDK (not served by any registry): only the scan span and the address flag take effect.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {}
    public void setCoorType(String coorType) {}
    public void setScanSpan(int millis) { scanSpan = millis; }
    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
}
