/*
 * Gives BasicNameValuePair the name used for one url-encoded form field, which JsonPostClient
 * takes in a list.
 */
package com.evlalix.sketchcartoon;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

public class FormField extends BasicNameValuePair {
    public FormField(String name, String value) {
        super(name, value);
    }
}
