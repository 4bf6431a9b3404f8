/** Stand-in for the MIIT device-id SDK's SupplierListener: told when the ids are ready. */
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.IdSupplier;

public interface SupplierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
