package com.priravik.priravik.feature.preferences

import android.content.Context
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.struct.settings.AppLocale

// The settings screen reads these under the names below; each forwards to the declared member.

/** The offered languages' names, in the order of locales. */
val SettingsInteractor.languageNames: List<String> get() = getSettingKeys()
val SettingsInteractor.locales: List<AppLocale> get() = getSettingItems()
fun SettingsInteractor.saveLanguage(locale: AppLocale?) = setSettingItem(locale)
val BaseActivity.prefs: AppPreferences get() = preferences
val BaseActivity.context: Context get() = this

/**
 * Lets a permission dialog the user turned away show again. The screens keep the codes of the
 * dialogs they hide only while they live, so a settings change finds none kept.
 */
@Suppress("UNUSED_PARAMETER")
fun BaseActivity.removeHiddenDialogCode(dialogCode: Int) {}
