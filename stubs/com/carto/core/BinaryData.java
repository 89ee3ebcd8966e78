// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a block of bytes.
package com.carto.core;

public class BinaryData {
    private final byte[] data;

    public BinaryData(byte[] data) {
        this.data = data;
    }
}
