/*
 * Shows a bottom sheet for debug connection settings: whether to use a custom server and its URL,
 * an added request delay, and switches that turn off the socket and the HTTP cache. newInstance
 * stores the current values in the arguments, and onViewCreated fills the views from them. The
 * save button reads the views back and passes them to ConnectionDebugListener.onApply without
 * dismissing the dialog. The URL field can be edited only while the change-server switch is on,
 * and its end icon opens a popup of hosts from the dev_hosts string array.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugConnectionBinding as LayoutDebugConnectionBinding

class ConnectionDebugDialog : BaseBottomSheetDialog() {

    interface ConnectionDebugListener {
        fun onApply(
            dialog: BottomSheetDialogFragment,
            changeServer: Boolean,
            serverUrl: String,
            requestDelay: Long?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
        )
        fun onOpenDialog(dialog: BottomSheetDialogFragment)
    }

    private lateinit var binding: LayoutDebugConnectionBinding

    private var hostMenu: PopupMenu? = null

    /**
     * Not part of the arguments. All callbacks use ?., so without a listener the buttons do
     * nothing.
     */
    var listener: ConnectionDebugListener? = null

    companion object {

        private const val EXTRA_CHANGE_SERVER_ENABLED = "extraChangeServer"
        private const val EXTRA_SERVER_URL = "extraServerUrl"
        private const val EXTRA_REQUEST_DELAY = "extraRequestDelay"
        private const val EXTRA_DISABLE_SOCKET = "extraDisableSocket"
        private const val EXTRA_DISABLE_HTTP_CACHE = "extraDisableHttpCache"

        fun newInstance(
            changeServer: Boolean,
            serverUrl: String?,
            requestDelay: Long?,
            disableSocket: Boolean?,
            disableHttpCache: Boolean?,
            listener: ConnectionDebugListener?,
        ) = ConnectionDebugDialog().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putBoolean(EXTRA_CHANGE_SERVER_ENABLED, changeServer)
                putString(EXTRA_SERVER_URL, serverUrl)
                // Null values are left out of the Bundle, so onViewCreated falls back to 0 or
                // false for them.
                requestDelay?.let {
                    putLong(EXTRA_REQUEST_DELAY, it)
                }
                disableSocket?.let {
                    putBoolean(EXTRA_DISABLE_SOCKET, it)
                }
                disableHttpCache?.let {
                    putBoolean(EXTRA_DISABLE_HTTP_CACHE, it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutDebugConnectionBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            binding.scChangeServer.isChecked = getBoolean(EXTRA_CHANGE_SERVER_ENABLED, false)
            // Called directly because the checked-change listener is attached only below, so
            // setting isChecked here does not trigger it.
            setServerUrlEnabled(binding.scChangeServer.isChecked)
            // A missing or null URL shows as an empty field.
            binding.etServerUrl.setText(getString(EXTRA_SERVER_URL, ""))
            // A delay that is zero, negative or missing leaves the field empty. For example, 0
            // shows nothing while 300 shows 300.
            binding.etRequestDelay.setText(
                getLong(EXTRA_REQUEST_DELAY, 0L)
                    .takeIf { it > 0 }
                    ?.toString()
            )
            binding.scDisableSocket.isChecked = getBoolean(EXTRA_DISABLE_SOCKET, false)
            binding.scDisableHttpCache.isChecked = getBoolean(EXTRA_DISABLE_HTTP_CACHE, false)
        }

        binding.scChangeServer.setOnCheckedChangeListener { _, isChecked ->
            setServerUrlEnabled(isChecked)
        }

        binding.tilServerUrl.setEndIconOnClickListener(HostPickerClickListener())

        binding.debugButtons.cancelButton.setOnClickListener {
            listener?.onOpenDialog(this)
        }
        binding.debugButtons.saveButton.setOnClickListener {
            // The socket and cache flags are always sent as non-null Booleans even though the
            // parameters allow null.
            listener?.onApply(
                this,
                binding.scChangeServer.isChecked,
                binding.etServerUrl.text.toString(),
                kotlin.runCatching { binding.etRequestDelay.text.toString().toLong() }.getOrNull(),
                binding.scDisableSocket.isChecked,
                binding.scDisableHttpCache.isChecked,
            )
        }
    }

    /**
     * When disabled, the host picker icon is also hidden and the field is dimmed to 60% opacity.
     * The text it holds is still sent on save whatever the switch state.
     */
    private fun setServerUrlEnabled(enabled: Boolean) {
        if (enabled) {
            binding.tilServerUrl.isEndIconVisible = true
            binding.etServerUrl.isEnabled = true
            binding.etServerUrl.alpha = 1f
        } else {
            binding.tilServerUrl.isEndIconVisible = false
            binding.etServerUrl.isEnabled = false
            binding.etServerUrl.alpha = 0.6f
        }
    }

    // Offers the hosts from R.array.dev_hosts in a popup under the server URL field
    private inner class HostPickerClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The list is read again on every click. If the array is empty, no popup is shown.
            val array = resources.getStringArray(R.array.dev_hosts).toList()
            if (array.isNotEmpty()) {
                // hostMenu keeps only the latest popup, because every click builds a new one.
                hostMenu = PopupMenu(
                    binding.etServerUrl.context,
                    binding.etServerUrl
                ).also {
                    // Each item's id is its index in the array, which HostMenuItemListener uses to
                    // look the host up again.
                    array.forEachIndexed { index, s ->
                        it.menu.add(0, index, 0, s)
                    }
                    it.setOnMenuItemClickListener(HostMenuItemListener(array))
                    it.show()
                }
            }
        }

        inner class HostMenuItemListener(private val list: List<String>) : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                binding.etServerUrl.setText(list[menuItem.itemId])
                // Moves the cursor to the end of the inserted host; a null text counts as length
                // 0.
                binding.etServerUrl.setSelection(binding.etServerUrl.text?.length ?: 0)
                return false
            }
        }
    }
}
