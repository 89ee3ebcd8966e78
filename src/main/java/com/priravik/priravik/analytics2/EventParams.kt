/*
 * Turns orders, statuses, templates, tariffs and payment methods into small integer codes and
 * string params for analytics events. Most helpers return -1 when their input is missing. The
 * others return 0 or 1 for an absent or present feature. buildStatusParams gathers the
 * status-based codes into one map, leaving out any code that came back as -1. It also adds an "up"
 * flag when the upsell option list holds upOptionId.
 */
package com.priravik.priravik.analytics2

import android.text.TextUtils
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.AppUtils

object EventParams {

    /**
     * Option id looked up among the upsell ids; if it is found, buildStatusParams adds "up" = "1".
     */
    private var upOptionId = 274

    /**
     * Keeps only the text after the last dot, so "a.b.Card" gives "Card". With no dot, lastIndexOf
     * gives -1, the start becomes 0, and the whole string is returned.
     */
    fun stripPackagePrefix(rawPaymentType: String?): String? {
        if (rawPaymentType == null) {
            return null
        }
        return try {
            val prefixEnd = rawPaymentType.lastIndexOf(".") + 1
            rawPaymentType.substring(prefixEnd)
        } catch (e: Throwable) {
            rawPaymentType
        }
    }

    /**
     * Returns -1 for no method and 0 when the id is exactly 0. For a null or non-zero id it
     * returns 2 if the balance is positive and 1 otherwise, with a null balance counted as 0. For
     * example, id 5 with balance 10.0 gives 2.
     */
    fun paymentMethodType(method: PaymentMethod?): Int {
        if (method == null) {
            return -1
        }
        val methodId = method.id
        if (methodId == null || methodId != 0) {
            val balance = method.balance ?: 0.0
            return if (balance > 0.0) 2 else 1
        }
        return 0
    }

    /**
     * A null status makes every code -1 and the upsell list empty, so the map comes back empty.
     */
    fun buildStatusParams(order: Status?, tariff: Tariff?): Map<String, String> {
        val result = HashMap<String, String>()

        // takeUnless turns -1 into null, so the let block is skipped and the key is not added.
        statusCode(order).takeUnless { it == -1 }?.let {
            MapParams.withParam(result, "st", it.toString())
        }
        statusMethodCount(order).takeUnless { it == -1 }?.let {
            MapParams.withParam(result, "m", it.toString())
        }
        statusCommentState(order).takeUnless { it == -1 }?.let {
            MapParams.withParam(result, "com", it.toString())
        }
        statusOptionsState(order, tariff).takeUnless { it == -1 }?.let {
            MapParams.withParam(result, "op", it.toString())
        }
        if (upsellOptionIds(order, tariff).contains(upOptionId)) {
            MapParams.withParam(result, "up", "1")
        }

        return result
    }

    /** -1 = no order, 0 = order was canceled, 1 = otherwise */
    fun statusCode(order: Status?): Int = when {
        order == null -> -1
        order.isClosedCancel -> 0
        else -> 1
    }

    /**
     * Counts the template's route entries; -1 when the template or its route is null.
     */
    fun templateOptionCount(template: Template?): Int = template?.route?.size ?: -1

    fun statusMethodCount(order: Status?): Int = order?.routeEx?.size ?: -1

    /**
     * Collects the optionId of each service whose value is not blank; a null order or null
     * services list gives an empty list.
     */
    fun orderOptionIds(order: Order?): List<Int> {
        val ids = ArrayList<Int>()
        order?.services?.forEach { option ->
            val value = option.value
            if (value != null && value.isNotBlank()) {
                ids.add(option.optionId)
            }
        }
        return ids
    }

    /**
     * Picks the option source first. Then it merges those options with the order's filtered
     * services, and merges the result again with the same services. Only options with a non-blank
     * value in that final list give their ids.
     */
    fun upsellOptionIds(order: Status?, tariff: Tariff?): List<Int> {
        val ids = ArrayList<Int>()
        if (order != null) {
            val tariffOptions = if (tariff != null) {
                // For versionName "priravik", options come from the order's carrier instead of the
                // tariff's services.
                if ("priravik" != AppConfig.get().versionName) {
                    tariff.services
                } else {
                    selectCarrier(tariff, order.carrierId)?.options
                }
            } else {
                null
            }
            val merged1 = AppUtils.mergeOptionsFiltered(tariffOptions, order.getServicesFiltered(), true)
            if (merged1 != null) {
                val merged2 = AppUtils.mergeOptionsFiltered(merged1, order.getServicesFiltered(), true)
                merged2!!.forEach { option ->
                    val value = option.value
                    if (value != null && value.isNotBlank()) {
                        ids.add(option.optionId)
                    }
                }
            }
        }
        return ids
    }

