/*
 * Declares the suspend calls the app makes to its backend, returning parsed result types rather
 * than raw responses. The calls cover a startup handshake, sign-in codes, city and route-point
 * lookup, and favorites. They also cover tariffs, payment cards and bindings, orders, support
 * tickets and messages. Every member is a suspend function, so each must be called from a
 * coroutine. The authKey parameters of sendAuthCode and confirmAuthKey take a String, the same
 * type requestAuthKey returns. PushMessage values from parsePushMessage are what sendPushAck
 * expects.
 */
package com.priravik.priravik.api

import android.location.Location
import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.CancelReasons
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.ConfirmAuthKeyResponse
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.struct.EmergencyScreen
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Message
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.ReplenishmentInfo
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.SendCodeTypes
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SharePromoResponseEx
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.TicketMessage2
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.Status

/**
 * The contract the rest of the app calls. Only three members declare defaults: tag and error on
 * hello, type on getFavorites, and devicePhone on getCallMethods.
 */
interface ApiService {


    /**
     * Takes the User plus an optional tag and Exception, both null by default, so a call can carry
     * an earlier failure along. It answers with an AppConfig, a different type from the Settings2
     * that getAppConfig yields.
     */
    suspend fun hello(user: User, tag: String? = null, error: Exception? = null): AppConfig

    suspend fun requestAuthKey(value: String): String

    /**
     * deliveryChannel may be null and isRetry marks a repeat send. The error here is a Throwable,
     * wider than the Exception that hello accepts.
     */
    suspend fun sendAuthCode(user: User, authKey: String,  deliveryChannel: SendCodeType.DeliveryChannel?, isRetry: Boolean, error: Throwable?): CodeResponse

    /**
     * authKey and phone are both nullable while code is required, so the signature itself does not
     * demand either identifier.
     */
    suspend fun confirmAuthKey(user: User, authKey: String?, phone: String?, code: String): ConfirmAuthKeyResponse

    suspend fun getCountryInfos(): List<CountryInfo>

    suspend fun getSendCodeTypes(user: User): SendCodeTypes

    /**
     * Values in the map may be null and the result may be null, so callers must handle the null
     * case before passing anything to sendPushAck.
     */
    suspend fun parsePushMessage(data: Map<String, Any?>): PushMessage?

    suspend fun sendPushAck(pushMessage: PushMessage, cityUUID: String?, pushToken: String?): SuccessMessageResponse




    /**
     * Every argument is nullable, so the signature lets a caller pass an id, a coordinate pair,
     * both or neither.
     */
    suspend fun getCity(id: Int?, latitude: Double?, longitude: Double?):City

    /**
     * Only latitude, longitude and radiusOrSearchString are required, and radiusOrSearchString is
     * typed Int. Text input goes in queryString and street, and the other filters may be null.
     */
    suspend fun getRoutePoints(latitude: Double, longitude: Double,
                               radiusOrSearchString: Int, requestId: Long?, markerId: Long?,
                               queryString: String?, street: String?,
                               zoom: Int?, city: String?, country: String?): List<RoutePointResponse>

    suspend fun getRoutePointsByType(type: Int, query: String?, id: Int?, exact: Boolean, city: String?, country: String?): List<RoutePointResponse>

    suspend fun getDriverPositions(location: Location?, yesExact: Int?): List<DriverPosition>

    /**
     * Both arguments are nullable Doubles, and a single RoutePointResponse comes back rather than
     * a list.
     */
    suspend fun getRoutePoint(id: Double?, id2: Double?):RoutePointResponse
    
    suspend fun getFavorites(type: Int? = null) : List<Template>

    suspend fun saveFavorite(favorite: MetadataHolder): SuccessMessageResponse

    /**
     * Takes a list of ids, so several favorites can be removed in one call.
     */
    suspend fun removeFavorites(id: List<Int>): SuccessMessageResponse

    suspend fun deleteCardBinding(paymentMethodId: Int, bindingId: Long): AcquiringResponse

    /**
     * Answers only true or false; activatePromoCode returns the fuller response object.
     */
    suspend fun checkPromoAvailable(currency: Int?, promocode: String): Boolean

    suspend fun getAppConfig(): Settings2

    suspend fun getSupportPhones(): List<String>

    suspend fun getUserSettings(): ProfileResponse

    suspend fun saveUserSettings(settings: ProfileResponse): SuccessMessageResponse

    suspend fun getKeyValues(): List<KeyValue>

    suspend fun calculateTariffs(action: ApiAction, order: MetadataHolder): List<TariffCalculateResponse>

    /**
     * Both filters are nullable, and cityId is a list, so several cities fit in one request.
     */
    suspend fun getPaymentMethods(price: Long?, cityId: List<Int>?): List<PaymentMethod>

    suspend fun getSharePromoList(): List<SharePromoResponseEx>

