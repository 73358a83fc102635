/*
 * Sends one form POST and parses the whole response body as one JSON object. The call blocks until
 * the answer has arrived, so it belongs on a worker thread rather than the main thread.
 */
package com.evlalix.sketchcartoon;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

public class JsonPostClient {
    /** Posts the fields url-encoded to url and returns the answer parsed as JSON. */
    public JSONObject requestJson(String url, List<FormField> fields) throws IOException, JSONException {
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(new UrlEncodedFormEntity(fields));
        // The status code is never read: any answer, error pages included, goes to the JSONObject
        // parser, which throws JSONException when the body is not a single JSON object.
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity()));
    }
}
