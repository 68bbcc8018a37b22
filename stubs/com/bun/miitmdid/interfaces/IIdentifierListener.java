// Stand-in for the MSA OAID SDK's IIdentifierListener (vendor aar, not served): receives the ids
// once the identifier service has answered.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
