/** Stand-in for the Facebook Audience Network SDK's AdSize: banner sizes. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
