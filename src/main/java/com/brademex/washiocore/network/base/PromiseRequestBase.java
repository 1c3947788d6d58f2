/*
 * Builds a Volley StringRequest from a Method, URL, query map and optional JSON body, queues it,
 * and settles a jdeferred promise from the outcome. __methodRequest appends encoded queries
 * through __setupUrl and queues the request inside an AndroidDeferredManager task. The response
 * listener passes the text to __handleResponseResult, which maps the JSON onto the requested class
 * with the shared Jackson mapper. Failures reject that same deferred, with a message from
 * __prettyException or the original error. A login response stores its session cookie in
 * ConfigBase, and getHeaders sends it back on later requests.
 */
package com.brademex.washiocore.network.base;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.utils.WLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.AndroidDeferredObject;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Static calls that build, send and parse Promise requests.
 */
public class PromiseRequestBase
{
    /**
     * One shared mapper with the Joda module registered, so Joda date and time fields in the model
     * classes deserialize.
     */
    static final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());

    /**
     * Per-attempt timeout in milliseconds for DefaultRetryPolicy.
     */
    static final int TIMEOUT_20S = 20 * 1000;

    /**
     *  Queues a Volley request and converts the incoming JSON/JSONArray into the output class.
     *  Reject Error things:
     *     1. Request failed or url not reachable
     *     2. MalformedJSON
     *     3. Invalid JSONParsing
     *  A null/empty url returns a promise that is never settled.
     *
     * @param method
     * @param url
     * @param queries
     * @param bodyContent
     * @param outputClass
	 * @return
     */
    public final static <T> Promise __methodRequest (final Method method,
                                                     final String url,
                                                     final HashMap<String,String> queries,
                                                     final String bodyContent,
                                                     final Class<T> outputClass
                                                     )
    {
        //promise, deferred, android stuff. these will be called later. it's just passing it down for setups
        final Deferred dSetup = new DeferredObject<>();
        // d is the deferred that every later step resolves or rejects; p, taken from it, is what
        // callers receive.
        final AndroidDeferredObject d = new AndroidDeferredObject(dSetup.promise());
		final Promise p = d.promise();

		AndroidDeferredManager adm  = new AndroidDeferredManager();

		if (url == null || url.length() == 0) {
			return p;
		}

		final String urlFinal = __setupUrl(url, queries, d);
		// __setupUrl rejects d when query encoding fails, for example on a null value; returning
		// here keeps the request from being queued.
		if (d.isRejected()) {
			return p;
		}

        WLog.Debug("url: \n" + urlFinal);
        WLog.Debug("BODy: \n" + bodyContent);

        //MalformedJSON and Invalid JSONParsing are rejected from __handleResponseResult
		try {
        	// The Runnable only builds and queues the request. The listeners below settle d later,
        	// when Volley delivers the response or the error.
        	adm.when(new Runnable() {
				@Override
				public void run() {
					String result = "";

					try {
						// Every Method constant has a case, so the starting 0 is always replaced.
						int methodVolley = 0;
						switch (method) {
							case GET :
								methodVolley = Request.Method.GET;
								break;
							case POST :
								methodVolley = Request.Method.POST;
								break;
							case PUT :
								methodVolley = Request.Method.PUT;
								break;
							case DELETE:
								methodVolley = Request.Method.DELETE;
								break;
						}

						StringRequest stringRequest =
								new StringRequest(methodVolley, urlFinal,
										new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												Log.d(urlFinal,response);
												try {
													// Exceptions from JSON or Jackson mapping land in
													// the catch below and reject with the URL and body
													// attached.
													__handleResponseResult(response, outputClass, d);
                                                }
												catch (Exception e) {
                                                    d.reject(__prettyException(e, method, urlFinal, bodyContent, null));
												}
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												// The VolleyError is dropped, so the message carries
												// only the method, URL and body, with an empty error
												// part.
												d.reject(__prettyException(null, method, urlFinal, bodyContent, null));
											}
										}
								)
								{
									@Override
									protected Map<String, String> getParams() throws AuthFailureError {
										Map<String, String> params;

										// Flattens the JSON body into form params with getString,
										// so {"qty": 2} becomes qty="2". Nested values become
										// their JSON text. A body that is not a JSON object falls
										// back to Volley's default params.
										if (!TextUtils.isEmpty(bodyContent)) {
											try {
												params = new HashMap<>();
												JSONObject jsonObj = new JSONObject(bodyContent);
												Iterator<String> keys = jsonObj.keys();
												while (keys.hasNext()) {
													String key = keys.next();
													params.put(key, jsonObj.getString(key));
												}
											} catch ( JSONException e ) {
												params = super.getParams();
											}
										} else {
											params = super.getParams();
										}
										return params;
									}

									@Override
									protected Response<String> parseNetworkResponse(NetworkResponse response) {
										// keep the session cookie returned by the login call
										if (urlFinal.contains("user/login") && response.headers.containsKey("Set-Cookie") && response.headers.get("Set-Cookie").startsWith("washio-api")) {
											// The Set-Cookie value is cut at the first ';', so
											// "washio-api=abc; Path=/" is stored as
											// "washio-api=abc", ready to send back as a Cookie
											// header.
											String token = response.headers.get("Set-Cookie");
											int indexEnd = token.indexOf(';');
											if (indexEnd != -1) {
												token = token.substring(0, indexEnd);
											}
											ConfigBase.setWashioToken(token);
										}

										return super.parseNetworkResponse(response);
									}

									@Override
									public Map<String, String> getHeaders() throws AuthFailureError {
										Map<String, String> ret = super.getHeaders();

										String token = ConfigBase.washioToken();
										if (!TextUtils.isEmpty(token)) {
											// Volley's default headers map is the immutable empty
											// map, so it is swapped for a HashMap before the put.
											if (ret == null || ret.equals(Collections.emptyMap())) {
												ret = new HashMap<String, String>();
											}
											ret.put("Cookie", token);
										}

										return ret;
									}
								};

						//retry policy
						stringRequest.setRetryPolicy(
								new DefaultRetryPolicy(TIMEOUT_20S,
												method == Method.GET ? 3 : 0,
										DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
						);

						// The retry policy is set first. GET gets up to 3 retries with the timeout
						// growing by Volley's default backoff multiplier; other methods are sent
						// once.
						ConfigBase.getRequestQueue().add(stringRequest);
					}
					catch (Exception e) {
						Log.d(urlFinal,String.valueOf(e.getMessage()));
                        // result is still the empty string here, so the message shows no response
                        // body.
                        d.reject(__prettyException(e, method, urlFinal, bodyContent, result));
					}
				}
			})
					.fail(new FailCallback<Throwable>() {
						@Override
						public void onFail(Throwable error) {
							// Errors thrown from the background task are forwarded unchanged to
							// the caller's promise.
							d.reject(error);
						}
					});
		}
		catch (Exception e) {
			d.reject(e);
		}

		// On a non-Android JVM, such as in local tests, the call blocks until p settles, so
		// callers get a finished promise. On Android it returns at once.
		if (!System.getProperty("java.runtime.name").equalsIgnoreCase("Android Runtime")) {
			try {
				p.waitSafely();
			}
			catch (Exception e) {
				d.reject(e);
			}
		}

        return p;
    }

    /**
     * Settles d by the shape of the text. With no output class, the raw string. A JSON object is
     * mapped after unwrapping. A top-level JSON array becomes a List of outputClass. Any other
     * text throws, and the caller turns that into a rejection.
     */
    private final static <T> void __handleResponseResult (String result,
                                                          Class<T> outputClass,
                                                          Deferred d) throws Exception
    {
        if (outputClass == null) {
            d.resolve(result);
        }
        else if (__stringIsJSONObject(result)) {
            JSONObject jsonRoot = new JSONObject(result);

            final Object json;
            // Single-key objects are unwrapped, so {"orders":[...]} yields the array and
            // {"count":3} yields 3. An object with two or more keys is mapped as a whole.
            if (jsonRoot.length() == 1) {
                json = jsonRoot.get(jsonRoot.keys().next());
            }
            else {
                json = jsonRoot;
            }

            // org.json returns its shared NULL sentinel for a JSON null, so the identity test
            // below matches {"x": null} and resolves with that sentinel.
            final Object nullCompare = (new JSONObject("{ \"obj\": null }")).get("obj");

            if (json instanceof JSONArray) {
                List<T> list = listFromObjectJson(json, outputClass);
                d.resolve(list);
            }
            else if (json instanceof JSONObject) {
                T output = mapper.readValue(json.toString(), outputClass);
                d.resolve(output);
            }
            else if (json instanceof String) {
                d.resolve(json);
            }
            else if (json instanceof Number) {
                d.resolve(json);
            }
            else if (json instanceof Boolean) {
                d.resolve(json);
            }
			else if (json == nullCompare) {
				d.resolve(json);
			}
            else {
                // The helper always throws a JSONException with an empty msg, giving "Malformed
                // JSON. : " followed by the response.
                __malformedJsonException("", result);
            }
        }
        else if (__stringIsJSONArray(result)) {
            // The JSON array is tested only after the object test fails, because the two parses
            // exclude each other.
            List<T> list = listFromObjectJson(result, outputClass);
            d.resolve(list);
        }
        else {
            throw new Exception("Invalid response. Not a JSON Object/Array");
        }
    }

    private final static String __setupUrl (String url,
                                            HashMap<String,String> queries,
                                            AndroidDeferredObject d)
    {
        try {
            if (queries != null && !queries.isEmpty()) {
                // For example, {"from":"a b"} appends "?from=a+b". An empty or null map leaves the
                // URL unchanged.
                url += __createQueryString(queries);
            }
        }
        catch (Exception e) {
            d.reject(e);
        }

        return url;
    }

    private final static String __createQueryString (HashMap<String,String> queries) throws Exception
    {
        String result = "?";

        for (Map.Entry<String, String> entry : queries.entrySet()) {
            result += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&";
        }

        // Drops the trailing '&' left by the loop. Map iteration order sets the order of the
        // parameters.
        return result.substring(0, result.length()-1);
    }

    /**
     * True exactly when org.json can parse the whole string as an array; any parse error means
     * false.
     */
    private final static Boolean __stringIsJSONArray (String result)
    {
        Boolean r = false;
        //check if it's JSON!
        try {
            JSONArray root = new JSONArray(result);
            r = true;
        }
        catch (Exception e) {}

        return r;
    }

    private final static Boolean __stringIsJSONObject (String result)
    {
        Boolean r = false;
        //check if it's JSON!
        try {
            JSONObject root = new JSONObject(result);
            r = true;
        }
        catch (Exception e) {}

        return r;
    }

    /**
     * Builds a four-line message (error text, method and URL, request body, result). A null e
     * gives an empty error part, and a null result prints "null".
     */
    private final static Exception __prettyException (Exception e, Method method, String url, String bodyContent, String result)
    {
        return new Exception("Error: "           + ( e == null ? "" : e.getMessage()       ) + "\n" +
                             "URL("+method.toString()+"): "      + url                        + "\n" +
                             "ReqBody: "         + ( bodyContent == null ? "" : bodyContent) + "\n" +
                             "Result: "          + result                                     );
    }

    /**
     * Serializes json back to text and reads it as a List of clazz via a Jackson collection type.
     * For example, "[{...},{...}]" with Order.class yields a List of two Orders.
     */
    public static final <T> List<T> listFromObjectJson (Object json, Class<T> clazz) throws IOException, JSONException {
        String jsonArray = json.toString();
        TypeFactory t = TypeFactory.defaultInstance();
        List<T> list = mapper.readValue(jsonArray,
				t.constructCollectionType(List.class, clazz));

        return list;
    }

    private final static String __malformedJsonException (String msg, String result) throws JSONException
    {
        String s = "Malformed JSON. "+msg+": " + result;
        JSONException e = new JSONException(s);
        throw e;
    }
}
