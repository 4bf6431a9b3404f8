/*
 * No decoding happens here; the getter returns the encoded text exactly as received.
 */
package com.jaltano.bnsmallsdk.small.entity;

/**
 * 服务器时间，RC4加密后Base64
 */
public class ServiceTimeEntity {

    private String service_time;

    public String getService_time() {
        return service_time;
    }
}
