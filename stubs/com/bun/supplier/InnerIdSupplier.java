package com.bun.supplier;

/**
 * Stand-in for the device-id service's (MSA OAID SDK) vendor supplier: delivers itself to a
 * listener and can be shut down.
 */
public interface InnerIdSupplier extends IdSupplier {
    void a(SupplierListener listener);

    void shutDown();

    String getUDID();

    boolean a();
}
