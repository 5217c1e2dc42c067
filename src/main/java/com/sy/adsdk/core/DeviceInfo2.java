/*
 * Plain mutable holder for device and network attributes. Its toString writes out every field in a
 * fixed order for logging.
 */
package com.sy.adsdk.core;

import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo2 {
    public String updateMark;
    public DeviceDetail detail;
    public String fmark2Me;
    public String fmark4Me;
    public String ip;
    public String ua;
    public int os;
    public String osv;
    public int deviceType;
    public int sw;
    public int sh;
    public int dpi;
    public int ppi;
    public int connType;
    public int carrier;
    public String brand;
    public String model;
    public String m0r;
    public String m0e;
    public String m1r;
    public String m1e;
    public String m2r;
    public String m2e;
    public String m3r;
    public String m3e;
    public String m4r;
    public String m4e;
    public String m5r;
    public String m6r;
    public String bootMark;
    /**
     * m5rs is the only field given an initial value. It starts as an empty list, so toString
     * prints [] rather than null, while the unset string fields print null.
     */
    public List<Mac5Entry> m5rs = new ArrayList<>();

    @Override
    public String toString() {
        // Labels mostly match field names, but fmark2Me and fmark4Me are printed as fmark2me and
        // fmark4me, and the whole object is labelled Device. detail is rendered through its own
        // toString.
        return "Device{ip=" + this.ip + ", ua=" + this.ua + ", os=" + this.os + ", osv=" + this.osv + ", deviceType=" + this.deviceType + ", sw=" + this.sw + ", sh=" + this.sh + ", dpi=" + this.dpi + ", ppi=" + this.ppi + ", connType=" + this.connType + ", carrier=" + this.carrier + ", brand=" + this.brand + ", model=" + this.model + ", m0r=" + this.m0r + ", m0e=" + this.m0e + ", m1r=" + this.m1r + ", m1e=" + this.m1e + ", m2r=" + this.m2r + ", m2e=" + this.m2e + ", m3r=" + this.m3r + ", m3e=" + this.m3e + ", m4r=" + this.m4r + ", m4e=" + this.m4e + ", m5r=" + this.m5r + ", m6r=" + this.m6r + ", bootMark=" + this.bootMark + ", updateMark=" + this.updateMark + ", detail=" + this.detail + ", m5rs=" + this.m5rs + ", fmark2me=" + this.fmark2Me + ", fmark4me=" + this.fmark4Me + "}";
    }
}
