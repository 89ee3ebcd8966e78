package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.SettingsWrapper.SettingsWrapperConverter
import kotlin.jvm.internal.Ref

class SaveSettingsRunnable(val success: Ref.BooleanRef, val lambda: SaveSettingsSuspendLambda) : Runnable {

    override fun run() {
        // A failed clear is only printed; a failed insert rolls the clear back.
        runCatching { lambda.outer.database.menuClickDao.clear() }
            .onFailure { it.printStackTrace() }
        lambda.settings?.also {
            runCatching {
                lambda.outer.database.menuClickDao.set(SettingsWrapperConverter.fromSettings(it))
            }.onFailure { it.printStackTrace(); throw it }
            // Set only once the insert has succeeded; null settings yields false.
            success.element = true
        }
    }
}
