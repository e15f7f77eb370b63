/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): told which ids the device supplies. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
