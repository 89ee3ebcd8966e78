/*
 * The body of a transaction that always clears paymentMethodDao, then saves the wrapped AppConfig
 * only when settings is non-null.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.HelloWrapper

class SaveHelloRunnable(val lambda: SaveHelloSuspendLambda) : Runnable {

    override fun run() {
        lambda.outer.database.paymentMethodDao.clear()
        lambda.settings?.also {
            lambda.outer.database.paymentMethodDao.save(HelloWrapper.toWrapper(it))
        }
    }
}
