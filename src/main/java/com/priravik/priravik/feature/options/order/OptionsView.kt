/*
 * The view contract for the options sheet, adding nothing beyond ContextHolder.
 */
package com.priravik.priravik.feature.options.order

import com.priravik.priravik.base.ContextHolder

interface OptionsView : ContextHolder
