/*
 * Holds the configuration and profile response that Gson builds from a JSON object, with one
 * property per named key. Gson can call the no-argument constructor, so the initial values act as
 * defaults for keys absent from the JSON. Most properties have private setters and change only
 * through deserialization. email, emailSubscription, name, surname, patronymic, birth and
 * localTimestamp have public setters, so other code can update them in place. Every property
 * except localTimestamp is nullable, so readers must handle null even where a default such as
 * false or 0 is given.
 */
package com.priravik.priravik.struct.config

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.AlertLevels
import com.priravik.priravik.struct.AnalyticsSettings
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CustomSplashSettings
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SocketToolkit
import com.priravik.priravik.struct.TileSourceInfo
import com.priravik.priravik.struct.status.OrderCounters

/**
 * Open, so subclasses can add properties that Gson fills from the same JSON alongside these.
 */
open class AppConfig {
    companion object

    /**
     * Defaults to false, so a response without this key reads as unsuccessful.
     */
    @SerializedName("Success")
    var success: Boolean? = false
        private set

    @SerializedName("AuthKey")
    var authKey: String? = null
        private set

    @SerializedName("Message")
    var message: String? = null
        private set

    @SerializedName("AuthCode")
    var authCode: Int? = null
        private set

    @SerializedName("PhoneId")
    var phoneId: Long? = 0
        private set

    @SerializedName("NeedShowPromoViewInAuth")
    var needShowPromoViewInAuth: Boolean? = false
        private set

    @SerializedName("SosEnabled")
    var sosEnabled: Boolean? = false
        private set

    /**
     * This switch, like enableUseNewPremiumProgram, hideSurname, hidePatronymic and enablePromo,
     * is typed Int with default 0 rather than Boolean, so a missing key gives 0, not false.
     */
    @SerializedName("NeedOpenTripsTab")
    var needOpenTripsTab: Int? = 0
        private set

    @SerializedName("ImmediateUpdate")
    var immediateUpdate: Boolean? = false
        private set

    @SerializedName("UpdateUrl")
    var updateUrl: String? = null
        private set

    @SerializedName("EnableUseNewPremiumProgram")
    var enableUseNewPremiumProgram: Int? = 0
        private set

    @SerializedName("ChangeCity")
    var changeCity: Boolean? = false
        private set

    /**
     * Public setter, unlike the neighbouring fields; emailSubscription below is also writable and
     * defaults to null.
     */
    @SerializedName("Email")
    var email: String? = null

    @SerializedName("EmailSubscription")
    var emailSubscription: Int? = null

    @SerializedName("ServiceRulesUrl")
    var serviceRulesUrl: String? = null
        private set

    @SerializedName("PrivacyPolicyUrl")
    var privacyPolicyUrl: String? = null
        private set

    @SerializedName("CopyrightUrl")
    var copyrightUrl: String? = null
        private set

    @SerializedName("CustomSplashSettings")
    var customSplashSettings: CustomSplashSettings? = null
        private set

    @SerializedName("GarantUrl")
    var garantUrl: String? = null
        private set

    @SerializedName("LastChanges")
    var lastChanges: OrderCounters? = null
        private set

    @SerializedName("AnalyticsSettings")
    var analyticsSettings: AnalyticsSettings? = null
        private set

    @SerializedName("TileSourceInfo")
    var tileSourceInfo: TileSourceInfo? = null
        private set

    @SerializedName("DisableCustomNotification")
    var disableCustomNotification: Boolean? = false
        private set

    @SerializedName("Order4OtherPhones")
    var order4OtherPhones: Boolean? = false
        private set

    @SerializedName("CallCenterNumber")
    var callCenterNumber: String? = null
        private set

    @SerializedName("CallCenterNumberText")
    var callCenterNumberText: String? = null
        private set

    @SerializedName("OpenSearchSourcePoint")
    var openSearchSourcePoint: Boolean? = false
        private set

    @SerializedName("AskMeetPoint")
    var askMeetPoint: Boolean? = false
        private set

