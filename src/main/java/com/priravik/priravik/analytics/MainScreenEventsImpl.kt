/*
 * Maps main-screen actions to EventLogger events and keeps two pieces of state that shape later
 * calls. lastPhoneId lets trackUserInfo log once for each change of phone id. tabSuppressed hides
 * the b-prefixed tab events for exactly one trackTabOpened call after suppressTabEvents. The city
 * hooks log only when their resultCode is -10, and the event name is chosen by a private type
 * selector. trackUserInfo gathers the user, device, display, language, network and font details
 * into one USER_INFO map. A failure while reading the network is swallowed, and the event is still
 * sent without the network keys.
 */
package com.priravik.priravik.analytics

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import com.priravik.base.R
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.LinkItem
import com.priravik.priravik.struct.User
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler

class MainScreenEventsImpl(private val analytics: EventLogger) : MainScreenEvents {

    /**
     * These three are private selectors for trackCityResult only; they are never sent as
     * parameters.
     */
    private val cityOkCode = 0
    private val cityNoCode = 1
    private val cityOtherCode = 2

    /**
     * Starts as null, so a first trackUserInfo call with a null phone id returns without logging.
     */
    private var lastPhoneId: Long? = null
    private var tabSuppressed = false

    /**
     * Example: trackCityOther(user, 5, -10) passes type 2, which selects "bCityOther" with
     * id_bcity "5". Any resultCode other than -10 logs nothing.
     */
    private fun trackCityResult(user: User?, id: Int?, resultType: Int, resultCode: Int) {
        if (resultCode == -10) {
            val event =
                if (resultType == cityOkCode) "bCityOk" else if (resultType == cityNoCode) "bCityNo" else "bCityOther"
            trackCityEvent(user, id, event)
        }
    }

    /**
     * When user or location is null, idCity.toString() gives the text "null", not an empty string.
     * A null id gives an empty id_bcity.
     */
    private fun trackCityEvent(user: User?, id: Int?, eventName: String) {
        val idCity = user?.location?.id
        analytics.logEventWithParams(
            eventName, MapParams.withParams(mutableMapOf(),
                Pair("id_city", idCity.toString()),
                Pair("id_bcity", id?.toString() ?: "")
            )
        )
    }

    /**
     * id_city is derived as in trackCityEvent, so a missing user or location sends "null". method
     * is "select_point" for a map touch and "start" otherwise.
     */
    override fun trackCitySelected(user: User?, city: City, fromMapTouch: Boolean) {
        analytics.logEventWithParams(
            "wCity", MapParams.withParams(mutableMapOf(),
                Pair("id_wcity", city.id.toString()),
                Pair("id_city", user?.location?.id.toString()),
                Pair("method", if (fromMapTouch) "select_point" else "start")
            )
        )
    }

    override fun trackCityOther(user: User?, id: Int?, resultCode: Int) {
        trackCityResult(user, id, cityOtherCode, resultCode)
    }

    /**
     * Reaches the same result as trackCityRejected, which also selects "bCityNo", but skips the
     * selector.
     */
    override fun trackCityNo(user: User?, id: Int?, resultCode: Int) {
        if (resultCode == -10) {
            trackCityEvent(user, id, "bCityNo")
        }
    }

    /**
     * selectedItemId is ignored; the call only arms the flag for the next trackTabOpened.
     */
    override fun suppressTabEvents(selectedItemId: Int) {
        tabSuppressed = true
    }

    /**
     * Example: suppressTabEvents then selecting navigation_order logs only pOrderTabOpen;
     * selecting it again logs both bOrderTabOpen and pOrderTabOpen.
     */
    override fun trackTabOpened(selectedItemId: Int) {
        if (!tabSuppressed) {
            if (selectedItemId == R.id.navigation_order) {
                analytics.logEvent("bOrderTabOpen")
            } else if (selectedItemId == R.id.navigation_trips) {
                analytics.logEvent("bOrderHistoryTabOpen")
            } else if (selectedItemId == R.id.navigation_favorites) {
                analytics.logEvent("bOrderTemplatesTabOpen")
            } else if (selectedItemId == R.id.navigation_menu) {
                analytics.logEvent("bMenuTabOpen")
            }
        }
        // The p-prefixed events are logged whether or not suppression is set; ids outside the four
        // tabs log nothing here.
        if (selectedItemId == R.id.navigation_order) {
            analytics.logEvent("pOrderTabOpen")
        } else if (selectedItemId == R.id.navigation_trips) {
            analytics.logEvent("pOrderHistoryTabOpen")
        } else if (selectedItemId == R.id.navigation_favorites) {
            analytics.logEvent("pOrderTemplatesTabOpen")
        } else if (selectedItemId == R.id.navigation_menu) {
            analytics.logEvent("pMenuTabOpen")
        }
        // Cleared on every call, including one with an unknown id, so suppression lasts for one
        // call.
        tabSuppressed = false
    }

    override fun trackCityRejected(user: User?, id: Int?, resultCode: Int) {
        trackCityResult(user, id, cityNoCode, resultCode)
    }

    override fun trackMainScreenOpened() {
        analytics.logEvent("pMainScreenOpen")
    }

    override fun trackLogin(screen: String) {
        analytics.logEventWithParams(
            "bLogin",
            MapParams.withParam(mutableMapOf(), "source", screen)
        )
    }

