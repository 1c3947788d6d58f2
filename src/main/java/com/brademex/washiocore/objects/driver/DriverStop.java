/*
 * Immutable JSON-bound record of one stop on a driver's route: its timing figures, its place in
 * the route, the linked order, shift, stop type and status. Jackson calls the @JsonCreator
 * constructor, which passes the id up to BaseObject. It then wraps the incoming java.util.Date in
 * a Joda DateTime and stores the other values as received. The class is Serializable for use with
 * Java serialization, and NON_NULL drops null reference fields from output.
 */
package com.brademex.washiocore.objects.driver;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brademex.washiocore.objects.BaseObject;
import com.brademex.washiocore.objects.Order;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DriverStop extends BaseObject implements Serializable {

    /**
     * arrivalTime, departureTime and startTime stay raw strings, and no parsing or format check
     * happens here.
     */
    public final String arrivalTime;

    public final DateTime date;

    public final String departureTime;

    /**
     * The double fields are primitives, so Jackson reads a missing key as 0.0. A zero duration,
     * idleTime or lateness therefore cannot be told apart from an absent value.
     */
    public final double duration;

    public final double idleTime;

    public final double lateness;

    /**
     * order of the stops
     */
    public final int ordinalPosition;

    public final String startTime;

    public final double travelTime;

    public final Order order;

    public final String shift;

    public final DriverStopType driverStopType;

    public final String driverStopStatus;

    @JsonCreator
    public DriverStop(
            @JsonProperty("id") int id,
            @JsonProperty("arrivalTime") String arrivalTime,
            @JsonProperty("date") Date date,
            @JsonProperty("departureTime") String departureTime,
            @JsonProperty("duration") double duration,
            @JsonProperty("idleTime") double idleTime,
            @JsonProperty("lateness") double lateness,
            @JsonProperty("ordinalPosition") int ordinalPosition,
            @JsonProperty("startTime") String startTime,
            @JsonProperty("travelTime") double travelTime,
            @JsonProperty("order") Order order,
            @JsonProperty("shift") String shift,
            @JsonProperty("driverStopType") DriverStopType driverStopType,
            @JsonProperty("driverStopStatus") String driverStopStatus) {

        // The id goes to BaseObject first, as Java requires the super call before any field is
        // set.
        super(id);

        this.arrivalTime = arrivalTime;
        // Joda treats a null instant as the current moment. When the JSON has no date, this field
        // holds the time of construction rather than null, in the default time zone.
        this.date = new DateTime(date);
        this.departureTime = departureTime;
        this.duration = duration;
        this.idleTime = idleTime;
        this.lateness = lateness;
        this.ordinalPosition = ordinalPosition;
        this.startTime = startTime;
        this.travelTime = travelTime;
        this.order = order;
        this.shift = shift;
        this.driverStopType = driverStopType;
        this.driverStopStatus = driverStopStatus;
    }
}
