/*
 * Stores and reads the delivery comment, its hint and the option list under fixed Bundle keys. The
 * fragment builds its arguments with the put methods, and the getters read those arguments and the
 * presenter's result bundle, which uses the same keys.
 */
package com.priravik.priravik.delivery.options

import android.os.Bundle
import com.priravik.priravik.struct.Option

object DeliveryOptionsArguments {

	/**
	 * Falls back to an empty string when the bundle or key is absent, so callers never get null.
	 */
	fun getComment(bundle: Bundle?): String {
		return bundle?.getString("extraComment") ?: ""
	}

	fun getCommentHint(bundle: Bundle?): String {
		return bundle?.getString("extraCommentHint") ?: ""
	}

	/**
	 * Copies the stored list into a new mutable list, or gives an empty list when nothing was
	 * stored.
	 */
	fun getOptions(bundle: Bundle?): MutableList<Option> {
		return bundle?.getParcelableArrayList<Option>("extraOptions")?.toMutableList() ?: mutableListOf()
	}

	/**
	 * Null input or bundle is skipped, leaving the key absent so the getters return their
	 * defaults.
	 */
	fun putComment(comment: String?, bundle: Bundle?) {
		if (bundle != null && comment != null) {
			bundle.putString("extraComment", comment)
		}
	}

	fun putCommentHint(commentHint: String?, bundle: Bundle?) {
		if (bundle != null && commentHint != null) {
			bundle.putString("extraCommentHint", commentHint)
		}
	}

	fun putOptions(options: Collection<Option>?, bundle: Bundle?) {
		if (bundle != null && options != null) {
			bundle.putParcelableArrayList("extraOptions", ArrayList(options))
		}
	}

}
