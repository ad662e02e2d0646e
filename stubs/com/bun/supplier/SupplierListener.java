package com.bun.supplier;

/**
 * Stand-in for the device-id service's (MSA OAID SDK) callback that hands over the id supplier.
 */
public interface SupplierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