    /**
     * Ids that match none of the menu items are ignored.
     */
    override fun trackMenuItemClick(itemId: Int) {
        if (itemId == R.id.preferences) {
            analytics.logEvent("bConf")
        } else if (itemId == R.id.about) {
            analytics.logEvent("bInfoApp")
        } else if (itemId == R.id.feedback) {
            analytics.logEvent("bSupport")
        } else if (itemId == R.id.non_cash) {
            analytics.logEvent("bNonCash")
        } else if (itemId == R.id.promocode) {
            analytics.logEvent("bPromoCode")
        } else if (itemId == R.id.share) {
            analytics.logEvent("bShareApp")
        } else if (itemId == R.id.exit) {
            analytics.logEvent("bExit")
        }
    }

    override fun trackMainBack() {
        analytics.logEvent("bMainBack")
    }

    override fun trackPhoneTap() {
        analytics.logEvent("bPhone")
    }

    /**
     * Sends the link item's type together with the AppsFlyer id that AppUtils reads for the given
     * context, which may be null.
     */
    override fun trackBeDriver(context: Context?, item: LinkItem) {
        analytics.logEventWithParams(
            "bBeDriver", MapParams.withParams(mutableMapOf(),
                Pair("type", item.type),
                Pair("af", AppUtils.getAppsFlyerUid(context))
            )
        )
    }

    override fun trackCityOk(user: User?, id: Int?, resultCode: Int) {
        trackCityResult(user, id, cityOkCode, resultCode)
    }

    override fun trackCloseOk() {
        analytics.logEvent("wCloseOk")
    }

    override fun trackClose() {
        analytics.logEvent("wClose")
    }

    /**
     * Logs only when lastAuthPhoneId differs from the last value seen, so repeated calls for the
     * same phone produce one USER_INFO event. The id is stored before the map is built.
     */
    override fun trackUserInfo(context: Activity, user: User?, lastAuthPhoneId: Long?) {
        val phoneId = lastAuthPhoneId
        if (phoneId == lastPhoneId) {
            return
        }
        lastPhoneId = phoneId
        val params = mutableMapOf<String, String>()
        // The user key is added only when AppUtils returns a non-empty string.
        AppUtils.getUserString(context).takeIf { !it.isNullOrEmpty() }?.let { MapParams.withParam(params, "user", it) }


        val cityId = user?.location?.id
        // Missing user or location gives "city_id" = "null", and a null phone id that follows a
        // non-null one gives "id_phone" = "null".
        MapParams.withParam(params, "city_id", cityId.toString())

        MapParams.withParam(params, "id_phone", phoneId.toString())

        val tablet = AppUtils.isTablet(context)
        MapParams.withParam(params, "dev", if (tablet) "2" else "1")

        // From API 17, getRealMetrics reports the full display size including system bars; older
        // versions fall back to getMetrics.
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.windowManager.defaultDisplay.getRealMetrics(metrics)
        } else {
            context.windowManager.defaultDisplay.getMetrics(metrics)
        }
        MapParams.withParam(params, "width", metrics.widthPixels.toString())
        MapParams.withParam(params, "height", metrics.heightPixels.toString())

        // Sends an empty lang when no override language is set.
        val lang = LanguageHandler.instance.overrideLanguage?.languageCode ?: ""
        MapParams.withParam(params, "lang", lang)

        // Any Throwable from the system services, for example a missing permission, leaves
        // net_type and net_name out of the map while the event is still logged.
        try {
            val conManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (conManager != null) {
                val activeNetInfo = conManager.activeNetworkInfo
                // WIFI is reported only for an active, connected Wi-Fi network. Otherwise the
                // radio type comes from TelephonyManager.
                if (activeNetInfo != null && activeNetInfo.isConnected && activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
                    MapParams.withParam(params, "net_type", "WIFI")
                } else {
                    val manager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    if (manager != null) {
                        // Unknown phone types are reported as "NONE", the same as PHONE_TYPE_NONE.
                        when (manager.phoneType) {
                            TelephonyManager.PHONE_TYPE_GSM -> MapParams.withParam(
                                params,
                                "net_type",
                                "GSM"
                            )
                            TelephonyManager.PHONE_TYPE_CDMA -> MapParams.withParam(
                                params,
                                "net_type",
                                "CDMA"
                            )
                            TelephonyManager.PHONE_TYPE_SIP -> MapParams.withParam(
                                params,
                                "net_type",
                                "SIP"
                            )
                            TelephonyManager.PHONE_TYPE_NONE -> MapParams.withParam(
                                params,
                                "net_type",
                                "NONE"
                            )
                            else -> MapParams.withParam(params, "net_type", "NONE")
                        }
                        // Omitted when the operator name is null or empty.
                        if (!TextUtils.isEmpty(manager.networkOperatorName)) {
                            MapParams.withParam(params, "net_name", manager.networkOperatorName)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // network info is optional
        }

        // The font scale is sent as its Float text, for example "1.15".
        val fontSize = AppUtils.getFontScale(context).toString()
        MapParams.withParam(params, "fontSize", fontSize)

        analytics.logEventWithParams("USER_INFO", params)
    }

    override fun trackNoCity() {
        analytics.logEvent("sNoCity")
    }

}
