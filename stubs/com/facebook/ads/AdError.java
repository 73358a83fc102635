// Stand-in for Facebook Audience Network: there is no ad service here, so no ad is ever filled.
package com.facebook.ads;

public class AdError {
}
