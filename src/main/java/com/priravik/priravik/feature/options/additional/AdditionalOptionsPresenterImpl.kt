/*
 * Backs the additional-options screen by reading a cached PaymentSelection from the tag storage
 * and exposing its options, comment and phone to the view, with tariff lookups deciding whether
 * the comment is shown. initialize must run first, because it loads the order and the flags that
 * the other members read; until then phone, comment and options return null. Edits go back to the
 * order, to the trip details on a background dispatcher, or to storage keys in saveOptions.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.options.OptionFilters
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripDetailsInteractor
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentSelection
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.util.Intents
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdditionalOptionsPresenterImpl(private val serverApi: ApiService,
                                     private val authInteractor: AuthInteractor,
                                     private val tariffsInteractor: TariffInteractor,
                                     private val cityInteractor: GeoInteractor,
                                     private val memoryCache: TagStorage,
                                     private val tripDetailsInteractor: TripDetailsInteractor,
                                     view: AdditionalOptionsView) : Presenter<AdditionalOptionsView>(
    Intents.asReference(view),
    view
), AdditionalOptionsPresenter {

    /**
     * Set only in initialize; it stays null when storage holds no order, and the members then fall
     * back through safe calls.
     */
    private var order: PaymentSelection? = null

    private var recalculateOnStart: Boolean = false
    private var skipConfigFlag: Boolean = false
    private var commentEnabled: Boolean = false

    // Hidden when the screen was opened with the skip flag; otherwise taken from the auth settings
    override val isPhoneVisible: Boolean get() = !skipConfigFlag && authInteractor.getAuthSettings()?.order4OtherPhones ?: false

    /**
     * Coroutine exception handler that only prints the stack trace of an uncaught exception from
     * the coroutine it is added to.
     */
    private class CoroutineErrorLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    override fun onExtraCommentChanged(s: String?) {
        if (s != null) {
            // Null input is ignored; any non-null text, even an empty one, is passed to the order.
            order?.setSelectedOption(s)
        }
    }

    override fun onPhoneChanged(s: String?) {
        // Runs only when comments were enabled in initialize and the new value is non-empty. The
        // update sends the order's extras, not the phone text, and does nothing when the order or
        // its extras are null.
        if (commentEnabled && !s.isNullOrEmpty()) {
            launch(Dispatchers.IO + CoroutineErrorLogger()) {
                order?.extras?.let { tripDetailsInteractor.updateTripComment(it) }
            }
        }
    }

    /**
     * The first tariff matching the selected indexes decides; with no order or no matching tariff,
     * the comment stays visible.
     */
    override val isCommentVisible get() = tariffsInteractor.getTariffsByIds(order?.selectedIndexes)?.firstOrNull()?.isNeedShowingCommentInAdditionals ?: true

    override val phone: String? get() = order?.subtitle

    override fun getPhoneFormatter(): PhoneFormatter = cityInteractor.getPhoneFeature()

    override fun initialize(view: AdditionalOptionsView, commentEnabled: Boolean, recalculateOnStart: Boolean, skipConfigFlag: Boolean) {
        // The cast accepts null but throws if the key holds another type.
        this.order = memoryCache["ORDER_OBJECT"] as PaymentSelection?
        this.recalculateOnStart = recalculateOnStart
        this.commentEnabled = commentEnabled
        this.skipConfigFlag = skipConfigFlag
        // Copied to a local so the smart cast to non-null holds for the call below.
        val order = this.order
        if (order != null) {
            // The options getter reads the order assigned above, so the field must be set before
            // this call.
            view.showOrder(orderPaymentMethod = order, optionFilter = OptionFilters.getAdditionalScreenOptions(options))
        } else {
            view.showNoOrder()
        }
    }

    override val options: List<Option>? get() = order?.options

    override fun getTariff(): Tariff? {
        // Only the first matching tariff is used; getOrNull yields null for an empty list.
        return tariffsInteractor.getTariffsByIds(order?.selectedIndexes)?.getOrNull(0)
    }

    override fun recalculate() {
        // Nothing happens unless initialize enabled recalculation.
        if (recalculateOnStart) {
            launch(Dispatchers.IO) {
                withView { it.setCalculating(true, false) }
                // With no order or no extras, the request is skipped and null is passed to the
                // view as the result.
                val result = order?.extras?.let {
                    serverApi.calculateOrder(it)
                }
                withView { it.showCalculateResult(result) }
            }
        }
    }

    override val comment: String? get() = order?.code

    override fun saveOptions(options: List<Option>, comment: String?, phone: String?) {
        // Writes the edits under fixed keys and sets NEED_READ_OPTIONS to true alongside them;
        // this presenter never reads these keys back.
        with(memoryCache) {
            put("NEED_READ_OPTIONS", true)
            put("OPTIONS", options)
            put("COMMENT", comment)
            put("OTHER_PHONE", phone)
        }
    }
}
