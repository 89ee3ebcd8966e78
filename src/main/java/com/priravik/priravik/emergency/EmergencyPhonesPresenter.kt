/*
 * Declares what the emergency-contacts screen asks of its presenter: add, edit and remove
 * contacts, confirmation answers, and the phone formatter.
 */
package com.priravik.priravik.emergency

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.EmergencyPhone

interface EmergencyPhonesPresenter {

    fun removePhone(emergencyPhone: EmergencyPhone)

    fun onRemoveConfirmed()

    fun onAddConfirmed()

    fun addPhone(name: String, phone: String)

    fun updatePhone(emergencyPhone: EmergencyPhone)

    fun getPhoneSource(): PhoneFormatter

}
