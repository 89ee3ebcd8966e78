// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a metadata value. Here a Variant holds
// a string or a long (none holds object keys); an empty one reads as 0 and "".
package com.carto.core;

public class Variant {
    private final Object value;

    public Variant() {
        value = null;
    }

    public Variant(String value) {
        this.value = value;
    }

    public Variant(long value) {
        this.value = value;
    }

    public boolean containsObjectKey(String key) {
        return false;
    }

    public Variant getObjectElement(String key) {
        return new Variant();
    }

    public long getLong() {
        return value instanceof Long ? (Long) value : 0L;
    }

    public String getString() {
        return value == null ? "" : value.toString();
    }
}
