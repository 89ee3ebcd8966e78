/*
 * Enumerates the server calls, each entry holding the endpoint name or path sent for it and the
 * relation types it is tied to. Entries whose text contains %s are templates: format fills them in
 * and returns a copy, leaving the templated constant's text as it was. Both properties are var, so
 * any assignment to them changes that constant for the whole process.
 */
package com.priravik.priravik.api

import java.util.Locale

/**
 * relations defaults to an empty array; in this list only RelationType.TRIP appears, on calls such
 * as status, chat, offers and cancellation.
 */
enum class ApiAction(var action: String, var relations: Array<RelationType> = emptyArray()) {

    /**
     * EMPTY carries an empty action and no relations until copy reassigns both; copy and format
     * return this constant as their result.
     */
    EMPTY(action = ""),
    ACCEPT_OFFER(action = "AcceptOffer", relations = arrayOf(RelationType.TRIP)),
    ACCOUNT_MOVEMENTS(action = "AccountMovementsEx"),
    ACQUIRING_ADD_PAY(action = "AcquiringAddPay"),
    ACTIVATE_PROMO(action = "ActivatePromoEx"),
    ADDRESSES_EX(action = "AddressesEx"),
    ADD_WAIT_TIME(action = "AddWaitTime", relations = arrayOf(RelationType.TRIP)),
    ALFA_CREATE_BINDING(action = "AlfaCreateBinding"),
    ALFA_DELETE_BINDING(action = "AlfadeleteBinding"),
    BANK_CARDS(action = "GetBankCards"),
    CALCULATE(action = "CalculatePost"),
    CALL_TO(action = "CallTo", relations = arrayOf(RelationType.TRIP)),
    CANCEL_ORDER(action = "OrderCancelEx", relations = arrayOf(RelationType.TRIP)),
    CANCEL_REASONS(action = "GetOrderCancelTypeEx", relations = arrayOf(RelationType.TRIP)),
    CARRIERS_CALCULATE(action = "CarriersCalculatePost"),
    CHAT_MESSAGES(action = "ChatMessages", relations = arrayOf(RelationType.TRIP)),
    CITIES_EX(action = "CitiesEx"),
    CLEAR_HISTORY_ADDRESSES(action = "ClearHistoryAddresses"),
    CLIENT_GO_OUT(action = "WaitMe", relations = arrayOf(RelationType.TRIP)),
    /**
     * Templates like this one hold a single %s and must go through format before use, otherwise
     * the literal %s stays in the path.
     */
    CONFIRM_AUTH_KEY(action = "api/v2/login/code/%s/confirm"),
    COUNTRIES(action = "api/v2/countries"),
    CREATED_TICKETS(action = "CreatedTickets", relations = arrayOf(RelationType.TRIP)),
    DECLINE_OFFER(action = "DeclineOffer", relations = arrayOf(RelationType.TRIP)),
    EDIT(action = "EditPost"),
    EMERGENCY_ADD(action = "api/v1/emergency-phones"),
    EMERGENCY_EDIT(action = "api/v1/emergency-phones/%s"),
    EMERGENCY_DEL(action = "api/v1/emergency-phones/%s"),
    EMERGENCY_PHONES(action = "api/v1/emergency-phones"),
    FAVORITES(action = "Templates"),
    FAVORITES_DEL(action = "TemplateDel"),
    FAVORITES_SET(action = "TemplateSetPost"),
    GET_CALL_CONTACTS(action = "CallTypes", relations = arrayOf(RelationType.TRIP)),
    GET_CITY(action = "GetCityEx"),
    GET_MARKER_COLORS(action = "GetMarkerColors"),
    GET_MEET_POINTS(action = "MeetPoints"),
    GET_MY_LOCATION(action = "GetMyLocation"),
    GET_MY_PROMO(action = "GetMyPromoEx"),
    GET_MY_PROMO_OLD(action = "GetMyPromo"),
    GET_PAYMENT_METHODS(action = "GetPaymentMethodsPost", relations = arrayOf(RelationType.TRIP)),
    GET_SEND_CODE_TYPES(action = "api/v2/login/code/types"),
    GET_TARIFF_DESCRIPTION(action = "GetTariffDescription"),
    GET_VMESTE_LINK(action = "GetVmesteLoginLinkEx"),
    HELLO(action = "api/v2/login"),
    HISTORY_DELETE(action = "MarkDeleted", relations = arrayOf(RelationType.TRIP)),
    NEAR_DRIVERS(action = "NearDrivers"),
    NOTIFY(action = "Notify", relations = arrayOf(RelationType.TRIP)),
    OFFER_FROM_COMMENT(action = "OfferFromComment"),
    ORDER(action = "OrderPost"),
    ORDER_PAID(action = "OrderPaid", relations = arrayOf(RelationType.TRIP)),
    ORDER_SET(action = "OrderSetPost"),
    PING(action = "Ping"),
    PROFILE(action = "Profile"),
    REPLENISHMENT_INFO(action = "ReplenishmentInfo"),
    SAVE_ORDER_REVIEW_POST(action = "SaveOrderReviewPost"),
    SEND_CHAT_MESSAGE(action = "SendChatMessage", relations = arrayOf(RelationType.TRIP)),
    SEND_CODE2(action = "api/v2/login/code/%s/send"),
    SEND_INSTALL_REFERRER(action = "SetInstallInfo"),
    SEND_PUSH_TOKEN(action = "SetPushTokenPost"),
    SEND_RECEIPT(action = "SendReceipt", relations = arrayOf(RelationType.TRIP)),
    SEND_TICKET_POST(action = "SendTicketPost"),
    SETTINGS(action = "Settings"),
    SET_DEFAULT_BANK_CARD(action = "SetDefaultBankCard"),
    SET_MESSAGE_STATUS(action = "SetMessageStatusEx", relations = arrayOf(RelationType.TRIP)),
    SET_SERVICES(action = "ServicesSetPost", relations = arrayOf(RelationType.TRIP)),
    START_AUCTION(action = "OpenAuction", relations = arrayOf(RelationType.TRIP)),
    STATUS(action = "Status", relations = arrayOf(RelationType.TRIP)),
    STOP_AUCTION(action = "CloseAuction", relations = arrayOf(RelationType.TRIP)),
    TARIFFS_CALCULATE(action = "TariffsCalculatePost"),
    TEMPLATE_SET_ORDER(action = "TemplateSetOrder"),
    TICKET_MESSAGES(action = "TicketMessages"),
    TICKET_TYPES(action = "TicketTypes"),
    TRACK_ORDER(action = "TrackOrderById", relations = arrayOf(RelationType.TRIP)),
    VALIDATE_POINT(action = "ValidatePoint"),
    TARIFFS(action = "TariffsEx");

    /**
     * Returns the EMPTY constant itself after assigning it this entry's action and a new array
     * with the same relations, so the source entry keeps its own values. Every copy or format call
     * reassigns that same EMPTY object, so a returned value reflects only the most recent call.
     */
    fun copy(): ApiAction {
        return EMPTY.apply {
            action = this@ApiAction.action
            relations = this@ApiAction.relations.toList().toTypedArray()
        }
    }

    /**
     * Substitutes args into the copied action, so EMERGENCY_EDIT.format(42) yields the action
     * api/v1/emergency-phones/42. Extra args are ignored, while a missing one makes String.format
     * throw MissingFormatArgumentException.
     */
    fun format(vararg args: Any?): ApiAction {
        return copy().apply {
            action = String.format(Locale.US, action, *args)
        }
    }
}