    @SerializedName("NeedShowDialogWithSuggestedCity")
    var needShowDialogWithSuggestedCity: Boolean? = false
        private set

    @SerializedName("SuggestedCity")
    var suggestedCity: City? = null
        private set

    @SerializedName("AuthorizePlace")
    var authorizePlace: City? = null
        private set

    @SerializedName("HideSurname")
    var hideSurname: Int? = 0
        private set

    @SerializedName("HidePatronymic")
    var hidePatronymic: Int? = 0
        private set

    @SerializedName("EnablePromo")
    var enablePromo: Int? = 0
        private set

    @SerializedName("CardBindingAllowed")
    var cardBindingAllowed: Boolean? = false
        private set

    //если установлен в true, то адрес указывается из списка
    //при выборе первой точки
    @SerializedName("AddressesList4FirstPoint")
    var addressesList4FirstPoint: Boolean? = false
        private set

    //если установлен в true, то адрес указывается из списка
    //при выборе второй и последующих точки
    @SerializedName("AddressesList4OtherPoints")
    var addressesList4OtherPoints: Boolean? = false
        private set

    @SerializedName("SuggestedLocation")
    var suggestedLocation: RoutePointResponse? = null
        private set

    @SerializedName("CenterMapToAddress")
    var centerMapToAddress: Boolean? = false
        private set

    @SerializedName("DisableChangeHouseAndEntrance")
    var disableChangeHouseAndEntrance: Boolean? = false
        private set

    @SerializedName("EntranceRequired")
    var entranceRequired: Boolean? = false
        private set

    @SerializedName("HolidayImage")
    var holidayImage: String? = null
        private set

    @SerializedName("SocketToolkit")
    var socketToolkit: SocketToolkit? = null
        private set

    @SerializedName("Currency")
    var currency: String? = null
        private set

    /**
     * Defaults to null rather than 0, so an absent key can be told apart from a zero value.
     */
    @SerializedName("MinPreOrderTime")
    var minPreOrderTime: Int? = null
        private set

    /**
     * Unlike the other Boolean flags, this one defaults to null rather than false.
     */
    @SerializedName("TariffDescriptionEnabled")
    var tariffDescriptionEnabled: Boolean? = null
        private set

    @SerializedName("ServerTimeStamp")
    var serverTimeStamp: Long? = 0
        private set

    @SerializedName("AlertLevels")
    var alertLevels: AlertLevels? = null
        private set

    /**
     * Has no SerializedName, so Gson matches it only by the key localTimestamp; it is non-null
     * with default 0.
     */
    var localTimestamp: Long = 0

    /**
     * Both review option lists stay null, not empty, when their keys are missing.
     */
    @SerializedName("ReviewNegative")
    var reviewNegative: List<KeyValue>? = null
        private set
        
    @SerializedName("ReviewPositive")
    var reviewPositive: List<KeyValue>? = null
        private set

    @SerializedName("MenuItems")
    var menuItems: List<LinkItem>? = null
        private set

    @SerializedName("Interface")
    var interfaceInfo: Interface? = null
        private set

    @SerializedName("Map")
    var mapFlags: MapFlags? = null
        private set

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Surname")
    var surname: String? = null

    @SerializedName("Patronymic")
    var patronymic: String? = null

    /**
     * Kept as a raw string; no date parsing happens here.
     */
    @SerializedName("Birth")
    var birth: String? = null

    @SerializedName("TimeZoneName")
    var timeZoneName: String? = null
        private set

    /**
     * Read-only alias that returns timeZoneName on each access; it has no backing field, so Gson
     * ignores it.
     */
    val timeZone: String?
        get() = timeZoneName

    @SerializedName("ImageResources")
    var imageResources: ImageResources? = null
        private set

    /**
     * Declared as ArrayList rather than List, so Gson creates an ArrayList and callers get a
     * mutable list type.
     */
    @SerializedName("ProfileRequiredFields")
    var profileRequiredFields: ArrayList<RequiredProfileField>? = null
        private set
}
