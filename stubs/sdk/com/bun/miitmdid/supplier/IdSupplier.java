/** Stand-in for the MIIT device-id SDK's IdSupplier: the members DeviceIdSupplier implements. */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface IdSupplier {
    boolean b();

    boolean isSupported();

    void shutDown();

    void a(SupplierListener supplierListener);

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
