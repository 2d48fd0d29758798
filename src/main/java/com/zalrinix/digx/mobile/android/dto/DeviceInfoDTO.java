package com.zalrinix.digx.mobile.android.dto;

/** The device description posted, as JSON, to the server's client verification. */
public class DeviceInfoDTO {
    public String deviceId;
    public String osType;
    public String osVersion;
    public String manufacturer;
    public String model;
    public String appId;
    public String appVersion;
}
