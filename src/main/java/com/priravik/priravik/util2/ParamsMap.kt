/*
 * Builds a MetadataHolder whose extras hold an insertion-ordered copy of a given map.
 */
package com.priravik.priravik.util2

import com.priravik.priravik.struct.MetadataHolder

class ParamsMap : MetadataHolder {

    constructor(p: Map<String, Any?>) : super() {
        extras = LinkedHashMap()
        extras?.putAll(p)
    }
}
