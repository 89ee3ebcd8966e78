/*
 * Maps a payment method's display type to a drawable and a title string, with fixed defaults for
 * null or unrecognised input.
 */
package com.priravik.priravik.struct

import android.content.Context
import com.priravik.base.R
import java.util.Locale

/**
 * Icon and title of a payment method, as the order form and the payment lists show them.
 */
object PaymentMethodHelper {
    fun getPaymentIcon(method: PaymentMethod?): Int {
        // A null method or null display type returns the cash icon at once; an unknown type falls
        // to the account icon in else.
        return when (method?.displayType ?: return R.drawable.ic_cash_new) {
            "Card" -> {
                R.drawable.ic_card_new
            }
            "Cash" -> {
                R.drawable.ic_cash_new
            }
            "Account" -> {
                // Only an explicit false picks the other account icon; null or true keep the
                // default one.
                if (method.current == false) { //корпоративный счет
                    R.drawable.ic_account_corp_new
                } else {
                    R.drawable.ic_account_new
                }
            }
            "Yape" -> {
                R.drawable.ic_yape
            }
            "Kaspi" -> {
                R.drawable.ic_card_kaspi_new
            }
            "GooglePay" -> {
                R.drawable.ic_google_pay_mark
            }
            "Sberbank" -> {
                R.drawable.ic_card_sber_new
            }
            "Pix" -> {
                R.drawable.ic_pix
            }
            "PagoRut" -> {
                R.drawable.ic_pagorut
            }
            "Terminal" -> {
                R.drawable.ic_terminal
            }
            else -> {
                R.drawable.ic_account_new
            }
        }
    }

    fun getPaymentTitle(method: PaymentMethod?, context: Context): String {
        // A short name, when present, wins over every display-type rule.
        method?.shortName?.let {
            return it
        }
        // With a null method the type is null, so else yields the Cash string; for Card, only the
        // balance fallback text is capitalised, never the masked card number.
        return when (method?.displayType) {
            "Card" ->
                    (method.currentCard?.maskedPan ?: context.getString(R.string.fromBalance)
                        .capitalize(Locale.getDefault()))
            "Cash" -> context.getString(R.string.Cash)
            "Account" -> context.getString(R.string.fromBalance).capitalize(Locale.getDefault())
            else -> method?.name ?: context.getString(R.string.Cash)
        }
    }
}
