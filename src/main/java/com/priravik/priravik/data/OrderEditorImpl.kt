/*
 * Holds one Order and applies every edit to it in place; getOrder returns that same instance, so
 * callers see later edits. Route edits call corrects afterwards so the slot count follows the
 * first tariff's routeMeta: padded to its point count, plus one trailing empty slot while the
 * route is under maxPoints and has no empty slot. setTariffs runs corrects in preset mode, which
 * can also trim an over-long route. The option getters scan order.options and build a fresh list
 * on each read.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff

/**
 * Реализация интерфейса `OrderEditor`.
 * Содержит логику управления заказом: маршрут, тариф, опции, оплата и т.д.
 */
class OrderEditorImpl : OrderEditor {

    /**
     * Shared with every caller of getOrder, so edits here change their view too.
     */
    private val order = Order()

    override fun getOrder(): Order = order

    /**
     * Two empty slots are the route size used when no tariff gives a point list.
     */
    private fun addEmptyPlace() {
        order.routePoints.add(null)
        order.routePoints.add(null)
    }

    /**
     * Without a tariff the route is left untouched. Example: points size 2 and maxPoints 4, route
     * [A, B] has no null, so one null is appended to give [A, B, null]; route [A, null] already
     * has an empty slot, so nothing is added.
     */
    private fun corrects(preset: Boolean) {
        val tariff = order.tariffs?.firstOrNull() ?: return

        // A missing maxPoints means no upper bound.
        val maxPoints = tariff.routeMeta?.maxPoints ?: Integer.MAX_VALUE
        val v = tariff.routeMeta?.points?.size ?: 2
        // Preset mode keeps the first v points, then, if maxPoints exceeds v, the points from v up
        // to but excluding the last, reversed. Example: v 2, maxPoints 3, route [A, B, C, D] gives
        // [A, B] plus [C], that is [A, B, C].
        if (preset && order.routePoints.size > maxPoints) {
            val list = order.routePoints.subList(0, v).toMutableList()
            if (maxPoints > v) {
                val ex = order.routePoints.subList(v, order.routePoints.lastIndex).reversed()
                    .toMutableList()
                list.addAll(ex)
            }
            order.routePoints = list as ArrayList<RoutePointResponse?>
        }
        val points = tariff.routeMeta?.points
        if (points != null) {
            // Pads with empty slots up to the tariff's fixed point count.
            while (order.routePoints.size < points.size) {
                order.routePoints.add(null)
            }
            // An extra slot is offered only when the tariff's fixed points are fewer than its
            // maximum.
            if (points.size < maxPoints) {
                if (order.routePoints.size < maxPoints) {
                    if (order.routePoints.size >= 2 && order.routePoints.contains(null))
                        return
                    order.routePoints.add(null)
                }
            }
        } else {
            // With no point list, the same rule is checked against maxPoints alone.
            if (order.routePoints.size < maxPoints) {
                if (order.routePoints.size >= 2 && order.routePoints.contains(null))
                    return
                order.routePoints.add(null)
            }
        }
    }

    /**
     * The index must already exist in routePoints.
     */
    override fun setRoutePoint(index: Int, routePoint: RoutePointResponse?) {
        order.routePoints[index] = routePoint
        corrects(false)
    }

    override fun clearDeliveryInfo() {
        order.deliveryInfo = null
    }

    override fun setComment(comment: String?) {
        order.paymentData = comment
    }

    /**
     * Creates DeliveryInfo on demand so the recipient can be set first; fields already on an
     * existing DeliveryInfo are kept.
     */
    override fun setDeliveryLocation(name: String?, phone: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.apply {
            recipientName = name
            recipientPhone = phone
        }
    }

    override fun setPaymentMethod(pm: PaymentMethod?) {
        order.paymentMethod = pm
    }

    override fun setCoupon(coupon: String?) {
        order.date = coupon
    }

