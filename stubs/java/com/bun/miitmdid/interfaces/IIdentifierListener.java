// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: told whether the device
// supports the identifiers, and given them.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
