/*
 * Static helpers kept in a companion object, with no state of their own. Flavor checks read the
 * version name from the app configuration singleton, and several other helpers branch on those
 * checks. Deep-link query parameters are turned into route points, and text helpers turn marked-up
 * strings into spans with bold runs, inline images or links. Device and system queries wrap system
 * services and mostly return a fallback value (false, null, 0, -1 or an empty string) instead of
 * throwing. schedulePushNotification and cancelScheduledNotification match each other only through
 * the job id they share, and showBadge and hideBadge work on the same badge view, found by its id
 * inside the icon group.
 */
package com.priravik.priravik.util2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.PersistableBundle
import android.os.SystemClock
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.transition.Fade
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.priravik.base.R
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver
import com.priravik.priravik.feature.services.ScheduledNotificationService
import com.priravik.priravik.feature.voip.VoIpCallService
import com.priravik.priravik.map.animation.ColorUtils
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.status.Plate
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.priravik.tools.ContextWrapperExtension
import ru.priravik.tools.PersianDateTime
import ru.priravik.tools.StringExtension

class AppUtils {

    companion object {

        /**
         * A null view is ignored; otherwise the tinting is done by ViewUtils.
         */
        fun setTintColor(v: View?, color: Int) {
            v?.let { ViewUtils.tint(v, color) }
        }

        /**
         * Counts whole calendar days by stepping one day at a time until day of year and year both
         * match, so the time of day is ignored. The sign follows the order: from a Monday to the
         * following Thursday gives 3, and reversed gives -3. Two moments on the same day give 0
         * whichever comes first. The loop runs once per day, so the cost grows with the distance.
         */
        fun daysBetween(first: Calendar, second: Calendar): Int {
            var result = 0
            // The clones are stepped, so the callers' calendars are left unchanged.
            val date1 = first.clone() as Calendar
            val date2 = second.clone() as Calendar
            // Calendar is Comparable by its instant, so this picks whether to walk forward or
            // backward.
            if (date1 <= date2) {
                while (date1[Calendar.DAY_OF_YEAR] != date2.get(Calendar.DAY_OF_YEAR) || date1.get(
                        Calendar.YEAR
                    ) != date2.get(Calendar.YEAR)
                ) {
                    result++
                    date1.add(Calendar.DATE, 1)
                }
            } else {
                while (date1[Calendar.DAY_OF_YEAR] != date2.get(Calendar.DAY_OF_YEAR) || date1.get(
                        Calendar.YEAR
                    ) != date2.get(Calendar.YEAR)
                ) {
                    result--
                    date1.add(Calendar.DATE, -1)
                }
            }
            return result
        }

        /**
         * The server's current time in ms: serverTimeSec (the server time sent with the hello) in
         * ms plus the time elapsed since helloReceivedAtMs. Returns 0 when serverTimeSec is not
         * positive or when helloReceivedAtMs lies after the current time. currentTime defaults to
         * elapsedRealtime, so helloReceivedAtMs must come from the same clock, not from wall-clock
         * time.
         */
        fun getServerTime(
            helloReceivedAtMs: Long,
            serverTimeSec: Long,
            currentTime: Long? = null
        ): Long {
            val curTime = currentTime ?: SystemClock.elapsedRealtime()
            var hasServerTime = false
            if (serverTimeSec > 0) {
                if (helloReceivedAtMs <= curTime) {
                    hasServerTime = true
                }
            }
            var serverTimeMs: Long = 0
            if (hasServerTime) {
                // Example: serverTimeSec 1000, hello received at 5000 ms, current time 7500 ms
                // gives 1,000,000 + 2,500 = 1,002,500 ms.
                val helloServerTimeMs = serverTimeSec * 1000
                val elapsedMs = curTime - helloReceivedAtMs
                serverTimeMs = helloServerTimeMs + elapsedMs
            }
            return serverTimeMs
        }

        /**
         * A point for the device's own position, with address id 0 and the localized "my location"
         * label as its name. A null location gives null.
         */
        private fun createMyLocationPoint(context: Context, location: Location?): RoutePointResponse? {
            if (location != null) {
                val p = RoutePointResponse()
                p.setAddressId(0)
                p.setAddressName(context.getString(R.string.my_location))
                p.setLatitude(location.latitude)
                p.setLongitude(location.longitude)
                return p
            }
            return null
        }

        // Builds an address point from separate address parts; null if a coordinate is not a number
        private fun createAddressPoint(
            formattedAddress: String?,
            title: String?,
            street: String?,
            streetNumber: String?,
            postalCode: String?,
            city: String?,
            country: String?,
            latitude: String?,
            longitude: String?
        ): RoutePointResponse? {
            val point = RoutePointResponse()
            point.setAddressId(0)
            // A non-blank formatted address wins, and the separate parts are then ignored.
            if (!formattedAddress.isNullOrBlank()) {
                point.setAddressName(formattedAddress)
                point.fillEmptyTitle()
            } else {
                // Every non-blank part is appended in a fixed order, with ", " only between parts
                // that are present. For example, a blank title, street "A", number "B" and city
                // "C" give "A, B, C".
                var address = ""
                if (!title.isNullOrBlank()) {
                    address += title
                }
                if (!street.isNullOrBlank()) {
                    if (address.isNotBlank()) {
                        address += ", "
                    }
                    address += street
                }
                if (!streetNumber.isNullOrBlank()) {
                    if (address.isNotBlank()) {
                        address += ", "
                    }
                    address += streetNumber
                }
                if (!postalCode.isNullOrBlank()) {
                    if (address.isNotBlank()) {
                        address += ", "
                    }
                    address += postalCode
                }
                if (!city.isNullOrBlank()) {
                    if (address.isNotBlank()) {
                        address += ", "
                    }
                    address += city
                }
                if (!country.isNullOrBlank()) {
                    if (address.isNotBlank()) {
                        address += ", "
                    }
                    address += country
                }
                point.setAddressName(address)
                point.fillEmptyTitle()
            }
            // A blank coordinate is left unset on the point. A coordinate that is present but not
            // a number drops the whole point.
            return try {
                if (!latitude.isNullOrBlank()) {
                    point.setLatitude(latitude.toDouble())
                }
                if (!longitude.isNullOrBlank()) {
                    point.setLongitude(longitude.toDouble())
                }
                point
            } catch (e: NumberFormatException) {
                null
            }
        }

        fun getPackageVersionName(): String = AppConfig.getInstance().packageVersionName

        /**
         * Returns unique identifier for android device.
         * In case we can not get it, null will be returned
         */
        fun getAdvertisingId(context: Context?): String? {
            context ?: return null
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (AppUtils.isGooglePlayServicesAvailable(context)) {
                    try {
                        // The client call blocks and needs Play services. Any failure, including
                        // being called where the client refuses to run, is caught here and gives
                        // null.
                        val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                        return adInfo.id
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            return null
        }

        /**
         * The id analytics know this device's user by (the Android id); null without a context.
         */
        fun getUserString(context: Context?): String? = context?.let { AppInfoProvider(it, null).udid }

        /**
         * Keeps only the ASCII characters of the system http.agent property, so the value can go
         * into an HTTP header. A missing property or any failure gives an empty string.
         */
        fun getUserAgent(): String {
            return runCatching {
                System.getProperty("http.agent")?.replace(Regex("[^\\p{ASCII}]"), "") ?: ""
            }.getOrDefault("")
        }

        /**
         * Joined with slashes: manufacturer/model/OS release.
         */
        fun getDeviceInfo(): String {
            return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE
        }

        /**
         * Rounds the system display density up to the nearest standard scale. For example, 2.625
         * gives 3.0, and anything above 3.0 gives 4.0.
         */
        fun getDensityScale(): Double {
            val value = Resources.getSystem().displayMetrics.density
            if (value <= 0.75f) {
                return 0.75
            } else if (value <= 1.0f) {
                return 1.0
            } else if (value <= 1.5f) {
                return 1.5
            } else if (value <= 2.0f) {
                return 2.0
            } else if (value <= 3.0f) {
                return 3.0
            }
            return 4.0
        }

        /**
         * The same thresholds as getDensityScale, but as resource bucket names. For example, 2.625
         * gives "xxhdpi". Densities above 4.0 get an empty string, where getDensityScale would
         * still give 4.0.
         */
        val densityBucket: String get() {
            val value = Resources.getSystem().displayMetrics.density
            return when {
                value <= 0.75f -> "ldpi"
                value <= 1.0f -> "mdpi"
                value <= 1.5f -> "hdpi"
                value <= 2.0f -> "xhdpi"
                value <= 3.0f -> "xxhdpi"
                value <= 4.0f -> "xxxhdpi"
                else -> ""
            }
        }

        /**
         * Only brand flavors report an AppsFlyer id. Other flavors, a null context or a failing
         * library call all give null.
         */
        fun getAppsFlyerUid(context: Context?): String? {
            if (context != null && isBrandFlavor()) {
                return runCatching { AppsFlyerLib.getInstance().getAppsFlyerUID(context) }.getOrNull()
            }
            return null
        }

        /**
         * Always returns two entries, pickup first and then dropoff; either entry may be null. A
         * non-blank "pickup" or "dropoff" flag uses the device location for that end. Otherwise
         * the end is built from its prefixed address parameters, so a bad coordinate makes it
         * null.
         */
        fun parseRoutePoints(context: Context, location: Location?, deepUri: Uri): List<RoutePointResponse?> {
            val result: MutableList<RoutePointResponse?> = ArrayList()
            if (!deepUri.getQueryParameter("pickup").isNullOrBlank()) {
                result.add(createMyLocationPoint(context, location))
            } else {
                result.add(
                    createAddressPoint(
                        deepUri.getQueryParameter("pickup_formatted_address"),
                        deepUri.getQueryParameter("pickup_title"),
                        deepUri.getQueryParameter("pickup_street"),
                        deepUri.getQueryParameter("pickup_street_number"),
                        deepUri.getQueryParameter("pickup_postal_code"),
                        deepUri.getQueryParameter("pickup_city"),
                        deepUri.getQueryParameter("pickup_country"),
                        deepUri.getQueryParameter("pickup_latitude"),
                        deepUri.getQueryParameter("pickup_longitude")
                    )
                )
            }
            if (!deepUri.getQueryParameter("dropoff").isNullOrBlank()) {
                result.add(createMyLocationPoint(context, location))
            } else {
                result.add(
                    createAddressPoint(
                        deepUri.getQueryParameter("dropoff_formatted_address"),
                        deepUri.getQueryParameter("dropoff_title"),
                        deepUri.getQueryParameter("dropoff_street"),
                        deepUri.getQueryParameter("dropoff_street_number"),
                        deepUri.getQueryParameter("dropoff_postal_code"),
                        deepUri.getQueryParameter("dropoff_city"),
                        deepUri.getQueryParameter("dropoff_country"),
                        deepUri.getQueryParameter("dropoff_latitude"),
                        deepUri.getQueryParameter("dropoff_longitude")
                    )
                )
            }
            return result
        }

        /**
         * A route needs both start coordinates; without them, or when one fails to parse, the
         * result is null. The end point is added only when both end coordinates are present, so
         * the list holds one or two points.
         */
        fun parseRoutePointsFromDeepLink(deepUri: Uri): List<RoutePointResponse>? {
            val result: MutableList<RoutePointResponse> = ArrayList()
            if (!deepUri.getQueryParameter("startLatitude").isNullOrEmpty()) {
                if (!deepUri.getQueryParameter("startLongitude").isNullOrEmpty()) {
                    var r = RoutePointResponse()
                    r.setAddressId(0)
                    r.setAddressName(deepUri.getQueryParameter("startAddressName"))
                    r.fillEmptyTitle()
                    try {
                        r.setLatitude(deepUri.getQueryParameter("startLatitude")?.toDouble())
                        r.setLongitude(deepUri.getQueryParameter("startLongitude")?.toDouble())
                    } catch (e: Throwable) {
                        return null
                    }
                    result.add(r)

                    // A start point alone is a valid one-point route when the end coordinates are
                    // absent.
                    if (!deepUri.getQueryParameter("endLatitude").isNullOrEmpty()) {
                        if (!deepUri.getQueryParameter("endLongitude").isNullOrEmpty()) {
                            r = RoutePointResponse()
                            r.setAddressId(0)
                            r.setAddressName(deepUri.getQueryParameter("endAddressName"))
                            r.fillEmptyTitle()
                            try {
                                r.setLatitude(deepUri.getQueryParameter("endLatitude")?.toDouble())
                                r.setLongitude(deepUri.getQueryParameter("endLongitude")?.toDouble())
                            } catch (e: Throwable) {
                                // The start point has already been added at this stage, so an
                                // unparseable end gives a one-point list rather than null.
                                return if (result.size == 0) null else result
                            }
                            result.add(r)
                        }
                    }

                    return result
                }
            }
            return null
        }

        /**
         * A null context, a missing service or any exception all read as unlocked.
         */
        fun isKeyguardLocked(context: Context?): Boolean {
            context ?: return false
            try {
                val kgm: KeyguardManager? = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager?
                kgm ?: return false
                return kgm.isKeyguardLocked
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * True when the configured version name contains one marker substring (case-sensitive) or
         * equals one of a fixed set of names. A null or empty name gives false.
         */
        fun isBrandFlavor(): Boolean {
            val versionName = AppConfig.getInstance().versionName
            return !versionName.isNullOrEmpty()
                    && (versionName.contains("maxim")
                    || "poehali" == versionName
                    || "priravik" == versionName
                    || "omega" == versionName
                    || "mix" == versionName
                    || "tuda" == versionName
                    || "mini" == versionName
                    || "kz_allo" == versionName
                    || "yellowtaxi" == versionName)
        }

        /**
         * A case-insensitive substring test, so every variant whose name contains the marker
         * counts. Compare isMainFlavor, which needs an exact match.
         */
        fun isMainFlavorFamily(): Boolean {
            val versionName = AppConfig.getInstance().versionName
            if (!versionName.isNullOrEmpty()) {
                if (versionName.lowercase(Locale.getDefault()).contains("maxim")) {
                    return true
                }
            }
            return false
        }

        fun isMainFlavor(): Boolean {
            return "maxim" == AppConfig.getInstance().versionName
        }

        /**
         * Case-insensitive substring checks against three variant names.
         */
        fun isAlternativeStoreFlavor(): Boolean {
            val versionName = AppConfig.getInstance().versionName
            if (!versionName.isNullOrEmpty()) {
                if (versionName.lowercase(Locale.getDefault()).contains("maximCafe".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximMyket".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximFa".lowercase(Locale.getDefault()))) {
                    return true
                }
            }
            return false
        }

        /**
         * Five case-insensitive substring checks. They include the three used by
         * isAlternativeStoreFlavor, so every alternative-store flavor is also an
         * alternative-distribution flavor, and the analytics toggles below turn off for both.
         */
        fun isAlternativeDistributionFlavor(): Boolean {
            val versionName = AppConfig.getInstance().versionName
            if (!versionName.isNullOrEmpty()) {
                if (versionName.lowercase(Locale.getDefault()).contains("maximCafe".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximIranApps".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximFa".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximMyket".lowercase(Locale.getDefault()))) {
                    return true
                }
                if (versionName.lowercase(Locale.getDefault()).contains("maximSite".lowercase(Locale.getDefault()))) {
                    return true
                }
            }
            return false
        }

        /**
         * False only for one device brand running below Lollipop; every other device gets true.
         */
        fun isCustomNotificationSupported(): Boolean {
            if ("TCL".equals(Build.BRAND, true)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false
                }
            }
            return true
        }

        /**
         * Null without a context. Otherwise the report comes from AppInfoProvider, with the debug
         * settings included when a debug manager is passed.
         */
        fun buildDebugInfo(context: Context?, debugManager: DebugManagerWrapper? = null): String? {
            context?.let {
                return AppInfoProvider(
                    context,
                    debugManager?.getSettings()
                ).getInfo()
            }
            return null
        }

        /**
         * Reads the top activity of the most recent task. With full false only the part after the
         * last dot is returned, for example "a.b.MainActivity" gives "MainActivity". A null
         * context, no tasks, no top activity or any exception gives an empty string.
         */
        fun getTopActivityClass(context: Context?, full: Boolean): String {
            val am: ActivityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return ""

            try {
                val activities = am.getRunningTasks(1)
                if (activities != null && activities.isNotEmpty()) {
                    if (full) {
                        return activities[0].topActivity?.className ?: ""
                    }

                    // split never returns an empty list, so the last element is always taken here.
                    return activities[0].topActivity?.className?.split(".")?.let {
                        return@let if (it.isNotEmpty()) it[it.size - 1] else null
                    } ?: ""
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Compares the top activity of the most recent task by fully qualified class name, so only
         * the activity on top counts as running.
         */
        fun isActivityRunning(context: Context?, activityClass: Class<*>): Boolean {
            val am: ActivityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false

            try {
                val activities = am.getRunningTasks(1)
                if (activities != null && activities.size >= 1) {
                    return activities[0].topActivity?.className == activityClass.name
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Number of activities in the most recent task, or -1 when the service, the task list or
         * the call is unavailable.
         */
        fun getTaskActivitiesCount(context: Context?): Int {
            val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (am != null) {
                try {
                    val activities = am.getRunningTasks(1)
                    if (activities != null && activities.size >= 1) {
                        return activities[0].numActivities
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            return -1
        }

        /**
         * Picks the pattern from the user's 12/24-hour setting. For example, 21:05 gives "21:05"
         * or "9:05 PM"; the AM/PM text follows the default locale.
         */
        fun formatTime(calendar: Calendar, context: Context?): String {
            val formatterOnlyHours = SimpleDateFormat("H:mm")
            val formatterHoursAmPm = SimpleDateFormat("h:mm a")
            val formatter: SimpleDateFormat
            if (DateFormat.is24HourFormat(context)) {
                formatter = formatterOnlyHours
            } else {
                formatter = formatterHoursAmPm
            }
            // Formats in the calendar's own time zone, so the result shows that zone's wall-clock
            // time, not the device's.
            formatter.timeZone = calendar.timeZone
            return formatter.format(calendar.timeInMillis)
        }

        /**
         * Null or empty on either side returns the other list as is, not a copy. Otherwise every
         * use option is kept, and options are added only when no use option has the same optionId.
         * For example, options {1, 2} and use options {2, 3} give use options 2 and 3 plus option
         * 1.
         */
        fun mergeOptions(options: List<Option>?, useOptions: List<Option>?): List<Option>? {
            val options = options ?: return useOptions
            if (options.isEmpty()) return useOptions
            val useOptions = useOptions ?: return options
            if (useOptions.isEmpty()) return options
            // A HashSet, so the returned order is not defined, and entries that are equal as
            // objects collapse into one.
            val result = HashSet(useOptions)
            for (opt in options) {
                var contains = false
                for (useOpt in useOptions) {
                    if (opt.optionId == useOpt.optionId) {
                        contains = true
                    }
                }
                if (!contains) {
                    result.add(opt)
                }
            }
            return ArrayList(result)
        }

        /**
         * Keeps the order of options and resolves each one against the use options. A matching use
         * option replaces it when contain is true or its useNoRepeat is below 1; otherwise the
         * original option stays. Null or empty inputs give a copy of the other list.
         */
        fun mergeOptionsFiltered(
            options: List<Option>?,
            useOptions: List<Option>?,
            contain: Boolean
        ): List<Option>? {
            val options = options ?: return useOptions?.toList()
            if (options.isEmpty()) return useOptions?.toList()
            val useOptions = useOptions ?: return options.toList()
            if (useOptions.isEmpty()) return options.toList()
            val result: MutableList<Option> = ArrayList()
            for (opt in options) {
                var contains = false
                for (useOpt in useOptions) {
                    if (opt.optionId == useOpt.optionId) {
                        // Every matching use option that passes is added, so duplicate optionIds
                        // among the use options add more than one entry for a single option.
                        if (contain || useOpt.useNoRepeat < 1) {
                            result.add(useOpt)
                            contains = true
                        }
                    }
                }
                if (!contains) {
                    result.add(opt)
                }
            }
            return result
        }

        /**
         * Scans by code point, not by char, and stops at the first one in 0x0600..0x06E0. An empty
         * string gives false.
         */
        fun containsArabic(seq: String): Boolean {
            var i = 0
            while (i < seq.length) {
                val c = seq.codePointAt(i)
                if (c in 0x0600..0x06E0) return true
                // Supplementary characters take two chars, so the index advances by the code
                // point's width.
                i += Character.charCount(c)
            }
            return false
        }

        /**
         * Day and short month name, ordered by the preferred language: month first for mn, en and
         * ar, a trailing 日 for zh, and day first otherwise. Persian uses the Persian calendar,
         * with its day transliterated. Any exception gives an empty string.
         */
        fun formatDate(context: Context?, cal: Calendar): String {
            return try {
                val preferredLocale = LanguageHandler.getInstance().locale
                when (preferredLocale?.language) {
                    "fa" -> {
                        // The Persian month is 1-based while getMonthName takes a 0-based index,
                        // hence the - 1 below.
                        val persianCalendar = PersianDateTime.valueOf(cal)
                        String.format(Locale.US,
                            "%s %s",
                            Transliterator.transliterate("${persianCalendar.getDay()}"),
                            getMonthName(context, persianCalendar.getMonth() - 1)
                        )
                    }
                    "mn", "en", "ar" -> String.format("%s %s", getMonthName(context, cal[Calendar.MONTH]), cal[Calendar.DAY_OF_MONTH])
                    "zh" -> String.format("%s%s日", getMonthName(context, cal[Calendar.MONTH]), cal[Calendar.DAY_OF_MONTH])
                    else -> String.format("%s %s", cal[Calendar.DAY_OF_MONTH], getMonthName(context, cal[Calendar.MONTH]))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Determines if specified context have access to location
         */
        fun hasFineLocationPermission(context: Context?): Boolean {
            if (context != null) {
                return ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            }
            return false
        }

        /**
         * Asks the package manager for a handler of a browsable VIEW intent with an http address.
         * True when an exported activity resolves, or when any activity resolves at all; any
         * failure gives false.
         */
        fun isBrowserAvailable(context: Context?): Boolean {
            return runCatching {
                if (context != null) {
                    val browserIntent = Intent()
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    browserIntent.action = Intent.ACTION_VIEW
                    browserIntent.data = Uri.parse("http://www.site.com")

                    val info = browserIntent.resolveActivityInfo(
                        context.packageManager,
                        browserIntent.flags
                    )
                    if ((info != null && info.exported) || browserIntent.resolveActivity(context.packageManager) != null) {
                        return@runCatching true
                    }
                    return@runCatching false
                } else {
                    return@runCatching false
                }
            }.getOrDefault(false)
        }

        /**
         * Only ConnectionResult.SUCCESS counts. With a required version, older installed Play
         * services are reported as unavailable. A null context or any exception gives false.
         */
        fun isGooglePlayServicesAvailable(context: Context?, googlePlayRequiredVersion: Int? = null): Boolean {
            return runCatching {
                if (context != null) {
                    val result = if (googlePlayRequiredVersion != null) {
                        GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context, googlePlayRequiredVersion)
                    } else {
                        GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context)
                    }
                    result == ConnectionResult.SUCCESS
                } else {
                    false
                }
            }.getOrDefault(false)
        }

        /**
         * The context is only null-checked; activity means the VoIP service singleton exists. The
         * check runs on the IO dispatcher.
         */
        suspend fun isVoIpActiveAsync(context: Context?): Boolean = withContext(Dispatchers.IO) {
            context != null && runCatching { VoIpCallService.getInstance() != null }.getOrDefault(false)
        }

        suspend fun isInCallAsync(context: Context?): Boolean = withContext(Dispatchers.IO) {
            isInCall(context)
        }

        /**
         * A cellular call that is ringing or off-hook, or a live VoIP service instance, counts as
         * in a call. Each check swallows its own exceptions, so a failed telephony lookup still
         * lets the VoIP check decide.
         */
        fun isInCall(context: Context?): Boolean {
            val inPhoneCall = runCatching {
                val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                tm != null && tm.callState != TelephonyManager.CALL_STATE_IDLE
            }.getOrDefault(false)

            return inPhoneCall || runCatching { VoIpCallService.getInstance() != null }.getOrDefault(false)
        }

        /**
         * Resolves the theme attribute and follows references. Only colour-int results are
         * returned; any other type, a null context or an exception gives defaultValue.
         */
        fun resolveThemeInt(context: Context?, attrResId: Int, defaultValue: Int): Int {
            return try {
                val value = TypedValue()
                context?.theme?.resolveAttribute(attrResId, value, true)
                // An unresolved TypedValue keeps its null type, so a missing attribute falls
                // through to defaultValue.
                if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                    value.data
                } else {
                    defaultValue
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                defaultValue
            }
        }

        /**
         * Each part is padded to at least two digits, for example 1, 2, 3 gives "01.02.03".
         */
        fun formatVersion(major: Int, minor: Int, patch: Int): String {
            return "${padTwoDigits(major)}.${padTwoDigits(
                minor
            )}.${padTwoDigits(patch)}"
        }

        /**
         * Defaults to 1 (no scaling) when there is no context or configuration.
         */
        fun getFontScale(context: Context?): Float {
            return context?.resources?.configuration?.fontScale ?: 1f
        }

        /**
         * Returns the wrapped context with the locale applied. With a null locale, a null wrap
         * result or any failure, the original context is returned.
         */
        fun updateLocale(context: Context, locale: Locale?): Context {
            return runCatching {
                if (locale != null) {
                    ContextWrapperExtension.wrap(context, locale) ?: context
                } else {
                    context
                }
            }.getOrDefault(context)
        }

        /**
         * Bolds each run between a pair of marker characters. The markers stay in the text, and
         * the span covers the opening marker up to, but not including, the closing one. For
         * example, markers at 1 and 4 bold indexes 1 to 3. An unpaired final marker is ignored.
         */
        fun applyBoldSpans(s: String?): SpannableString {
            val s = s ?: return SpannableString("")
            val result = SpannableString(s)
            var startIdx: Int
            var endIdx = -1
            while (true) {
                // The next search starts after the previous closing marker, so pairs never
                // overlap.
                val startValue = if (endIdx == -1) 0 else endIdx + 1
                startIdx = s.indexOf("\u2063", startValue)
                if (startIdx == -1) break
                endIdx = s.indexOf("\u2063", startIdx + 1)
                if (endIdx == -1) break
                result.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIdx,
                    endIdx,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return result
        }

        /**
         * Prefers the short month names array indexed by month. The separate full strings are used
         * only when the array cannot be read, and there a null context gives null and an index
         * outside 0..11 gives "Unknown".
         */
        private fun getMonthName(context: Context?, month: Int): String? {
            val month_names = context?.resources?.getStringArray(R.array.months_short)
            if (month_names != null && month <= month_names.size) return month_names[month]
            else {
                // fall back to the separate month strings
                return when (month) {
                    0 -> context?.getString(R.string.january_in_date)
                    1 -> context?.getString(R.string.february_in_date)
                    2 -> context?.getString(R.string.march_in_date)
                    3 -> context?.getString(R.string.april_in_date)
                    4 -> context?.getString(R.string.may_in_date)
                    5 -> context?.getString(R.string.june_in_date)
                    6 -> context?.getString(R.string.july_in_date)
                    7 -> context?.getString(R.string.august_in_date)
                    8 -> context?.getString(R.string.september_in_date)
                    9 -> context?.getString(R.string.october_in_date)
                    10 -> context?.getString(R.string.november_in_date)
                    11 -> context?.getString(R.string.december_in_date)
                    else -> "Unknown"
                }
            }
        }

        /**
         * Diagonal in inches from pixel size and physical dpi; 6 inches or more counts as a
         * tablet. For example, 1080x1920 at 420 dpi is about 2.57 by 4.57 inches, a 5.24-inch
         * diagonal, so false.
         */
        fun isTablet(context: Context?): Boolean {
            return try {
                val metrics = context?.resources?.displayMetrics
                val widthInInches = metrics?.let { metrics.widthPixels / it.xdpi }
                val heightInInches = metrics?.let { metrics.heightPixels / it.ydpi }
                val diagonalInInches = if (widthInInches != null && heightInInches != null) {
                    sqrt(widthInInches.toDouble().pow(2.0) + heightInInches.toDouble().pow(2.0))
                } else {
                    0.0
                }
                diagonalInInches >= 6
            } catch (th: Throwable) {
                th.printStackTrace()
                false
            }
        }

        /**
         * Two nulls are equal and one null is not. Otherwise the lists need the same size and
         * equal elements at each index.
         */
        fun <T> areListsEqual(a: List<T>?, b: List<T>?): Boolean {
            return if (a == null || b == null) a == b
            else {
                a.size == b.size && a.indices.all { a[it] == b[it] }
            }

        }

        /**
         * Looks up the system dimension by name; 0 when there is no context or the resource does
         * not exist.
         */
        fun getStatusBarHeight(context: Context?): Int {
            val resourceId =
                context?.resources?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
            var result = 0
            if (resourceId > 0) {
                context?.resources?.let { result = it.getDimensionPixelSize(resourceId) }
            }
            return result
        }

        /**
         * Same lookup as getStatusBarHeight for the navigation bar; 0 when absent.
         */
        fun getNavigationBarHeight(context: Context?): Int {
            val resourceId =
                context?.resources?.getIdentifier("navigation_bar_height", "dimen", "android") ?: 0
            var result = 0
            if (resourceId > 0) {
                context?.resources?.let { result = it.getDimensionPixelSize(resourceId) }
            }
            return result
        }

        /**
         * Renders the HTML and replaces the first "#plate#" placeholder with an image of the
         * plate. Without a context, a plate, a placeholder or a bitmap, the rendered text is
         * returned unchanged. On an exception the raw text is returned without rendering.
         */
        fun buildPlateText(
            context: Context?,
            plateText: String?,
            carImageBmp: Bitmap?,
            plate: Plate?
        ): SpannableStringBuilder {
            val text = StringExtension.fromHtml(plateText ?: "")
            val result = SpannableStringBuilder(text)
            try {
                // Searched in the rendered text, so the index matches positions in result; 7 below
                // is the placeholder's length.
                val start = text.toString().indexOf("#plate#", 0)
                if (context != null && plate != null && start != -1) {
                    val plateWithCount: Bitmap? = ColorUtils.createPlateBitmap(context, carImageBmp, plate)
                    if (plateWithCount != null) {
                        result.setSpan(
                            ImageSpan(context, plateWithCount), start,
                            start + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    }
                }
                return result
            } catch (err: Throwable) {
                err.printStackTrace()
                return SpannableStringBuilder(plateText)
            }
        }

        /**
         * Replaces every occurrence of the 14-character premium placeholder with the premium icon
         * at emojiSize dp. All spans share one drawable instance.
         */
        fun buildPremiumText(context: Context?, plateText: String?, emojiSize: Int): SpannableStringBuilder {
            val text = StringExtension.fromHtml(plateText ?: "")
            val result = SpannableStringBuilder(text)
            try {
                if (context != null) {
                    var placeholderStart = -1
                    val emojiIc = ContextCompat.getDrawable(context, R.drawable.ic_znak_premia_24dp)
                    // dp to pixels, for example 16 dp at density 2.0 gives 32 px.
                    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, emojiSize.toFloat(), context.resources.displayMetrics).toInt()
                    emojiIc?.setBounds(0, 0, px, px)
                    emojiIc?.let {
                        while (true) {
                            // Each search starts right after the previous placeholder, so adjacent
                            // placeholders are all found.
                            placeholderStart =
                                text.toString().indexOf("#maximpremrub#", if (placeholderStart == -1) 0 else (placeholderStart + 14))
                            if (placeholderStart == -1) {
                                break
                            }
                            result.setSpan(
                                    ImageSpan(it),
                                    placeholderStart, placeholderStart + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                    }

                }
                return result
            } catch (err: Throwable) {
                err.printStackTrace()
                return SpannableStringBuilder(plateText)
            }
        }

        /**
         * A random UUID in its 36-character text form.
         */
        fun generateGuid(): String {
            return UUID.randomUUID().toString()
        }

        fun toStringOrEmpty(obj: Any?): String {
            return obj?.toString() ?: ""
        }

        /**
         * Reads coordinate pairs between the first '(' and the first ')', with pairs separated by
         * commas and numbers by spaces. For example, "LINESTRING(30 10, 40 40)" gives two
         * locations built from (30, 10) and (40, 40) in that order. Missing brackets, a non-number
         * or a pair without exactly two numbers throws IllegalArgumentException.
         */
        @Throws(IllegalArgumentException::class)
        fun parseLocationList(wkt: String): ArrayList<Location> {
            val result = ArrayList<Location>()
            val leftP: Int = wkt.indexOf('(')
            val rightP: Int = wkt.indexOf(')')
            require(leftP != -1 && rightP != -1) { "bad string" }
            val polyString: String = wkt.substring(leftP + 1, rightP)
            val latLongList: Array<String> = polyString.split(",".toRegex()).toTypedArray()
            for (latLong in latLongList) {
                // Empty tokens are skipped, so extra spaces between numbers are accepted.
                val tokens: Array<String> = latLong.trim { it <= ' ' }.split(" ".toRegex()).toTypedArray()
                val coordinates: ArrayList<Double> = ArrayList()
                for (token in tokens) {
                    if (token.isNotEmpty()) {
                        try {
                            coordinates.add(token.toDouble())
                        } catch (e: NumberFormatException) {
                            throw IllegalArgumentException("bad string")
                        }
                    }
                }
                require(coordinates.size == 2) { "bad string" }
                result.add(
                    MapUtils.createLocation(
                        coordinates[0], coordinates[1]
                    )
                )
            }
            return result
        }

        /**
         * Expects at least three dot-separated integers, for example "1.2.3" gives [1, 2, 3];
         * later parts are ignored. Fewer parts or a non-number throws.
         */
        fun parseVersion(version: String): IntArray {
            val parts = version.split(".")
            return intArrayOf(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
        }

        fun getTopActivityName(context: Context?): String = getTopActivityClass(context, false)

        /**
         * For the application object, the app's own foreground flag decides. Otherwise, from
         * Lollipop on, it looks for a foreground-importance process listing this package; below
         * Lollipop it checks the package of the first task's top activity.
         */
        @SuppressLint("NewApi")
        fun isAppForeground(context: Context): Boolean {
            (context as? PriravikApplication)?.let {
                return PriravikApplication.isForeground()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
                val processes = am.runningAppProcesses
                if (processes != null) {
                    for (proc in processes) {
                        if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (pkn in proc.pkgList) {
                                if (pkn == context.packageName) {
                                    return true
                                }
                            }
                        }
                    }
                }
            } else {
                val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
                var tasks = am.getRunningTasks(0)
                if (tasks != null) {
                    tasks = if (tasks.size > 0) tasks else null
                    tasks?.let {
                        return it[0]?.topActivity?.packageName == context.packageName
                    }
                }
            }

            return false
        }

        /**
         * Shows pushMessage after delay ms, keyed by jobId. A null context or message does
         * nothing, and any failure is swallowed.
         */
        fun schedulePushNotification(context: Context?, jobId: Int, pushMessage: PushMessage?, delay: Long) {
            runCatching {
                context ?: return
                pushMessage ?: return
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //version < 5.0 - use AlarmManager and BroadcastReceiver
                    val intent = Intent(context, ScheduledNotificationReceiver::class.java)
                    intent.putExtra("extraPushMessage", pushMessage)
                    // The request code is jobId with FLAG_UPDATE_CURRENT, so scheduling again with
                    // the same id updates the pending intent's extras instead of adding a second
                    // one.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, jobId,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    val alarm = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                    alarm?.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent)
                } else {
                    //version >= 5.0 - use JobScheduler
                    val serviceComponent = ComponentName(context, ScheduledNotificationService::class.java)
                    val builder = JobInfo.Builder(jobId, serviceComponent)
                    // Minimum latency and deadline are both delay, so the job becomes due at that
                    // point without waiting for other constraints.
                    builder.setMinimumLatency(delay)
                    builder.setOverrideDeadline(delay)
                    // A PersistableBundle cannot hold the message object, so it travels as Gson
                    // JSON; the receiving service has to parse it back.
                    val bundle = PersistableBundle()
                    bundle.putString(
                        "extraPushMessageJson",
                        Gson().toJson(pushMessage)
                    )
                    builder.setExtras(bundle)
                    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
                    jobScheduler?.schedule(builder.build())
                }
            }
        }

        /**
         * Must be called with the jobId that was used to schedule.
         */
        fun cancelScheduledNotification(context: Context?, jobId: Int) {
            context ?: return
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                //version < 5.0
                val intent = Intent(context, ScheduledNotificationReceiver::class.java)
                // Rebuilt with the same component and request code, so it matches the scheduled
                // one and the alarm can be cancelled.
                val pendingIntent = PendingIntent.getBroadcast(
                    context, jobId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                val alarm = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                alarm?.cancel(pendingIntent)
            } else {
                //version >= 5.0
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler
                jobScheduler?.cancel(jobId)
            }
        }

        /**
         * Values below 10 get a leading zero, for example 5 gives "05"; 10 and above are
         * unchanged.
         */
        fun padTwoDigits(n: Int): String {
            if (n < 10) {
                return "0$n"
            }
            return n.toString()
        }

        /**
         * Returns the picked contact as a pair of phone number and display name.
         */
        fun readContactData(context: Context, data: Intent): Pair<String, String>? {
            // Reads the first row of the picked content URI. Both the display name and number
            // columns must exist; a missing column throws, which is caught and gives null. The
            // cursor is closed on every path.
            data.data?.let { contentData ->
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(contentData, null, null, null, null)
                    if (cursor?.moveToFirst() == true) {
                        val name = cursor.getString(
                            cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
                        )
                        val phone = cursor.getString(
                            cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        )
                        return Pair(phone, name)
                    }
                } catch (err: Throwable) {
                    err.printStackTrace()
                } finally {
                    cursor?.close()
                }
            }
            return null
        }

        /**
         * Same lookup as readContactData but returns only the number. A null context, intent or
         * data, an empty cursor or any exception gives null.
         */
        fun getPhoneFromIntent(context: Context?, data: Intent?): String? {
            data?.data?.let { contentData: Uri? ->
                var cursor: Cursor? = null
                try {
                    cursor =
                        context?.contentResolver?.query(contentData!!, null, null, null, null)
                    if (cursor?.moveToFirst() == true) {
                        return cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                            )
                        )
                    }

                } catch (err: Throwable) {
                    err.printStackTrace()
                } finally {
                    cursor?.close()
                }
            }
            return null
        }

        /**
         * Joins the titles for lang with arrows, for example three points give "A → B → C". A null
         * point adds an empty title. A null or empty list gives "".
         */
        fun formatRoute(lang: Int?, resultRoute: List<RoutePointResponse?>?): String {
            var route = ""
            var i = 0
            while (resultRoute != null && i < resultRoute.size) {
                // The no-break space keeps the arrow on the same line as the preceding title.
                if (i > 0) route += "\u00a0→ "
                route += resultRoute[i]?.formatTitle(lang) ?: ""
                i++
            }
            return route
        }

        /**
         * From Lollipop on, the same fade is used for entering and leaving. The system bar
         * backgrounds are excluded, so they stay in place during the transition.
         */
        fun setupFadeTransition(activity: Activity) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val fade = Fade()
                fade.excludeTarget(android.R.id.statusBarBackground, true)
                fade.excludeTarget(android.R.id.navigationBarBackground, true)
                activity.window.enterTransition = fade
                activity.window.exitTransition = fade
            }
        }

        /**
         * Builds the terms-and-privacy text as HTML links. With no config, only the main flavor
         * family gets links, built from the override language's server code with "en" as the
         * default; other flavors get empty text. With a config, its URLs decide, as below. A null
         * context or any exception gives empty text.
         */
        fun createServiceRulesText(
            context: Context?,
            appConfig: com.priravik.priravik.struct.config.AppConfig?
        ): Spanned {
            if (context == null) {
                return SpannableString("")
            }
            return try {
                if (appConfig == null) {
                    if (isMainFlavorFamily()) {
                        val language = LanguageHandler.getInstance().overrideLanguage
                        val serviceUrl = "http://terms.example/${language?.serverCode ?: "en"}/term/offer/"
                        val serviceLink = String.format(context.getString(R.string.link_fmt), serviceUrl, context.getString(R.string.service_rules))
                        val privateUrl = "http://privacy.example/${language?.serverCode ?: "en"}/privacy/"
                        val privateLink = String.format(context.getString(R.string.link_fmt), privateUrl, context.getString(R.string.personal_data))
                        StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), serviceLink, privateLink))
                    } else {
                        SpannableString("")
                    }
                } else {
                    val serviceUrl = appConfig.serviceRulesUrl ?: ""
                    val privateUrl = appConfig.privacyPolicyUrl ?: ""

                    // With both URLs present, the two-link sentence is used.
                    if (serviceUrl.isNotEmpty() && privateUrl.isNotEmpty()) {
                        val serviceLink = String.format(context.getString(R.string.link_fmt), serviceUrl, context.getString(R.string.service_rules))
                        val privateLink = String.format(context.getString(R.string.link_fmt), privateUrl, context.getString(R.string.personal_data))
                        StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt), serviceLink, privateLink))
                    } else {
                        // With one URL only, the privacy link wins when present; otherwise the
                        // rules link is used. When neither is set, the single link has an empty
                        // target.
                        var name = context.getString(R.string.service_rules)
                        var url = if (serviceUrl.isNotEmpty()) serviceUrl else ""
                        if (privateUrl.isNotEmpty()) {
                            url = privateUrl
                            name = context.getString(R.string.personal_data)
                        }
                        val link = String.format(context.getString(R.string.link_fmt), url, name)
                        StringExtension.fromHtml(String.format(context.getString(R.string.privacy_policy_fmt_simple), link))
                    }
                }
            } catch (err: Throwable) {
                err.printStackTrace()
                SpannableString("")
            }
        }

        /**
         * Reuses a badge already inside iconGroup, or inflates one and adds it once, after
         * changeLayoutParams has had a chance to replace its layout params. Then it sets the text
         * and background and makes the badge visible.
         */
        fun showBadge(
            context: Context,
            backgroundResId: Int,
            iconGroup: ViewGroup?,
            value: String,
            changeLayoutParams: ((p: ViewGroup.LayoutParams?) -> ViewGroup.LayoutParams?)? = null
        ) {
            var badge = iconGroup?.findViewById<View>(R.id.badge_frame_layout)
            if (badge == null) {
                badge = LayoutInflater.from(context)
                    .inflate(R.layout.layout_badge, iconGroup, false)
                if (changeLayoutParams != null && badge != null) {
                    changeLayoutParams(badge.layoutParams)?.let { badge.layoutParams = it }
                }
                iconGroup?.addView(badge)
            }
            val textView = badge?.findViewById<TextView>(R.id.badge_text_view)
            // The shown value is transliterated when the language handler has transliteration on.
            textView?.text = if (LanguageHandler.isTransliterationEnabled()
            ) Transliterator.transliterate(value) else value
            textView?.background = ContextCompat.getDrawable(context, backgroundResId)
            TypefaceHelper.applyTo(textView)
            // Cancelling first stops a running hideBadge animation, so its end action, which would
            // hide the view, does not run. The scale is then reset from 0 back to full size.
            textView?.apply {
                animate()?.cancel()
                scaleX = 1.0f
                scaleY = 1.0f
            }
            badge?.apply {
                visibility = View.VISIBLE
            }
        }

        /**
         * Shrinks the badge text to zero over 200 ms and then sets the badge to GONE. A badge that
         * is not visible is left alone, so repeated calls do not restart the animation.
         */
        fun hideBadge(iconGroup: ViewGroup?) {
            val badge = iconGroup?.findViewById<View>(R.id.badge_frame_layout)
            badge?.let {
                val textView = badge.findViewById<TextView>(R.id.badge_text_view)
                if (badge.visibility == View.VISIBLE) {
                    textView.animate().cancel()
                    textView.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .setDuration(200)
                        .setListener(null)
                        .withEndAction { badge.visibility = View.GONE }
                        .start()
                }
            }
        }

        /**
         * Bolds the first case-insensitive match of query in data. Blank input or no match returns
         * the text without spans.
         */
        fun highlightQuery(data: String?, query: String?): Spannable {
            if (data.isNullOrBlank() || query.isNullOrBlank()) {
                return SpannableString(data ?: "")
            }
            val dataLower = data.lowercase(Locale.getDefault())
            val queryLower = query.lowercase(Locale.getDefault())
            val start = dataLower.indexOf(queryLower)
            if (start < 0) {
                return SpannableString(data)
            }
            // The index comes from the lowercased text while the span length comes from the
            // original query. If lowercasing changes lengths, the span can fall out of range, and
            // the exception gives plain text.
            return try {
                SpannableString(data).apply {
                    setSpan(StyleSpan(Typeface.BOLD), start, start + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } catch (_: Exception) {
                SpannableString(data)
            }
        }

        /**
         * Builds two Locations with an empty provider name and returns the initial bearing between
         * them, in degrees east of true north. For example, a point due east gives about 90. Any
         * failure is logged and gives 0.
         */
        fun calculateBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
            return runCatching {
                val location1 = Location("").apply {
                    latitude = lat1
                    longitude = lon1
                }
                val location2 = Location("").apply {
                    latitude = lat2
                    longitude = lon2
                }

                bearingTo(location1, location2)
            }
                .onFailure {
                    it.printStackTrace()
                }
                .getOrDefault(0f)
        }

        /**
         * Either location being null gives 0, the same value as a north-pointing result.
         */
        fun bearingTo(startLocation: Location?, endLocation: Location?): Float {
            return if (startLocation != null && endLocation != null) {
                startLocation.bearingTo(endLocation)
            } else {
                0f
            }
        }

        /**
         * A BitmapDrawable returns its own bitmap, not a copy, so changing the result changes the
         * drawable. Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size.
         */
        fun drawableToBitmap(drawable: Drawable?): Bitmap? {
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
            drawable ?: return null

            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds must span the canvas; otherwise the drawable draws at its old bounds.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Whether this device can show pages in a WebView: false where the WebView package is
         * missing or disabled, which makes its first use throw.
         */
        fun isWebViewEnabled(context: Context?): Boolean {
            context ?: return false
            return runCatching { CookieManager.getInstance() }.isSuccess
        }

        /** The system dark theme setting exists from Android 10. */
        fun supportsSystemTheme(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** The alternative distributions report through Metrix instead. */
        fun isAppsFlyerEnabled(): Boolean = !isAlternativeDistributionFlavor()

        /**
         * Same condition as isAppsFlyerEnabled.
         */
        fun isFlurryEnabled(): Boolean = !isAlternativeDistributionFlavor()

        /**
         * A birth date as the profile stores it: day, month (1-based) and year give "05.03.1990".
         */
        fun formatBirthDate(day: Int, month: Int, year: Int): String =
            "${padTwoDigits(day)}.${padTwoDigits(month)}.$year"

        /**
         * The reverse of formatBirthDate: day, month and year, in that order. A part that is
         * missing or not a number gives 0.
         */
        fun parseBirthDate(date: String): IntArray {
            // For example, "05.03.1990" gives [5, 3, 1990] and "5" gives [5, 0, 0]. Parts after
            // the third are ignored.
            val parts = date.trim().split(".")
            return IntArray(3) { parts.getOrNull(it)?.trim()?.toIntOrNull() ?: 0 }
        }

        /**
         * With Play services, both the GPS and network providers must be on. Without them, either
         * one is enough. A null context or a missing service gives false.
         */
        fun isLocationEnabled(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
            val gpsProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val networkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            val result = if (AppUtils.isGooglePlayServicesAvailable(context)) {
                gpsProviderEnabled && networkProviderEnabled
            } else {
                gpsProviderEnabled || networkProviderEnabled
            }
            return result
        }
    }

}
