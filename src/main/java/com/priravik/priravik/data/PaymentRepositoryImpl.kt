/*
 * Forwards each payment save and clear call straight to the local data source and holds no state
 * of its own, so what gets stored or cleared depends wholly on the data source methods called
 * here.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.TariffCategory

class PaymentRepositoryImpl(
    private val localDataSource: LocalDataSource
) : PaymentRepository {
    override suspend fun savePaymentCards(cards: MutableList<TariffCategory>) {
        localDataSource.saveSavedAddresses(cards)
    }

    override suspend fun savePaymentMethods(methods: MutableList<PaymentMethod>) {
        localDataSource.savePaymentMethods(methods)
    }

    override suspend fun clearPaymentCards() {
        localDataSource.clearMenuItems()
    }

    override suspend fun clearPaymentMethods() {
        localDataSource.clearTemplates()
    }
}
