/*
 * Joins the name and value with spaces. A trailing space remains when the currency is omitted, as
 * in "Seats 2 ".
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.Option

internal fun OrderPresenterImpl.optionLabel(option: Option): CharSequence = buildString {
  append(option.name)
  append(" ")
  append(option.value)
  append(" ")
  if (option.isShowCurrency) append(getCurrency())
}
