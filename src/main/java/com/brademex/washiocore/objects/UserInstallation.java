/*
 * Immutable record of one app installation: app type and version, operating system, and device
 * model, id and type, plus the id given to BaseObject. Jackson builds it through the annotated
 * constructor, skips unknown fields and leaves null fields out when writing. Each field is public
 * and final, so it is read directly and set only once.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class UserInstallation extends BaseObject {
    public final String appType;
    public final String appVersion;
    public final String os;
    public final String deviceModel;
    public final String deviceId;
    public final String deviceType;

    @JsonCreator
    public UserInstallation(@JsonProperty("id") Integer id,
                            @JsonProperty("appType") String appType,
                            @JsonProperty("appVersion") String appVersion,
                            @JsonProperty("os") String os,
                            @JsonProperty("deviceModel") String deviceModel,
                            @JsonProperty("deviceId") String deviceId,
                            @JsonProperty("deviceType") String deviceType) {
        super(id);
        this.appType = appType;
        this.appVersion = appVersion;
        this.os = os;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
