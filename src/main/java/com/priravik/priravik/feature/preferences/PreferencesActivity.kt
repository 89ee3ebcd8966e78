/*
 * Runs a settings screen where the user picks a language, a theme and a city, turns location use
 * on or off and, in debug builds, opens a debug screen. onCreate builds the views and listeners,
 * then onDisplay fills them from stored settings, and onResume fills them again each time the
 * screen returns. The language and theme pickers both use VariantPickerDialog and report back
 * through onVariantSelected, which tells them apart by dialog code. A new language must first pass
 * an OK/Cancel dialog and may need a Play Core language download before it is saved and the app
 * restarts. A new theme applies at once and only sets the restart flag that the caller receives as
 * a result extra.
 */
package com.priravik.priravik.feature.preferences

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.priravik.base.R
import com.priravik.base.binding.ActivityPreferencesBinding
import com.priravik.priravik.analytics.FormTracker
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.dialogs.VariantPickerDialog
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.struct.settings.AppLocale
import com.priravik.priravik.struct.settings.Theme
import com.priravik.priravik.ui.adapters.LanguageAdapter
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util2.ThemeHandler
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreferencesActivity : BaseActivity(), VariantPickerDialog.OnVariantSelectedListener,
    SplitInstallStateUpdatedListener {
    /**
     * Created on the first confirmed language change and kept for later ones; onDestroy
     * unregisters this activity from it.
     */
    private var splitInstallManager: SplitInstallManager? = null
    /**
     * Holds the locale picked in the language dialog until the confirmation dialog leads to
     * selectLanguage; it stays null until a language other than the current one is picked.
     */
    private var selectedLanguage: AppLocale? = null
    /**
     * Only onThemePicked assigns this, right before applyPickedTheme reads it, so reading it on
     * any other path would throw.
     */
    private lateinit var pickedTheme: Theme
    /**
     * Tells the caller whether to restart. onCreate sets it to false or to the saved value,
     * applyPickedTheme sets it to true, and onSaveInstanceState keeps it across recreation.
     */
    private var restartActivity: Boolean? = null

    /**
     * Filled by the appComponent injection in initHostConnection; the click listeners and
     * onVariantSelected report to it.
     */
    lateinit var preferencesActivityAnalytics: FormTracker

    private var cityContainer: View? = null
    private var cityValue: TextView? = null
    private var checkBox: CheckBox? = null
    private var languageContainer: View? = null
    private var languageValue: TextView? = null
    private var languageAdapter: LanguageAdapter? = null
    private var themeContainer: View? = null
    private var themeValue: TextView? = null
    private var citiesLauncher: ActivityResultLauncher<Intent>? = null

    private lateinit var binding: ActivityPreferencesBinding

    /**
     * Always finishes with RESULT_OK and passes restartActivity, so the caller learns whether a
     * theme change happened.
     */
    public override fun onBackPressed() {
        val data = Intent()
        data.putExtra(KEY_RESTART_ACTIVITY, restartActivity)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * The toolbar's up arrow goes through the same path as back, so it also returns the restart
     * flag.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreferencesBinding.inflate(layoutInflater)
        val layout = binding.root
        // If the base class rejects the layout, setup stops here and no launcher, view or listener
        // is set up.
        if (!setLayoutView(layout)) return
        // On RESULT_OK from the cities screen, the city label is refreshed and this screen's own
        // result is also set to OK.
        citiesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                updateCityName()
                setResult(RESULT_OK)
            }
        }

        // With no saved state the flag becomes false, so from here on it is never null.
        restartActivity = savedInstanceState?.getBoolean(KEY_RESTART_ACTIVITY) ?: false

        initViews()

        setViewListeners()

        // onResume calls onDisplay again right after this, which is harmless because onDisplay
        // only reads settings into views.
        onDisplay()
    }

    override fun onResume() {
        super.onResume()
        onDisplay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A flag that is still null is saved as false.
        outState.putBoolean(KEY_RESTART_ACTIVITY, restartActivity == true)
    }

    override fun onDestroy() {
        super.onDestroy()
        citiesLauncher?.unregister()
        splitInstallManager?.unregisterListener(this)
    }

    override fun initViews() {
        super.initViews()

        // A safe cast, so a missing view or a view that is not a Toolbar passes null to
        // setToolbar.
        val toolbar = findViewById<View>(R.id.tool_bar) as? Toolbar
        setToolbar(toolbar)
        setSupportActionBar(getToolbar())
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)
        supportActionBar?.setTitle(R.string.Preferences)

        val loaderProgressBar = binding.loader?.progressBar
        setProgressBar(loaderProgressBar)

        cityContainer = binding.regionPanel
        cityValue = binding.regionSubtitle

        languageContainer = binding.languagePicker
        // The adapter's rows follow settingsInteractor.languageNames, while findLanguageIndex
        // looks positions up in settingsInteractor.locales, so the two lists must share the same
        // order.
        languageAdapter = LanguageAdapter(this, settingsInteractor.languageNames)
        languageValue = binding.languageSubtitle
        checkBox = binding.locationCheckbox

        // onDisplay checks this row's visibility to decide whether to show the flag-count badge.
        ViewUtils.setVisible(binding.rlDebug, AppConfig.instance.isDebug)

        themeContainer = binding.darkThemePanel
        themeValue = binding.darkThemeSubtitle

        // The theme panel starts hidden, and onDisplay shows it only when
        // AppUtils.supportsSystemTheme() is true.
        ViewUtils.hide(binding.darkThemePanel)

        TypefaceHelper.applyTypeface(
            binding.regionTitle,
            binding.languageTitle,
        )

        TypefaceHelper.applyTypeface(
            cityValue,
            languageValue,
            themeValue,
            binding.tvDebugTitle,
        )

        TypefaceHelper.applyCheckBoxTypeface(checkBox)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // Tapping the language row opens the language picker.
        languageContainer?.setOnClickListener(CityPickerClickListener())
        checkBox?.setOnCheckedChangeListener(CheckedChangeListener())
        cityContainer?.setOnClickListener(CitiesClickListener())
        binding.rlDebug.setOnClickListener { DebugActivity.start(this) }
        themeContainer?.setOnClickListener(ThemePickerClickListener())
    }

    public override fun initHostConnection() {
        super.initHostConnection()
        // The injected fields, such as the analytics tracker, are used later by the listeners.
        appComponent?.inject(this)
    }

    /**
     * Returns the override locale's position in settingsInteractor.locales, or 0 when there is no
     * override. If the override is not in the list, indexOf returns -1, and the callers then hide
     * the language label.
     */
    private fun findLanguageIndex(): Int {
        val selectedLanguage = LanguageHandler.instance.overrideLanguage
        return selectedLanguage?.let { settingsInteractor.locales.indexOf(selectedLanguage) } ?: 0
    }

    /**
     * Matches themes by code and falls back to 0 when no theme matches, so the theme picker always
     * gets a valid position to preselect.
     */
    private fun findThemeIndex(): Int {
        val currentTheme = ThemeHandler.instance.theme
        val index = Theme.all.indexOfFirst { it.code == currentTheme.code }
        return if (index < 0) 0 else index
    }

    /**
     * The label ends up empty when the user, the city or the city name is missing.
     */
    private fun updateCityName() {
        val info = StringBuilder()
        val city = authPresenter.user?.city
        if (city != null && !city.name.isNullOrEmpty()) {
            info.append(city.name)
        }
        cityValue?.text = info.toString()
    }

    /**
     * The position indexes settingsInteractor.locales. A locale with the same language and country
     * code as the current override is ignored. Any other choice is stored and needs confirmation
     * under DIALOG_CODE_LANGUAGE, which onCancelled or onNeutralClicked then handle.
     */
    private fun onLanguagePicked(languagePosition: Int) {
        val locale = settingsInteractor.locales[languagePosition]
        val currentLocale = LanguageHandler.instance.overrideLanguage
        if (currentLocale != null && locale.languageCode == currentLocale.languageCode
                && locale.countryCode == currentLocale.countryCode
        ) {
            return
        }

        selectedLanguage = locale
        showOkCancel(R.string.lang_changed3, DIALOG_CODE_LANGUAGE)
    }

    /**
     * Picking the theme already in use does nothing, and any other theme is applied at once
     * without confirmation.
     */
    private fun onThemePicked(themePosition: Int) {
        val theme = Theme.all[themePosition]
        val currentTheme = ThemeHandler.instance.theme

        if (theme.code == currentTheme.code) return

        pickedTheme = theme
        applyPickedTheme()
    }

    override fun onCancelled(dialogCode: Int) {
        super.onCancelled(dialogCode)
        if (dialogCode == DIALOG_CODE_LANGUAGE) {
            // была нажата кнопка 'Отмена' в диалоге выбора языка
            languageContainer?.setOnClickListener(null) // удаляем клик листенер
            val selectedLanguage = findLanguageIndex()
            // A position of -1 or one beyond the adapter's count hides the label rather than
            // showing a wrong name. The selectedLanguage field itself stays as it is.
            if (selectedLanguage < 0 || languageAdapter == null || selectedLanguage >= languageAdapter!!.count) {
                languageValue?.let { ViewUtils.hide(it) }
            } else {
                languageValue?.text = languageAdapter?.getItem(selectedLanguage)
                languageValue?.let { ViewUtils.show(it) }
            }
            languageContainer?.setOnClickListener(CityPickerClickListener())
        }
    }

    /**
     * On OK, Lollipop and later go through the split install manager to decide whether the
     * language must be downloaded first, while older versions save it directly.
     */
    override fun onNeutralClicked(dialogCode: Int) {
        super.onNeutralClicked(dialogCode)
        if (dialogCode == DIALOG_CODE_LANGUAGE) {
            // была нажата кнопка 'Ок' в диалоге выбора языка
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (splitInstallManager == null) {
                    splitInstallManager = SplitInstallManagerFactory.create(this)
                }

                // Язык не нужно загружать, если менеджер недоступен, язык уже установлен или это основной язык
                val installedLanguages = splitInstallManager?.installedLanguages
                val contains = installedLanguages == null
                        || installedLanguages.contains(selectedLanguage?.languageCode)
                        || selectedLanguage == AppLocale.RUSSIAN
                // When a download is needed, the listener is unregistered before it is registered,
                // so it is never attached twice. The language is then saved from onStateUpdate,
                // not from here.
                if (!contains && selectedLanguage != null) {
                    val request = SplitInstallRequest.newBuilder()
                        .addLanguage(Locale.forLanguageTag(selectedLanguage!!.languageCode)).build()
                    splitInstallManager?.unregisterListener(this)
                    splitInstallManager?.registerListener(this)
                    val task = splitInstallManager?.startInstall(request)
                    // Success here only means the install session started, so a loader is shown
                    // while onStateUpdate waits for the final status.
                    task?.addOnSuccessListener { showLoader(getString(R.string.loadingData)) }
                        ?.addOnFailureListener {
                            hideLoader()
                            showSnackDefaults(getString(R.string.ProgramErrorMsg), 0)
                        }
                } else {
                    selectLanguage()
                }
            } else {
                selectLanguage()
            }
        }
    }

    /**
     * Saves the language first, then resets auth data and restarts on the main thread. If that
     * coroutine throws, CoroutineExceptionHandlerImpl still restarts the app, so the saved
     * language takes effect either way.
     */
    private fun selectLanguage() {
        settingsInteractor.saveLanguage(selectedLanguage)
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandlerImpl(this)) {
            authPresenter.resetAuthData(false, true)
            restartApplication()
        }
    }

    /**
     * Runs for every session status change. The installed status saves the language and restarts
     * the app, canceled or failed shows an error, and each of these three stops listening, so
     * later updates are ignored. Other statuses are ignored.
     */
    override fun onStateUpdate(state: SplitInstallSessionState) {
        if (state.status() == SESSION_STATUS_INSTALLED) {
            selectLanguage()
            splitInstallManager?.unregisterListener(this)
        }

        if (state.status() == SESSION_STATUS_CANCELED || state.status() == SESSION_STATUS_FAILED) {
            hideLoader()
            showSnackDefaults(getString(R.string.ProgramErrorMsg), 0)
            splitInstallManager?.unregisterListener(this)
        }
    }

    /**
     * Holds the activity only so that it can call restartApplication when the language-change
     * coroutine fails.
     */
    private class CoroutineExceptionHandlerImpl(private val activity: PreferencesActivity) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            activity.restartApplication()
        }
    }

    /**
     * Runs from both onCreate and onResume, so every label is read from stored settings again each
     * time the screen returns, for example after the cities screen.
     */
    override fun onDisplay() {
        super.onDisplay()

        checkBox?.isChecked = prefs.locationEnabled
        val selectedLanguage = findLanguageIndex()
        if (selectedLanguage < 0 || languageAdapter == null || selectedLanguage >= languageAdapter!!.count) {
            languageValue?.let { ViewUtils.hide(it) }
        } else {
            languageValue?.text = languageAdapter?.getItem(selectedLanguage)
            languageValue?.let { ViewUtils.show(it) }
        }

        updateCityName()
        // The theme panel is shown and labelled only when the system theme is supported; otherwise
        // it keeps the hidden state from initViews.
        if (AppUtils.supportsSystemTheme()) {
            binding.darkThemePanel.visibility = View.VISIBLE
            themeValue?.text = ThemeHandler.instance.theme.getLocalizedName(context)
        }

        if (ViewUtils.isVisible(binding.rlDebug)) {
            // A badge on the debug row shows the flag count. A count of 0 or null hides it, 1 to 9
            // shows the number, and anything higher shows "9+", so 12 displays as "9+".
            var count: Int? =
                debugManagerWrapper.getDebugSettings()?.getFlagCount()
            if (count == 0) {
                count = null
            }

            if (count != null) {
                binding.run {
                    tvDebugCount?.text = if (count <= 9) "$count" else "9+"
                    ViewUtils.show(flDebugCount)
                }
            } else {
                ViewUtils.hide(binding.flDebugCount)
            }
        } else {
            ViewUtils.hide(binding.flDebugCount)
        }
    }

    /**
     * Opens the language picker with the current language preselected. Any exception from creating
     * or showing the dialog is discarded, and the chosen position returns through
     * onVariantSelected with DIALOG_CODE_LANGUAGE_PICKER.
     */
    private inner class CityPickerClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            preferencesActivityAnalytics.trackDone()

            runCatching {
                VariantPickerDialog.newInstance(
                    ArrayList(settingsInteractor.languageNames),
                    findLanguageIndex(),
                    true,
                    DIALOG_CODE_LANGUAGE_PICKER,
                    this@PreferencesActivity
                ).show(supportFragmentManager, DIALOG_TAG)
            }
        }
    }

    /**
     * Writes the new state to prefs at once and reports it to analytics; nothing here needs
     * confirmation.
     */
    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            removeHiddenDialogCode(3002)
            prefs.locationEnabled = (isChecked)

            preferencesActivityAnalytics.trackToggle(isChecked)
        }
    }

    /**
     * Opens the cities screen through citiesLauncher, so its result reaches the callback
     * registered in onCreate.
     */
    private inner class CitiesClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            preferencesActivityAnalytics.trackCancel()
            hideDialog()
            citiesLauncher?.launch(Intent(this@PreferencesActivity, CitiesActivity::class.java))
        }
    }

    /**
     * The names are built from Theme.all in its own order, so the returned position indexes
     * Theme.all directly in onThemePicked.
     */
    private inner class ThemePickerClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            runCatching {
                VariantPickerDialog.newInstance(
                    ArrayList(Theme.all.map { context.getString(it.nameResId) }),
                    findThemeIndex(),
                    false,
                    DIALOG_CODE_THEME,
                    this@PreferencesActivity
                ).show(
                    supportFragmentManager,
                    DIALOG_TAG
                )
            }
        }
    }

    /**
     * Saves the theme, updates the label and applies the theme, then sets restartActivity so the
     * caller restarts when this screen closes.
     */
    private fun applyPickedTheme() {
        hideDialog()

        ThemeHandler.instance.theme = pickedTheme
        themeValue?.text = pickedTheme.getLocalizedName(context)
        ThemeHandler.instance.applyTheme(pickedTheme)

        restartActivity = true
    }

    /**
     * Routes picker results by dialog code, and codes not listed here are ignored.
     */
    override fun onVariantSelected(position: Int, dialogCode: Int) {
        when (dialogCode) {
            DIALOG_CODE_LANGUAGE_PICKER -> {
                preferencesActivityAnalytics.trackSubmit()
                onLanguagePicked(position)
            }
            DIALOG_CODE_THEME -> {
                // Аналитики нет
                onThemePicked(position)
            }
        }
    }

    /**
     * The dialog codes tell apart the language confirmation dialog (4), the language picker (5)
     * and the theme picker (6) when they report back.
     */
    companion object {
        private const val DIALOG_CODE_LANGUAGE = 4
        private const val DIALOG_CODE_LANGUAGE_PICKER = 5
        private const val DIALOG_CODE_THEME = 6
        private const val KEY_RESTART_ACTIVITY = "restart_activity"

        // Статусы сессии установки модуля
        private const val SESSION_STATUS_INSTALLED = 5
        private const val SESSION_STATUS_FAILED = 6
        private const val SESSION_STATUS_CANCELED = 7
    }
}
