/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): the supplier of the anonymous device ids. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();

    String getVAID();

    String getAAID();
}
