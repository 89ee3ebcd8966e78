package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.SettingsWrapper.SettingsWrapperConverter
import kotlin.jvm.internal.Ref

class SaveSettingsRunnable(val success: Ref.BooleanRef, val lambda: SaveSettingsSuspendLambda) : Runnable {

    override fun run() {
        // Clear and insert failures are only printed, so the transaction still commits.
        runCatching { lambda.outer.database.menuClickDao.clear() }
            .onFailure { it.printStackTrace() }
        lambda.settings?.also {
            runCatching {
                lambda.outer.database.menuClickDao.set(SettingsWrapperConverter.fromSettings(it))
            }.onFailure { it.printStackTrace() }
            // False only when settings is null.
            success.element = true
        }
    }
}
