// Stand-in for the MSA OAID SDK's IdSupplier (vendor aar, not served): the ids the device's
// identifier service answered.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isLimited();

    String getOAID();
}
