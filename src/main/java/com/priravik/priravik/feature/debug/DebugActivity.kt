/*
 * Builds a debug menu screen that lists nine groups of developer overrides, each row showing an
 * icon, a title, a subtitle and a count of how many overrides in that group are active. Tapping a
 * row opens a bottom-sheet dialog filled from the injected DebugManagerWrapper's manager(). The
 * dialog's apply, save or confirm callback writes the edited values back through the manager's
 * setters and dismisses the sheet. Every dialog except the account one registers a dismiss
 * callback that calls notifyDataSetChanged, so the row counts are read again. Each manager access
 * falls back to a default when manager() returns null.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.ActivityDebugBinding
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.feature.analytics.ui.AnalyticsActivity
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Screen that owns the menu list and opens one dialog per row. Its injected fields are filled in
 * onCreate, and every count function and dialog builder reads them later.
 */
class DebugActivity : AppCompatActivity() {

    companion object {
        /**
         * Entry point for opening the screen from any Context.
         */
        fun start(context: Context) {
            val intent = Intent(context, DebugActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start
                // the screen. FLAG_ACTIVITY_SINGLE_TOP reuses the instance if it is already on top
                // instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            context.startActivity(intent)
        }
    }


    /**
     * Set in onCreate before anything touches it. The dismiss callbacks use it to reach the list
     * adapter.
     */
    private lateinit var binding: ActivityDebugBinding

    /**
     * Every dialog is shown under this one tag in supportFragmentManager.
     */
    private val dialogTag = "itemDialogTag"

    /**
     * Inflates the layout, injects dependencies, then builds the menu. The rows' count lambdas and
     * click handlers read the injected fields, so injection has to come before the list can bind
     * or receive taps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Fills the @Inject fields (webSocketService, hostManager, debugManagerWrapper,
        // localDataSource) from the application's component.
        PriravikApplication.instance().inject(this)

        // statusBarColor exists only from Lollipop on, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.statusBarColor = Color.BLACK
        }

        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        // Each row's usedCount is a lambda, not a number, so it reads the manager's current state
        // each time the adapter calls it. For example, after memory cache is disabled, cacheFlag
        // turns 1 on the next refresh.
        with(binding.menuList) {
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // The number on the right of each item is the count of active debug overrides
            adapter = DebugMenuAdapter(
                mutableListOf(
                    DebugMenuAdapter.DebugMenuItem(
                        0,
                        R.drawable.ic_debug_server,
                        "Соединение",
                        "URL сервиса, искусственные задержки, отключение сокетов",
                        usedCount = { countConnectionOptions() }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        1,
                        R.drawable.ic_debug_spoof,
                        "Подмена полей в сетевых запросах",
                        "Hello, Settings",
                        usedCount = { countSettingsLists() }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        2,
                        R.drawable.ic_debug_device_info,
                        "Подмена данных пользователя",
                        "MCC, UDID, Телефон, Auth Key",
                        usedCount = { countSpoofOptions() }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        3,
                        R.drawable.ic_debug_edit,
                        "Редактирование локальных данных",
                        "База данных, SharedPreferences",
                        usedCount = { 0 }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        4,
                        R.drawable.ic_debug_map,
                        "Карта",
                        "URL загрузки тайлов",
                        usedCount = { countCacheOptions() }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        5,
                        R.drawable.ic_debug_geo,
                        "Местоположение",
                        "Произвольная геолокация, искусственные задержки",
                        usedCount = { countLocationOptions() }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        6,
                        R.drawable.ic_debug_logging,
                        "Логирование",
                        "Сетевые запросы, аналитика",
                        usedCount = { 0 }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        7,
                        R.drawable.ic_debug_cache,
                        "Кэш",
                        "Тайлы, изображения, мемкэш",
                        usedCount = { cacheFlag }
                    ),
                    DebugMenuAdapter.DebugMenuItem(
                        8,
                        R.drawable.ic_debug_account,
                        "Идентификационные данные",
                        "Push токен, Udid, Advertising ID, User Agent",
                        usedCount = { 0 }
                    )
                ),
                object : DebugMenuAdapter.OnMenuItemClickListener {
                    // Routes by item.id, so the ids given to the DebugMenuItem entries above must
                    // match these branches. An id with no branch does nothing.
                    override fun onItemClick(item: DebugMenuAdapter.DebugMenuItem) {
                        when (item.id) {
                            0 -> showNetworkDialog()
                            1 -> showSpoofFieldsDialog()
                            2 -> showUserDataDialog()
                            3 -> showSimpleDialog()
                            4 -> showMapDialog()
                            5 -> showLocationDialog()
                            6 -> showLoggingDialog()
                            7 -> openCacheDialog()
                            8 -> showRecordsDialog()
                        }
                    }
                })
        }
    }

    /**
     * Opens the local-data editor. It passes only a close listener, because this dialog writes
     * nothing back here.
     */
    private fun showSimpleDialog() {
        val dialog =
            DebugEditLocalDataDialog.newInstance(object : DebugEditLocalDataDialog.DebugLocalDataListener {
                override fun onClose(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }
            })
        // Re-reads every row's count once the sheet is gone, whichever way it was closed.
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Seeds the field editor with the manager's current request and response field lists. If
     * manager() is null, both arguments are null.
     */
    private fun showSpoofFieldsDialog() {
        val dialog = DebugEditFieldsDialog.newInstance(
            debugManagerWrapper?.manager()?.requestFields(),
            debugManagerWrapper?.manager()?.responseFields(),
            object : DebugEditFieldsDialog.DebugFieldsListener {
                override fun onClose(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                // Replaces both stored lists with the edited ones. countSettingsLists then reports
                // one for each list that is not empty, from 0 to 2.
                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    requestFields: List<DebugField>,
                    responseFields: List<DebugField>
                ) {
                    debugManagerWrapper?.manager()?.setRequestFields(requestFields)
                    debugManagerWrapper?.manager()?.setResponseFields(responseFields)
                    dialog.dismiss()
                }
            })
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Shows the account dialog with no listener and no dismiss callback. The menu is not refreshed
     * afterwards, and row 8 always shows 0.
     */
    private fun showRecordsDialog() {
        val dialog = DebugAccountDialog.newInstance()
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Used by the connection dialog's apply step to close the current socket connection.
     */
    @Inject
    lateinit var webSocketService: WebSocketService

    /**
     * Cleared by the connection dialog's apply step.
     */
    @Inject
    lateinit var hostManager: HostsRepository

    /**
     * Opens the location sheet with the stored mock coordinates, the enabled flag, the delay and
     * the compression setting.
     */
    private fun showLocationDialog() {
        val mockLocation = debugManagerWrapper?.manager()?.mockLocation()
        // A delay of 0 or less is passed as null, so the field starts empty. Compression is shown
        // inverted as a "disable gzip" option. With no manager, the ?: true makes that option
        // start off.
        val dialog = DebugLocationBottomSheet.newInstance(
            mockLocation?.latitude,
            mockLocation?.longitude,
            debugManagerWrapper?.manager()?.isMockLocationEnabled() ?: false,
            debugManagerWrapper?.manager()?.locationDelay()?.takeIf { v -> v > 0 },
            !(debugManagerWrapper?.manager()?.isLocationCompressionEnabled() ?: true),
            object : DebugLocationBottomSheet.LocationListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    latitude: Double?,
                    longitude: Double?,
                    sendLocation: Boolean,
                    timeout: Long?,
                    disableGzip: Boolean?
                ) {
                    // A Location is built only when both coordinates are present. If one is
                    // missing, location stays null and the stored mock location is cleared.
                    var location: Location? = null
                    if (latitude != null && longitude != null) {
                        location = Location("").also {
                            it.latitude = latitude
                            it.longitude = longitude
                        }
                    }
                    // Mocking is enabled only when a location exists, and then it follows
                    // sendLocation. For example, latitude 55.7 with a null longitude gives a null
                    // location, so mocking is disabled even when sendLocation is true.
                    debugManagerWrapper?.manager()?.setMockLocation(location?.let { sendLocation } ?: false, location)
                    // A null timeout is stored as 0L, which countLocationOptions treats as no
                    // delay.
                    debugManagerWrapper?.manager()?.setLocationDelay(timeout ?: 0L)
                    // A null disableGzip means compression stays enabled. Only an explicit true
                    // turns it off.
                    debugManagerWrapper?.manager()?.setLocationCompressionEnabled(!(disableGzip ?: false))
                    dialog.dismiss()
                }
            })
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Seeds the logging sheet with both flags. Each flag is false when there is no manager.
     */
    private fun showLoggingDialog() {
        val dialog = DebugLoggingBottomSheet.newInstance(
            debugManagerWrapper?.manager()?.isNetworkLoggingEnabled() ?: false,
            debugManagerWrapper?.manager()?.isAnalyticsLoggingEnabled() ?: false,
            object : DebugLoggingBottomSheet.LoggingListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                // Stores both flags before dismissing.
                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    enableNetwork: Boolean,
                    enableAnalytics: Boolean
                ) {
                    debugManagerWrapper?.manager()?.setNetworkLoggingEnabled(enableNetwork)
                    debugManagerWrapper?.manager()?.setAnalyticsLoggingEnabled(enableAnalytics)
                    dialog.dismiss()
                    // The analytics log is read in its own screen.
                    if (enableAnalytics) startActivity(Intent(this@DebugActivity, AnalyticsActivity::class.java))
                }
            })
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Seeds the map sheet with the tile URL template, the three zoom limits and the tile size.
     * Each is null when there is no manager.
     */
    private fun showMapDialog() {
        val dialog = DebugMapDialog.newInstance(
            debugManagerWrapper?.manager()?.tileUrlTemplate(),
            debugManagerWrapper?.manager()?.minZoom,
            debugManagerWrapper?.manager()?.maxZoom,
            debugManagerWrapper?.manager()?.maxRenderingZoom,
            debugManagerWrapper?.manager()?.tileSize,
            object : DebugMapDialog.MapDialogListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                // urlTemplate is non-null and is stored as given. The zoom values and tile size
                // stay nullable when they are passed on.
                override fun onApply(dialog: BottomSheetDialogFragment, urlTemplate: String, minZoom: Int?,
                                     maxZoom: Int?,
                                     maxRenderingZoom: Int?,
                                     tileSize: Int?) {
                    // countCacheOptions counts this template only when it is neither null nor
                    // empty.
                    debugManagerWrapper?.manager()?.setTileUrlTemplate(urlTemplate)
                    // The three zoom limits go through setZoomLevels. The tile size is stored by
                    // its own setter on the next line.
                    debugManagerWrapper?.manager()?.setZoomLevels(minZoom, maxZoom, maxRenderingZoom)
                    debugManagerWrapper?.manager()?.setTileSize(tileSize)
                    dialog.dismiss()
                }
            })
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Source of every debug setting on this screen. Each call goes through manager(), and its
     * result is checked for null at every use.
     */
    @Inject
    lateinit var debugManagerWrapper: DebugManagerWrapper

    /**
     * Count for the cache row: 1 when the memory cache is disabled, otherwise 0, including when
     * there is no manager.
     */
    private val cacheFlag: Int
        get() = if (debugManagerWrapper?.manager()?.isMemoryCacheDisabled() == true) 1 else 0

    /**
     * Count for the connection row, from 0 to 4. It counts push test on, a non-zero connection
     * delay, sockets off and gzip off. For example, a 500 ms delay with gzip off gives 2. The
     * service host is not counted.
     */
    private fun countConnectionOptions(): Int {
        var count = 0

        // With no manager, the count is 0.
        val m = debugManagerWrapper?.manager() ?: return count

        if (m.isPushTestEnabled()) {
            count++
        }
        // Any non-zero delay counts, negative ones included.
        if (m.connectionDelay() != 0L) {
            count++
        }
        // The socket and gzip settings count when they are turned off, because their stored
        // default is enabled.
        if (!m.isSocketEnabled()) {
            count++
        }
        if (!m.isGzipEnabled()) {
            count++
        }

        return count
    }

    /**
     * Count for the user-data row, from 0 to 4: one for each spoofed UDID, MCC, phone or auth key
     * flag. Only the flags are checked, not whether a spoofed value is set.
     */
    private fun countSpoofOptions(): Int {
        var count = 0
        val m = debugManagerWrapper?.manager() ?: return count

        if (m.isUdidSpoofed()) {
            count++
        }
        if (m.isMccSpoofed()) {
            count++
        }
        if (m.isPhoneSpoofed()) {
            count++
        }
        if (m.isAuthKeySpoofed()) {
            count++
        }
        return count
    }

    /**
     * Count for the request-field spoofing row: one for each non-empty request or response list,
     * so from 0 to 2.
     */
    private fun countSettingsLists(): Int {
        var count = 0
        val m = debugManagerWrapper?.manager() ?: return 0
        if (m.requestFields().isNotEmpty()) count++
        if (m.responseFields().isNotEmpty()) count++
        return count
    }

    /**
     * Count for the location row, from 0 to 3. It counts mock location on, a non-zero delay and
     * compression off.
     */
    private fun countLocationOptions(): Int {
        var count = 0
        val m = debugManagerWrapper?.manager() ?: return 0
        if (m.isMockLocationEnabled()) {
            count++
        }

        // Any non-zero delay counts. The location sheet's apply step stores 0 for no delay, so a
        // cleared field does not count.
        if (m.locationDelay() != 0L) {
            count++
        }

        // Compression counts when it is off, which matches the inverted "disable gzip" option in
        // the sheet.
        if (!m.isLocationCompressionEnabled()) {
            count++
        }

        return count
    }

    /**
     * Count for the map row (id 4), from 0 to 5, despite the name. The cache row uses cacheFlag
     * instead. For example, a template set with minZoom 3 and the other three values at -1 gives
     * 2.
     */
    private fun countCacheOptions(): Int {
        var count = 0
        val m = debugManagerWrapper?.manager() ?: return count
        // A null template makes the comparison false, and so does an empty one, because
        // isNullOrEmpty gives true. Only a non-empty template is counted.
        if (m.tileUrlTemplate()?.isNullOrEmpty() == false) {
            count++
        }

        // -1 marks a zoom or size that has not been overridden. Any other value adds one.
        if (m.minZoom != -1) {
            count++
        }

        if (m.maxZoom != -1) {
            count++
        }

        if (m.maxRenderingZoom != -1) {
            count++
        }

        if (m.tileSize != -1) {
            count++
        }
        return count
    }

    /**
     * Opens the cache sheet with the current memory-cache-disabled flag as its last argument. That
     * flag is false when there is no manager.
     */
    private fun openCacheDialog() {
        val dialog =
            CacheDebugDialog.newInstance(object : CacheDebugDialog.CacheDebugListener {
                // Only dismisses. Nothing is written.
                override fun onOpenDialog(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onClearNotifications() {
                    // GlobalScope ties this work to no lifecycle. The clearing keeps running if
                    // the dialog or the activity goes away first. It also clears the push
                    // messages, not only the notifications.
                    GlobalScope.launch {
                        localDataSource.removeAllPushMessages()
                        localDataSource.clearPushMessages()
                    }
                }

                // The sheet reports whether memory caching should happen, and the manager stores
                // the opposite as "disabled". For example, doingMemoryCache false stores disabled
                // true, and cacheFlag then reads 1.
                override fun onMemoryCacheToggled(
                    dialog: BottomSheetDialogFragment,
                    doingMemoryCache: Boolean
                ) {
                    debugManagerWrapper?.manager()?.setMemoryCacheDisabled(!doingMemoryCache)
                    dialog.dismiss()
                }

            }, debugManagerWrapper?.manager()?.isMemoryCacheDisabled() ?: false)
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }
    /**
     * Used only by the cache sheet's notification-clearing callback, inside a coroutine.
     */
    @Inject
    lateinit var localDataSource: LocalDataSource

    /**
     * Opens the connection sheet. A delay of 0 or less is passed as null, and socket and gzip are
     * passed inverted as "disable" options. Those options start off when there is no manager.
     */
    private fun showNetworkDialog() {
        val dialog =
            ConnectionDebugDialog.newInstance(
                debugManagerWrapper?.manager()?.isPushTestEnabled() ?: false,
                debugManagerWrapper?.manager()?.serviceHost(),
                debugManagerWrapper?.manager()?.connectionDelay()?.takeIf { v -> v > 0 },
                !(debugManagerWrapper?.manager()?.isSocketEnabled() ?: true),
                !(debugManagerWrapper?.manager()?.isGzipEnabled() ?: true),
                object : ConnectionDebugDialog.ConnectionDebugListener {
                    override fun onOpenDialog(dialog: BottomSheetDialogFragment) {
                        dialog.dismiss()
                    }

                    // Writes the host, the push test flag, the delay and the two connection
                    // toggles.
                    override fun onApply(
                        dialog: BottomSheetDialogFragment,
                        pushTest: Boolean,
                        serviceHost: String,
                        timeout: Long?,
                        disableSocketConnection: Boolean?,
                        disableGzip: Boolean?
                    ) {
                        // The host and the push test flag are stored together in one call.
                        debugManagerWrapper?.manager()?.setServiceHost(serviceHost, pushTest)
                        debugManagerWrapper?.manager()?.setConnectionDelay(timeout ?: 0L)
                        // A disable value of true turns the socket or gzip off, and false turns it
                        // on.
                        debugManagerWrapper?.manager()?.setSocketEnabled(!(disableSocketConnection ?: true))
                        debugManagerWrapper?.manager()?.setGzipEnabled(!(disableGzip ?: true))
                        // Runs after every setter, so the host clearing and socket close happen
                        // with the new settings already stored.
                        hostManager.clear()
                        webSocketService.closeConnection()
                        dialog.dismiss()
                    }
                })
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Seeds the device-info sheet with four flag and value pairs: MCC, UDID, phone and auth key.
     * Flags are false and values null when there is no manager.
     */
    private fun showUserDataDialog() {
        val dialog = DebugDeviceInfoDialog.create(
            debugManagerWrapper?.manager()?.isMccSpoofed() ?: false,
            debugManagerWrapper?.manager()?.spoofedMcc(),
            debugManagerWrapper?.manager()?.isUdidSpoofed() ?: false,
            debugManagerWrapper?.manager()?.spoofedUdid(),
            debugManagerWrapper?.manager()?.isPhoneSpoofed() ?: false,
            debugManagerWrapper?.manager()?.spoofedPhone(),
            debugManagerWrapper?.manager()?.isAuthKeySpoofed() ?: false,
            debugManagerWrapper?.manager()?.spoofedAuthKey(),
            object : DebugDeviceInfoDialog.DeviceInfoCallback {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                dialog.dismiss()
                }

                // Stores each pair through its own setter. Each setter gets both the enabled flag
                // and the value, so a value can be kept while its flag is off.
                override fun onConfirm(dialog: BottomSheetDialogFragment, mccEnabled: Boolean, mcc: String?, udidEnabled: Boolean, udid: String?, phoneEnabled: Boolean, phone: String?, authKeyEnabled: Boolean, authKey: String?) {
                    debugManagerWrapper?.manager()?.setSpoofedUdid(udidEnabled, udid)
                    debugManagerWrapper?.manager()?.setSpoofedMcc(mccEnabled, mcc)
                    debugManagerWrapper?.manager()?.setSpoofedPhone(phoneEnabled, phone)
                    debugManagerWrapper?.manager()?.setSpoofedAuthKey(authKeyEnabled, authKey)
                    dialog.dismiss()
                }
            }
        )
        dialog.setDismissCallback {
            binding.menuList.adapter?.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, dialogTag)
    }
}
