/*
 * Formats phone numbers and converts them to international form using a list of per-country phone
 * formats. Each public operation first strips the input to digits, then picks a country and format
 * by prefix, preferring the country that matches the device MCC or the override language's country
 * code. Country order matters, because every lookup takes the first match. Listeners are told on
 * the main thread when the country list actually changes.
 */
package com.priravik.priravik.feature.phones

import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.PhoneFormat
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.Transliterator
import java.util.Vector
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhoneFormatter(
    private val deviceInfoMZ: AppInfoProvider,
    countryInfo: Collection<CountryInfo>? = null
) {
    enum class MatchStatus {
        Invalid,
        MatchesPartially,
        MatchesCompletely
    }

    interface CountryInfoListener {
        fun onCountryInfoChanged()
    }

    private val countryInfos = Vector<CountryInfo>()
    /**
     * A set, so adding the same listener twice keeps one entry, and it can be iterated while
     * listeners are added or removed.
     */
    private val listeners = CopyOnWriteArraySet<CountryInfoListener>()

    /**
     * Used only in getMatchStatus when no mask fits. Fewer digits than this still counts as
     * partial input.
     */
    private val maxPhoneDigits = 11

    /**
     * Checked in list order and only at the start of the number. For example "89161234567" becomes
     * "79161234567" and "9801…" becomes "981…".
     */
    private val prefixReplacements = listOf(
        "89" to "79",
        "980" to "98",
        "620" to "62",
        "630" to "63",
        "600" to "60",
        "840" to "84"
    )

    init {
        countryInfo?.let {
            countryInfos.addAll(it)
        }
    }

    /**
     * Keeps only the ASCII characters '0' to '9'. Spaces, '+', brackets and non-ASCII digits are
     * dropped.
     */
    private fun filterDigits(str: String): String {
        return str.filter {
            !(it < '0' || it > '9')
        }
    }

    /**
     * Uses the first mask whose placeholder count is at least the digit count and fills its '#'
     * slots left to right. The result is cut after the last filled slot: "7916" with "# (###)
     * ###-##-##" gives "7 (916".
     */
    private fun applyFormat(number: String, phoneFormat: PhoneFormat): String {
        val digitsArray = number.toCharArray()
        if (digitsArray.isEmpty()) return number
        if (digitsArray.size > phoneFormat.maxMaskLength) return number

        phoneFormat.masks.orEmpty().forEach { mask ->
            if (digitsArray.size > PhoneFormat.countMaskPlaceholders(mask)) return@forEach

            val formatted = StringBuilder(mask)
            var lastNumberIndex = 0
            digitsArray.forEach { digit ->
                val index = formatted.indexOf("#", lastNumberIndex).takeIf { it != -1 } ?: return formatted.toString()
                lastNumberIndex = index
                formatted[index] = digit
            }
            return formatted.toString().substring(0, lastNumberIndex + 1)
        }
        // The bare digits are returned when no mask is long enough.
        return number
    }

    fun replacePrefix(phone: String): String {
		val prefix = prefixReplacements.firstOrNull {
			phone.startsWith(it.first)
		}

		return if (prefix != null) {
			phone.replaceFirst(prefix.first, prefix.second)
		} else {
			phone
		}
	}

    @Synchronized
    fun addListener(listener: CountryInfoListener) {
        listeners.add(listener)
    }

    /**
     * Non-digit input and the prefix replacement are applied before the lookup. When no format
     * matches, the caller's original text comes back unchanged, not the digits.
     */
    fun format(text: String, transliterate: Boolean = false): String {
		val noDigits = filterDigits(text)
		val number = replacePrefix(noDigits)

		return findPhoneFormat(number)?.let { phoneFormat ->
			val formatted = applyFormat(number, phoneFormat)
			// Transliteration needs both the caller's flag and the global setting.
			if (transliterate && LanguageHandler.isTransliterationEnabled()) {
				Transliterator.transliterate(formatted).toString()
			} else {
				formatted
			}
		} ?: text
    }

    /**
     * A format with a null prefix never matches any number.
     */
    private fun PhoneFormat.prefixMatches(phone: String) = prefix?.let { phone.startsWith(it) } == true

    /**
     * The first pass limits the search to the local country. The second pass takes any country
     * with a matching prefix, so a foreign number can still be formatted.
     */
    fun findPhoneFormat(phone: String): PhoneFormat? {
        val mcc = deviceInfoMZ.getMcc()
        val countryCode = LanguageHandler.instance.overrideLanguage?.countryCode

        val countryInfo = countryInfos.firstOrNull { countryInfo ->
            ((countryInfo.mcc == mcc) || (countryInfo.code == countryCode)) &&
                countryInfo.phoneFormats.orEmpty().any { it.prefixMatches(phone) }
        } ?: countryInfos.firstOrNull { countryInfo ->
            countryInfo.phoneFormats.orEmpty().any { it.prefixMatches(phone) }
        }

        return countryInfo?.phoneFormats?.find { it.prefixMatches(phone) }
    }

    /**
     * Works on the digits as entered, without replacePrefix.
     */
    fun getMatchStatus(phone: String?): MatchStatus {
        if (phone.isNullOrEmpty()) return MatchStatus.Invalid

        val digitsOnly = filterDigits(phone)

        val format = findPhoneFormat(digitsOnly)

        var wouldFitInMask = false
        if (format != null) {
            for (mask in format.masks.orEmpty()) {
                if (format.prefix != null) {
                    if (digitsOnly.startsWith(format.prefix!!)) {
						val placeholdersCount = PhoneFormat.countMaskPlaceholders(mask)
                        // Complete as soon as the digit count equals the placeholder count of any
                        // mask of the found format.
                        if (digitsOnly.length == placeholdersCount) {
                            return MatchStatus.MatchesCompletely
                        }
						if (digitsOnly.length < format.maxMaskLength) {
                            wouldFitInMask = true
                        }
                    }
                }
            }
        }

        return if (wouldFitInMask) {
                MatchStatus.MatchesPartially
        } else {
            // Without a fitting mask the length alone decides: 10 digits gives MatchesPartially
            // and 11 gives Invalid.
            if (digitsOnly.length < maxPhoneDigits) {
                MatchStatus.MatchesPartially
            } else {
                MatchStatus.Invalid
            }
        }
    }

    @Synchronized
    fun removeListener(listener: CountryInfoListener) {
        listeners.remove(listener)
    }

    /**
     * Перевести в международный формат
        1) найти format где
        -- 1.1) type == "local"
        -- 1.2) номер начинается с его prefix
        2) найти format где
        -- 2.1) type == "international"
        3) Если номер начинается с u1.prefix, то
        -- u2.prefix плюс остаток номера после u1.prefix
        -- (если u1.prefix начинается с "0" — остаток после первой цифры)
        4) Если в 3-м отсутствует совпадение
        -- преобразование по данному правилу не произведено
        5) Затем, если у u2 заданы regExp и regExpReplace
        -- применить к номеру замену по regExp
     */
    fun toInternational(phone: String): String {
        // The country lookup matches findPhoneFormat, but it runs on the digits without
        // replacePrefix.
        var num0 = filterDigits(phone)
        val mcc = deviceInfoMZ.getMcc()
        val countryCode = LanguageHandler.instance.overrideLanguage?.countryCode
        val countryInfo = countryInfos.firstOrNull { countryInfo ->
            ((countryInfo.mcc == mcc) || (countryInfo.code == countryCode)) &&
                countryInfo.phoneFormats.orEmpty().any { it.prefixMatches(num0) }
        } ?: countryInfos.firstOrNull { countryInfo ->
            countryInfo.phoneFormats.orEmpty().any { it.prefixMatches(num0) }
        }

        if (countryInfo != null) {
            val phoneFormat0 = countryInfo.phoneFormats?.firstOrNull { it.type == "local" && it.prefixMatches(num0) }
            val phoneFormat1 = countryInfo.phoneFormats?.firstOrNull { it.type == "international" }

            val u1Prefix = phoneFormat0?.prefix
            val u2Prefix = phoneFormat1?.prefix

            if ((u1Prefix != null) && (u2Prefix != null) && (num0.startsWith(u1Prefix))) {
                // With u1 "8", u2 "7" and number "89161234567", the result is "79161234567". With
                // u1 "0…" only the first digit is dropped, however long u1 is.
                num0 = if (u1Prefix.startsWith("0", true))
                    u2Prefix + num0.substring(1)
                else
                    u2Prefix + num0.substring(u1Prefix.length)
            }

            if (phoneFormat1 != null) {
                val regExp = phoneFormat1.regExp
                val regExpReplace = phoneFormat1.regExpReplace

                if (!regExp.isNullOrBlank() && !regExpReplace.isNullOrBlank()) {
                    // The replacement runs even when no prefix was swapped, as long as the
                    // international format exists.
                    num0 = regExp.toRegex().replace(num0, regExpReplace)
                }
            }
        }
        return num0
    }

    /**
     * Compares the lists before replacing them so that listeners only hear of real changes.
     */
    fun updateCountryInfoList(newList: List<CountryInfo>?) {
        val hasChanged = when {
            // An empty current list counts as changed when the new list is non-empty or null.
            countryInfos.isEmpty() -> newList?.isNotEmpty() ?: true
            newList == null -> true
            else -> countryInfos.size != newList.size || countryInfos.withIndex().any { (i, value) -> newList[i] != value }
        }

        if (newList != null) {
            countryInfos.clear()
            countryInfos.addAll(newList)
        } else {
            countryInfos.clear()
        }

        if (hasChanged) {
            // Listeners run on the main dispatcher. Each call is wrapped on its own so that one
            // failing listener does not stop the rest.
            GlobalScope.launch(Dispatchers.Main + LoggingExceptionHandler(CoroutineExceptionHandler)) {
                listeners.forEach {
                    try {
                        it.onCountryInfoChanged()
                    } catch (e: Throwable) {}
                }
            }
        }
    }
}
