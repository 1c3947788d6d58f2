/*
 * Immutable record describing a published build by name, timestamp, version, link, build number
 * and branch, each set once by the annotated constructor. No id is passed to BaseObject, and null
 * fields are left out when it is serialized.
 */
package com.brademex.washiocore.objects.admin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class S3VersionObject extends BaseObject {
    /**
     * A boxed Integer, so a missing build stays null and is dropped from output instead of being
     * written as 0.
     */
    public final Integer build;
    public final String name, timestamp, version, link, branch;
    @JsonCreator
    public S3VersionObject(
            @JsonProperty("name") String name,
            @JsonProperty("timestamp") String timestamp,
            @JsonProperty("version") String version,
            @JsonProperty("link") String link,
            @JsonProperty("build") Integer build,
            @JsonProperty("branch") String branch) {
        this.name = name;
        this.timestamp = timestamp;
        this.version = version;
        this.link = link;
        this.build = build;
        this.branch = branch;
    }
}
