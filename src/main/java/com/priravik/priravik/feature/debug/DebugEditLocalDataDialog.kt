/*
 * Bottom-sheet dialog that, in debug builds, shows the device's Wi-Fi IPv4 address as an http URL
 * on port 8080. Tapping either address view opens its text through ACTION_VIEW. onViewCreated does
 * all the work: a non-debug config, or any exception during setup, switches the sheet to its
 * unavailable state and hides the address views. The single remaining button is relabelled and
 * wired to the listener's onClose, and the cancel button is hidden.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugEditLocalDataBinding as LayoutDebugEditLocalDataBinding
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.show

class DebugEditLocalDataDialog : BaseBottomSheetDialog() {

    interface DebugLocalDataListener {
        fun onClose(dialog: BottomSheetDialogFragment)
    }

    private lateinit var binding: LayoutDebugEditLocalDataBinding
    /**
     * Stored only in this field, so it must be set through newInstance or setListener; otherwise
     * the close button does nothing.
     */
    private var listener: DebugLocalDataListener? = null

    fun setListener(listener: DebugLocalDataListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutDebugEditLocalDataBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // Throwing here sends non-debug builds into the catch block, the same path as any
            // setup failure.
            if (!AppConfig.getInstance().isDebug) {
                throw IllegalStateException("DebugDB works only in debug mode")
            }

            // Without a context or Wi-Fi service, the apply block is skipped and the views keep
            // their layout state.
            val wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.connectionInfo?.apply {
                val ip = ipAddress
                // The int holds the four bytes with the lowest one first, and masking each shifted
                // byte with 0xff also discards sign extension. For example, 0x0101A8C0 gives 192,
                // 168, 1 and 1, so the text is 192.168.1.1.
                val ipAddress = "%d.%d.%d.%d".format(
                    (ip and 0xff),
                    ((ip shr 8) and 0xff),
                    ((ip shr 16) and 0xff),
                    ((ip shr 24) and 0xff)
                )
                val address = "http://$ipAddress:8080"



                binding.localAddress.setOnClickListener {
                    // Opens whatever text the view currently shows. runCatching swallows a
                    // malformed URI or a missing handler activity, so the tap then does nothing.
                    runCatching {
                        val uri = Uri.parse(binding.localAddress.text.toString())
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
                binding.localAddress.paintFlags = binding.localAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                binding.pcAddress.setOnClickListener {
                    runCatching {
                        val uri = Uri.parse(binding.pcAddress.text.toString())
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                }
                binding.pcAddress.paintFlags = binding.localAddress.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                if (address.isNotEmpty()) {
                    binding.pcAddress.text = address

                } else {
                    binding.pcDescription.hide()
                    binding.pcAddress.hide()
                    binding.pcHint.hide()
                }
            }

        } catch (e: Throwable) {
            // Catching Throwable covers both the debug check and failures in the Wi-Fi setup. All
            // address views are hidden and the unavailable message is shown instead.
            e.printStackTrace()
            binding.localDescription.hide()
            binding.localAddress.hide()
            binding.pcDescription.hide()
            binding.pcAddress.hide()
            binding.pcHint.hide()
            binding.unavailableView.show()
        }

        // The shared button bar is reduced to one close button. It is set up after the try block,
        // so it works in both the normal and the unavailable state.
        binding.debugButtons.cancelButton.hide()
        binding.debugButtons.saveButton.text = "Закрыть"
        binding.debugButtons.saveButton.setOnClickListener { listener?.onClose(this) }
    }

    companion object {
        fun newInstance(listener: DebugLocalDataListener?): DebugEditLocalDataDialog {
            val dialog = DebugEditLocalDataDialog()
            dialog.setListener(listener)
            return dialog
        }
    }
}
