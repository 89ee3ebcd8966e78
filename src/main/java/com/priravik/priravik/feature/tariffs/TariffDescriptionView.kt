/*
 * View contract that takes a description string, possibly null, and also extends ContextHolder.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.base.ContextHolder

interface TariffDescriptionView: ContextHolder{

    fun showDescription(description: String?)

}