    /**
     * Tries three choices in turn: the carrier matching carrierId (unless it is -1), then the
     * first one with isDefault == 1, then the first carrier. Each match is returned through
     * copy(). The result is null when the tariff or its carrier list is null or the list is empty.
     */
    private fun selectCarrier(tariff: Tariff?, carrierId: Int): Carrier? {
        var chosen: Carrier? = null
        val carriers = tariff?.carriers
        if (carrierId != -1 && carriers != null) {
            chosen = carriers.firstOrNull { it.carrierId == carrierId }?.copy()
        }
        if (chosen == null && carriers != null) {
            chosen = carriers.firstOrNull { it.isDefault == 1 }?.copy()
        }
        if (chosen == null && carriers != null) {
            chosen = carriers.firstOrNull()?.copy()
        }
        return chosen
    }

    /**
     * Uses only the first tariff of the order; -1 when there is none or its classId is null.
     */
    fun orderTariffId(order: Order?): Int {
        if (order == null) {
            return -1
        }
        val tariff = order.tariffs?.firstOrNull()
        return extractTariffId(tariff)
    }

    /**
     * The template is only checked for null; the id always comes from the tariff passed in.
     */
    fun templateTariffId(template: Template?, tariff: Tariff?): Int {
        if (template == null) {
            return -1
        }
        return extractTariffId(tariff)
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so whitespace-only remark text still counts
     * as 1.
     */
    fun orderCommentState(order: Order?): Int = when {
        order == null -> -1
        TextUtils.isEmpty(order.remarkText) -> 0
        else -> 1
    }

    fun templateCommentState(template: Template?): Int = when {
        template == null -> -1
        TextUtils.isEmpty(template.rem) -> 0
        else -> 1
    }

    fun statusCommentState(order: Status?): Int = when {
        order == null -> -1
        TextUtils.isEmpty(order.remText) -> 0
        else -> 1
    }

    /**
     * Unlike the template and status variants, this classifies the order's raw services without
     * merging them with tariff options.
     */
    fun orderOptionsState(order: Order?): Int {
        if (order == null) {
            return -1
        }
        val services: List<Option>? = order.services
        return classifyOptionsEmptiness(services)
    }

    /**
     * Returns -1 if either argument is null; otherwise it merges the tariff's services with the
     * template's and classifies the result.
     */
    fun templateOptionsState(template: Template?, tariff: Tariff?): Int {
        if (template == null || tariff == null) {
            return -1
        }
        val filteredServices = tariff.services
        val res = AppUtils.mergeOptionsFiltered(filteredServices, template.services, true)
        return classifyOptionsEmptiness(res)
    }

    /**
     * Same as the template variant, but the order side is the status's filtered services.
     */
    fun statusOptionsState(order: Status?, tariff: Tariff?): Int {
        if (order == null || tariff == null) {
            return -1
        }
        val filteredServices = tariff.services
        val filteredOrderServices = order.getServicesFiltered()
        val res = AppUtils.mergeOptionsFiltered(filteredServices, filteredOrderServices, true)
        return classifyOptionsEmptiness(res)
    }

    /** -1 = no list, 0 = no option has a value, 1 = some option has a value */
    private fun classifyOptionsEmptiness(options: List<Option>?): Int {
        // Stops at the first option with a non-blank value, so values [null, " ", "x"] give 1. An
        // empty list gives 0.
        if (options != null) {
            for (option in options) {
                val value = option.value
                val isBlank = value == null || value.isBlank()
                if (!isBlank) {
                    return 1
                }
            }
            return 0
        }
        return -1
    }

    private fun extractTariffId(tariff: Tariff?): Int {
        return tariff?.classId ?: -1
    }

    fun getUpOptionId(): Int = upOptionId
}
