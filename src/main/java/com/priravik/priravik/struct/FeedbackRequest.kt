/*
 * Builds a Gson-serialized feedback payload, turning the like flag into "1"/"0" text and the key
 * set into one string.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class FeedbackRequest(id: Long, like: Boolean, keys: Set<String>?, comment: String?) {
    @SerializedName("comment")
    private var comment: String? = null
    @SerializedName("id")
    private var id: Long? = null
    @SerializedName("like")
    private var like: String? = null
    @SerializedName("keys")
    private var keys: String? = null

    init {
        this.id = id
        this.like = if (like) "1" else "0"
        // Null keys give "", and {"a","b"} gives "a, b".
        this.keys = keys?.joinToString() ?: ""
        this.comment = comment
    }
}