    suspend fun getSharePromo(): SharePromoResponse

    suspend fun getCountries(): List<Country>

    suspend fun getStatuses(): List<Status>

    suspend fun getCardList(): List<TariffCategory>

    suspend fun getAccountMovements(type: Int): List<AccountMovement>

    suspend fun getReplenishmentInfo(): ReplenishmentInfo

    suspend fun getCallMethods(tariff: Long, driver: Boolean, devicePhone: Boolean? = null): List<CallContactResponse>

    suspend fun getEmergencyScreen(): EmergencyScreen

    suspend fun removeCard(cardId: Long): SuccessMessageResponse

    suspend fun sendRating(value: Int, id: Int): SuccessMessageResponse

    suspend fun clearSession(): SuccessMessageResponse

    suspend fun getOrderStatus(tariff: Long): Status

    suspend fun sendEmergencyPhone(emergencyPhone: EmergencyPhone): SuccessMessageResponse

    suspend fun getPaymentToken(sum: String, guid: String): AcquiringResponse

    suspend fun getBankCards(paymentMethodId: Int): List<BankCard>

    suspend fun createCardBinding(paymentMethodId: Int): AcquiringResponse

    suspend fun cancelOrder(orderId: Long): SuccessMessageResponse

    /**
     * Accepts a null order, unlike saveOrderDraft and confirmOrder, which require one.
     */
    suspend fun calculateOrder(order: MetadataHolder?): CalculateResponse

    suspend fun activatePromoCode(promocode: String): ActivatePromoCodeResponse

    suspend fun updateCardOption(cardId: Long, option: String?, value: KeyValue): SuccessMessageResponse

    /**
     * Coordinates travel as nullable strings while bearing is an Int, and the call returns
     * nothing.
     */
    suspend fun sendLocationUpdate(cityUUID: String?, cityId: Long, id: Long, bearing: Int, latitude: String?, longitude: String?)

    suspend fun cancelDriverCall(tariff: Long): SuccessMessageResponse

    suspend fun notifyDriverCall(orderId: Long, to: String): SuccessMessageResponse

    suspend fun getTrackOrder(tariff: Long): TrackOrder

    suspend fun getAddressSuggestions(type: Int?, id: Int?, query: String?): List<String>

    suspend fun getAddressText(type: Int, id: Int): String

    suspend fun saveOrderDraft(order: MetadataHolder): SuccessMessageResponse

    /**
     * Like calculateOrder, this accepts a null order.
     */
    suspend fun makeOrder(order: MetadataHolder?): MakeOrderResponse

    suspend fun confirmOrder(order: MetadataHolder): SuccessMessageResponse

    suspend fun getOrderDetails(orderId: Long): CancelReasons

    /**
     * bindingId may be null here, whereas deleteCardBinding requires one.
     */
    suspend fun setDefaultBankCard(paymentMethodId: Int, bindingId: Long?): SuccessMessageResponse

    suspend fun updateOrderStatus(orderId: Long, status: String?): SuccessMessageResponse

    /**
     * values is a Set, so duplicate entries collapse before the call. Both values and username may
     * be null.
     */
    suspend fun updateOrderPreferences(orderId: Long, isOtherPerson: Boolean, values: Set<String>?, username: String?): SuccessMessageResponse

    suspend fun sendTicket(ticket: TicketMessage2): SendTicketResponse

    suspend fun deleteTicket(orderId: Long): SuccessMessageResponse

    suspend fun getTickets(orderId: Long?): List<Ticket>

    suspend fun getTicketMessages(tariff: Long): List<TicketMessage>

    /**
     * Returns nothing, so the caller has no response object to check, unlike sendTicketComment.
     */
    suspend fun updateTicketStatus(orderId: Long, status: String)

    suspend fun sendTicketComment(orderId: Long, comment: String?): SuccessMessageResponse

    suspend fun sendTicketMessage(orderId: Long, message: String): SuccessMessageResponse

    suspend fun getMessages(tariff: Long): List<Message>

    suspend fun deleteMessage(messageId: Long): SuccessMessageResponse

    /**
     * All five fields are nullable and the result is Unit.
     */
    suspend fun submitComplaint(name: String?, email: String?, phone: String?, order_id: String?, subject: String?) : Unit

    suspend fun sendFeedback(email: String, message: String): SuccessMessageResponse

    suspend fun updateOrder(orderId: Long, orderUUId: String?, cityUUID: String?): SuccessMessageResponse

    suspend fun updateOrderOptions(orderId: Long, options: List<Option>): SuccessMessageResponse

    /**
     * Returns SuccessDoubleMessageResponse rather than the SuccessMessageResponse that the other
     * order update calls use.
     */
    suspend fun requestDoubleMessage(orderId: Long, message: String?): SuccessDoubleMessageResponse
}