    override fun mergeOptions(options: List<Option>?, addByReboot: Boolean) {
        if (order.options == null) {
            order.services = options?.toMutableList()
        }

        order.options?.forEach { service ->
            options?.forEach {
                // Copies incoming values onto existing options with the same optionId; an incoming
                // option with useNoRepeat of 1 or more is applied only when addByReboot is true.
                if (service.optionId == it.optionId && (addByReboot || it.useNoRepeat < 1)) {
                    service.value = it.value
                }
            }
        }

    }

    override fun setDeliveryInfo(deliveryInfo: DeliveryInfo?) {
        order.deliveryInfo = deliveryInfo
    }

    override fun setTariffs(tariffs: List<Tariff>?) {
        order.tariffs = tariffs?.toMutableList()

        // Preset mode lets the new tariff trim the route as well as pad it.
        corrects(true)
    }

    override fun setContacts(refOrgId: String?, refOrderId: String?) {
        order.refOrgId = refOrgId
        order.refOrderId = refOrderId
    }

    override fun setCarrier(carrier: Carrier?) {
        order.carrier = carrier
    }

    override val invalidOptions: List<Option>
        get() {
            val invalidOptions = mutableListOf<Option>()
            order.options?.forEach {
                if (!it.isValueValid()) {
                    invalidOptions.add(it)
                }
            }
            return invalidOptions
        }

    /**
     * Получает список опций, которые можно использовать при проверке заказа.
     * Фильтрует опции, которые требуют ввода значения, но поле пустое и опция отображается.
     *
     * @return список опций, требующих проверки
     */
    override val chosenOptions: List<Option>
        get() {
            val options = mutableListOf<Option>()
            order.options?.forEach {
                if (it.suggestBeforeCreate && it.value.isNullOrBlank() && it.visible) {
                    options.add(it)
                }
            }
            return options
        }

    /**
     * The route is copied into a new ArrayList, so later changes to the caller's list do not reach
     * the order.
     */
    override fun setRoute(route: List<RoutePointResponse?>) {
        order.routePoints = ArrayList<RoutePointResponse?>().apply {
            addAll(route)
        }

        corrects(false)
    }

    /**
     * Leaves one empty slot per tariff point, or two without a tariff or point list; corrects is
     * not called, so no trailing slot is added.
     */
    override fun resetRoute() {
        order.routePoints.clear()
        val tariff = order.tariffs?.firstOrNull()
        if (tariff != null) {
            tariff.routeMeta?.points?.forEach {
                order.routePoints.add(null)
            } ?: addEmptyPlace()
        } else {
            addEmptyPlace()
        }
    }

    override fun setNote(note: String?) {
        order.remarkText = note
    }

    override fun setPointComment(index: Int, address: String?) {
        // An out-of-range index or an empty slot is ignored.
        order.routePoints.getOrNull(index)?.comment = address
    }

    override fun removeRoutePoint(index: Int) {
        // The first slot is emptied rather than removed, so the route keeps its start position;
        // corrects then refills slots as needed.
        if (index == 0) {
            order.routePoints[0] = null
        } else {
            order.routePoints.removeAt(index)
        }
        corrects(false)
    }

    override fun setOrderDescription(info: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.info = info
    }

    override fun setOptions(options: List<Option>?) {
        order.services = options?.toMutableList()
    }

    override fun setServiceType(serviceType: String?) {
        order.secondaryPhone = serviceType
    }

    /**
     * Устанавливает данные отправителя (имя и телефон).
     *
     * @param name имя отправителя (опционально)
     * @param phone телефон отправителя (опционально)
     */
    override fun setPickupLocation(name: String?, phone: String?) {
        if (order.deliveryInfo == null) {
            order.deliveryInfo = DeliveryInfo()
        }
        order.deliveryInfo?.apply {
            senderName = name
            senderPhone = phone
        }
    }

    override val optionsNeedingInput: List<Option>
        get() {
            val options = mutableListOf<Option>()
            order.options?.forEach {
                if (it.isRequiredEmpty()) {
                    options.add(it)
                }
            }
            return options
        }
}
