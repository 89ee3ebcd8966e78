package com.priravik.priravik.data

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.TariffCategory

/**
 * Интерфейс-контракт для репозитория, управляющего данными о ПЛАТЕЖНЫХ МЕТОДАХ.
 */
interface PaymentRepository {
    // --- Операции с Картами и способами оплаты ---
    suspend fun savePaymentCards(cards: MutableList<TariffCategory>)
    suspend fun savePaymentMethods(methods: MutableList<PaymentMethod>)
    /**
     * Cards and methods are cleared by separate calls.
     */
    suspend fun clearPaymentCards()
    suspend fun clearPaymentMethods()
}
