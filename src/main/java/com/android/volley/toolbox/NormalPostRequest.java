/*
 * Sends a form request, POST by default, whose body parameters come from the map given at
 * construction, and reads the reply as a JSONObject. Volley calls getParams to build the body and
 * parseNetworkResponse to turn the raw bytes into a result, then deliverResponse hands a
 * successful result to the listener.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post请求.
 */
public class NormalPostRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mMap;

    public NormalPostRequest(String url, Map<String, String> map,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        this(Method.POST, url, map, listener, errorListener);
    }

    public NormalPostRequest(int method, String url, Map<String, String> map,
                             Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        mMap = map;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is returned as stored, not copied, so changes to it before the request is sent
        // reach the body.
        return mMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // Decodes the body with the charset named in the Content-Type header; HttpHeaderParser
            // uses a default charset when the header names none.
            String jsonData = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so caching follows what the
            // server sent.
            result = Response.success(new JSONObject(jsonData),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become a ParseError, which Volley passes to the error listener
            // instead of calling deliverResponse.
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
