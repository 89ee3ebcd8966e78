/*
 * Marks the view side of the tariffs presenter, adding nothing to ContextHolder.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.base.ContextHolder

interface TariffsView : ContextHolder
