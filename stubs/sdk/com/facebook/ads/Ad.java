package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK's Ad: the ad handed to listeners. */
public interface Ad {
}
