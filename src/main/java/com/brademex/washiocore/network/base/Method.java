/*
 * HTTP verbs for the request helpers; toString gives each constant's own name, which appears in
 * error messages.
 */
package com.brademex.washiocore.network.base;

public enum Method {
    GET, POST, PUT, DELETE ;

    public String toString() {
        String cmd;
        switch (this) {
            case POST   : cmd = "POST"; break;
            case PUT    : cmd = "PUT"; break;
            case DELETE : cmd = "DELETE"; break;
            default     : cmd = "GET"; break;
        }
        return cmd;
    }
}
