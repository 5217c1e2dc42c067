package com.sy.adsdk.api;

/** A location fix: latitude, longitude, its time and where it came from. */
public class SYLocation {
    private double latitude;
    private double longitude;
    private long locationTime;
    private int provider;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getLocationTime() { return locationTime; }
    public void setLocationTime(long locationTime) { this.locationTime = locationTime; }
    public int getProvider() { return provider; }
    public void setProvider(int provider) { this.provider = provider; }
}
