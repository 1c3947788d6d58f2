/*
 * Minimal order reply shape holding an id, a first-order flag, a status lookup key and a list of
 * parameter errors, all filled by Jackson with unknown properties skipped.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderV1 {

    private String id;
    /**
     * Annotated so the isFirstOrder() getter doesn't rename the property to firstOrder.
     */
    @JsonProperty("isFirstOrder")
    private boolean isFirstOrder;
    /**
     * This type is the nested OrderV1.OrderStatus below, which shadows the top-level OrderStatus
     * within this class; likewise, Error here means the nested class, not java.lang.Error.
     */
    private OrderStatus orderStatus;
    private ArrayList<Error> error;

    public OrderV1() {

    }

    public String getId() {
        return id;
    }

    public boolean isFirstOrder() {
        return isFirstOrder;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public ArrayList<Error> getError() {
        return error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        private String param;
        private String msg;

        public Error() {
        }

        public String getParam() {
            return param;
        }

        public String getMsg() {
            return msg;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderStatus {

        private String lookupKey;

        public OrderStatus() {

        }

        public String getLookupKey() {
            return lookupKey;
        }
    }

}
