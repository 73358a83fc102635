/*
 * Initializes the Audience Network and Google Mobile Ads SDKs once at process start, before any
 * activity requests ads, with multidex support inherited from its base class.
 */
package com.evlalix.sketchcartoon;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.photoarteffect.photocartooneditor.R;

public class EvlalixAppication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, getString(R.string.ads_id));
    }
}
