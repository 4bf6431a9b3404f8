/*
 * Implements IdSupplier entirely through native methods, leaving Java to hold a Context and four
 * identifier strings; callers read identifiers through the four getters and pass a
 * SupplierListener to a.
 */
package com.bun.miitmdid.supplier.impl;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

// The supplier logic is implemented in native code; this class only holds its state.
public class DeviceIdSupplier implements IdSupplier {
    private Context context;
    /**
     * Identifier fields start as empty strings, not null, and no Java code here reassigns them.
     */
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";
    private String udid = "";

    public DeviceIdSupplier(Context context) {
        this.context = context;
    }

    /**
     * Each static native takes the supplier instance as its first argument.
     */
    static native Context access$4100(DeviceIdSupplier supplier);

    static native String access$6100(DeviceIdSupplier supplier, String value);

    static native String access$6500(DeviceIdSupplier supplier);

    @Override
    public native boolean b();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();

    @Override
    public native String getUDID();
}
