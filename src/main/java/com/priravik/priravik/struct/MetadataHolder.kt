/*
 * Base giving subclasses a mutable extras map, null until something assigns it.
 */
package com.priravik.priravik.struct

abstract class MetadataHolder {
    var extras: MutableMap<String, Any?>? = null
}
