/*
 * Callbacks the emergency-phones presenter drives: city name, phone list with whether adding is
 * allowed, request results, loading flag, and confirming a deletion.
 */
package com.priravik.priravik.emergency

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.struct.SuccessMessageResponse

interface EmergencyPhonesView: ContextHolder {
    fun onPhoneDeleted(emergencyPhone: EmergencyPhone)
    fun showPhones(cars: List<EmergencyPhone>?, canAddNew: Boolean)
    fun showCityName(name: String?)
    fun showResult(response: SuccessMessageResponse?)
    fun setLoading(loading: Boolean)
}
