/* Stand-in for the MSA device-id SDK (com.bun.miitmdid): the supplier of a device that gives no ids. */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    public boolean isSupported() {
        return false;
    }

    public boolean isLimited() {
        return false;
    }

    public boolean isSupportRequestOAIDPermission() {
        return false;
    }

    public String getOAID() {
        return "";
    }

    public String getVAID() {
        return "";
    }

    public String getAAID() {
        return "";
    }
}
