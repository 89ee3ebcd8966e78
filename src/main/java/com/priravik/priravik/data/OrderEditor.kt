package com.priravik.priravik.data

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff

/**
 * Интерфейс для редактирования заказа.
 * Определяет методы для управления всеми аспектами заказа: маршрут, тариф, опции, оплата и т.д.
 */
interface OrderEditor {
    /** Получает текущий заказ */
    fun getOrder(): Order
    /** Устанавливает точку маршрута по индексу */
    fun setRoutePoint(index: Int, routePoint: RoutePointResponse?)
    /** Удаляет информацию о доставке */
    fun clearDeliveryInfo()
    /** Устанавливает комментарий к заказу */
    fun setComment(comment: String?)
    /** Устанавливает информацию о получателе */
    fun setDeliveryLocation(name: String?, phone: String?)
    /** Устанавливает способ оплаты */
    fun setPaymentMethod(pm: PaymentMethod?)
    /** Устанавливает промокод */
    fun setCoupon(coupon: String?)
    /** Объединяет опции с существующими */
    fun mergeOptions(options: List<Option>?, addByReboot: Boolean)
    /** Устанавливает информацию о доставке */
    fun setDeliveryInfo(deliveryInfo: DeliveryInfo?)
    /** Устанавливает список доступных тарифов */
    fun setTariffs(tariffs: List<Tariff>?)
    /** Устанавливает контакты организации */
    fun setContacts(refOrgId: String?, refOrderId: String?)
    /** Устанавливает перевозчика */
    fun setCarrier(carrier: Carrier?)
    /** Получает список невалидных опций */
    val invalidOptions: List<Option>
    /** Получает список опций, которые стоит предложить перед созданием заказа */
    val chosenOptions: List<Option>
    /** Устанавливает весь маршрут */
    fun setRoute(route: List<RoutePointResponse?>)
    /** Сбрасывает маршрут к начальному состоянию */
    fun resetRoute()
    /** Устанавливает примечание к заказу */
    fun setNote(note: String?)
    /** Устанавливает комментарий точки маршрута */
    fun setPointComment(index: Int, address: String?)
    /** Удаляет точку маршрута по индексу */
    fun removeRoutePoint(index: Int)
    /** Устанавливает информацию доставки */
    fun setOrderDescription(info: String?)
    /** Устанавливает опции заказа */
    fun setOptions(options: List<Option>?)
    /** Устанавливает тип обслуживания */
    fun setServiceType(serviceType: String?)
    /** Устанавливает данные отправителя */
    fun setPickupLocation(name: String?, phone: String?)
    /** Получает опции, требующие дополнительного ввода */
    val optionsNeedingInput: List<Option>
}
