/*
 * Contract for a selectable payment entry with options, selection state, extra metadata and
 * display texts.
 */
package com.priravik.priravik.struct

interface PaymentSelection {
    val isEnabled: Boolean
    val options: List<Option>?
    val code: String?
    val isSelected: Boolean
    val extras: MetadataHolder?
    val selectedIndexes: List<Int>?

    fun setSelectedOption(code: String?)

    val title: String?
    val subtitle: String?
}
