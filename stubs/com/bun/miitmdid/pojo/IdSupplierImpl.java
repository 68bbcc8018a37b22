// Stand-in for the MSA OAID SDK's IdSupplierImpl (vendor aar, not served): a plain holder of the
// answered ids; the no-arg form holds none.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final String oaid;
    private final boolean limited;

    public IdSupplierImpl() {
        this(null, false);
    }

    public IdSupplierImpl(String oaid, boolean limited) {
        this.oaid = oaid;
        this.limited = limited;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
