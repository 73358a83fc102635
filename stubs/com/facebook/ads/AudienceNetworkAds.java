// Stand-in for Facebook Audience Network: there is no ad service here, so no ad is ever filled.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here, while the real call initializes the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }
}
