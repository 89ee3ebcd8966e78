/*
 * An abstraction the options sheet uses to obtain its phone number formatter.
 */
package com.priravik.priravik.feature.options.order

import com.priravik.priravik.feature.phones.PhoneFormatter

interface PhoneSourceProvider {
    fun getPhones(): PhoneFormatter
}
