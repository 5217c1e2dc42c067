// Stand-in for the MSA OAID SDK's id supplier: the OAID it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
