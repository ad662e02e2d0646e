package com.bun.supplier;

/**
 * Stand-in for the device-id service's (MSA OAID SDK) id supplier: the ids a device offers.
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getAAID();

    String getVAID();
}
