/*
 * Request body describing an app installation: the app type and version plus the operating system
 * and the device model, id and type, all strings filled by Jackson from named JSON properties.
 */
package com.brademex.washiocore.objects.creators;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

/**
 * Any null value is left out of the serialized body, so only the details that were supplied are
 * sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserInstallationCreator extends BaseObject {
    public final String appType;
    public final String appVersion;
    public final String os;
    public final String deviceModel;
    /**
     * Values are copied straight from the JSON, without trimming, case changes or format checks.
     */
    public final String deviceId;
    public final String deviceType;
    
    @JsonCreator
    public UserInstallationCreator(@JsonProperty("appType") String appType,
                             @JsonProperty("appVersion") String appVersion,
                             @JsonProperty("os") String os,
                             @JsonProperty("deviceModel") String deviceModel,
                             @JsonProperty("deviceId") String deviceId,
                             @JsonProperty("deviceType") String deviceType) {
        this.appType = appType;
        this.appVersion = appVersion;
        this.os = os;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
