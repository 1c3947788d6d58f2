/*
 * Convenience overloads for each HTTP verb, each forwarding to PromiseRequestBase.__methodRequest
 * through __request with null for any omitted query map, body or output class. A null output class
 * makes the returned promise resolve with the raw response text. With a class, the promise
 * resolves with an instance of that class, a List of it, or a JSON scalar. Callers receive a raw
 * Promise and must cast the done value themselves.
 */
package com.brademex.washiocore.network.base;

import java.util.HashMap;

import org.jdeferred.Promise;

/*
Static calls for making Promise requests.

1. method calls take url, queries, and json string and return
 - a Promise for the response.
 */
public class PromiseRequest
{
    /**
     * Binding T to outputClass keeps the element type for the list and object mapping done in the
     * base class.
     */
    private final static<T> Promise __request (Method method, String url,
											   HashMap<String, String> queries, 
											   String bodyContent,
											   Class<T> outputClass
                                               ) 
	{
        return PromiseRequestBase.__methodRequest(method, url, queries, bodyContent, outputClass);
    }
	
	/**
	 * The body is a JSON object string; the base class turns its top-level keys into Volley
	 * request params.
	 */
	public static Promise GET (String url, HashMap<String, String> queries, String bodyContent, Class outputClass) {
    	return __request(Method.GET, url, queries, bodyContent, outputClass);
	}
	public static Promise GET (String url, HashMap<String, String> queries, Class outputClass) {
    	return __request(Method.GET, url, queries, null, outputClass);
	}
    public static Promise GET (String url, Class outputClass) {
        return __request(Method.GET, url, null, null, outputClass);
    }
    /**
     * Without an output class, the promise resolves with the response body as a String, even when
     * it is not JSON.
     */
    public static Promise GET (String url) {
        return __request(Method.GET, url, null, null, null);
    }

    public static Promise POST (String url, HashMap<String, String> queries, String bodyContent, Class outputClass) {
    	return __request(Method.POST, url, queries, bodyContent, outputClass);
	}
    public static Promise POST (String url, HashMap<String, String> queries, Class outputClass) {
        return __request(Method.POST, url, queries, null, outputClass);
    }
    /**
     * POST(url, body) and POST(url, outputClass) are told apart only by the static type of the
     * second argument, so a bare null there would not compile as ambiguous.
     */
    public static Promise POST (String url, String bodyContent, Class outputClass) {
        return __request(Method.POST, url, null, bodyContent, outputClass);
    }
    public static Promise POST (String url, Class outputClass) {
        return __request(Method.POST, url, null, null, outputClass);
    }
    /**
     * Resolves with the raw response text, because no output class is given.
     */
    public static Promise POST (String url, String bodyContent) {
        return __request(Method.POST, url, null, bodyContent, null);
    }

    public static Promise PUT (String url, HashMap<String, String> queries, String bodyContent, Class outputClass) {
    	return __request(Method.PUT, url, queries, bodyContent, outputClass);
	}
    public static Promise PUT (String url, HashMap<String, String> queries, Class outputClass) {
        return __request(Method.PUT, url, queries, null, outputClass);
    }
    public static Promise PUT (String url, String bodyContent, Class outputClass) {
        return __request(Method.PUT, url, null, bodyContent, outputClass);
    }
    public static Promise PUT (String url, String bodyContent) {
        return __request(Method.PUT, url, null, bodyContent, null);
    }
    /**
     * Sends no query, body or output class, so success resolves with the raw response string.
     */
    public static Promise PUT (String url) {
        return __request(Method.PUT, url, null, null, null);
    }

    public static Promise DELETE (String url, HashMap<String, String> queries, String bodyContent, Class outputClass) {
    	return __request(Method.DELETE, url, queries, bodyContent, outputClass);
	}
    public static Promise DELETE (String url, HashMap<String, String> queries, Class outputClass) {
        return __request(Method.DELETE, url, queries, null, outputClass);
    }
    public static Promise DELETE (String url, String bodyContent, Class outputClass) {
        return __request(Method.DELETE, url, null, bodyContent, outputClass);
    }
    public static Promise DELETE (String url, String bodyContent) {
        return __request(Method.DELETE, url, null, bodyContent, null);
    }
	public static Promise DELETE (String url, Class outputClass) {
        return __request(Method.DELETE, url, null, null, outputClass);
    }
	/**
	 * Like PUT(url): the promise resolves with the unparsed response text.
	 */
	public static Promise DELETE (String url) {
        return __request(Method.DELETE, url, null, null, null);
    }
}
