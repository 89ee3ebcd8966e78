/*
 * Shows a bottom sheet with two switches for network and analytics logging and reports their
 * states through a LoggingListener. newInstance stores the starting states in the arguments
 * bundle, and onViewCreated copies them into the switches. Save passes the current switch states
 * to onApply, and Cancel calls onCancel. With no listener set, both buttons do nothing.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugLoggingBinding as LayoutDebugLoggingBinding

class DebugLoggingBottomSheet : BaseBottomSheetDialog() {

    interface LoggingListener {
        fun onApply(dialog: BottomSheetDialogFragment, networkLog: Boolean, analyticsLog: Boolean)
        fun onCancel(dialog: BottomSheetDialogFragment)
    }

    private lateinit var binding: LayoutDebugLoggingBinding
    private var listener: LoggingListener? = null

    fun setLoggingListener(listener: LoggingListener?) {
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
        // Inflated without a parent; the fragment attaches the returned root itself.
        binding = LayoutDebugLoggingBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key leaves its switch unchecked. newInstance always stores both keys, so this
        // default only applies to arguments built some other way.
        arguments?.let { arguments ->
            binding.networkSwitch.isChecked = arguments.getBoolean(EXTRA_NETWORK_LOG, false)
            binding.analyticsSwitch.isChecked = arguments.getBoolean(EXTRA_ANALYTICS_LOG, false)
        }

        binding.debugButtons.cancelButton.setOnClickListener {
            listener?.onCancel(this@DebugLoggingBottomSheet)
        }

        // The switches are read at click time, so onApply receives any toggles made after the
        // sheet opened.
        binding.debugButtons.saveButton.setOnClickListener {
            listener?.apply {
                val networkLog = binding.networkSwitch.isChecked
                val analyticsLog = binding.analyticsSwitch.isChecked
                onApply(this@DebugLoggingBottomSheet, networkLog, analyticsLog)
            }
        }
    }

    companion object {
        private const val EXTRA_NETWORK_LOG = "extraNetworkLog"
        private const val EXTRA_ANALYTICS_LOG = "extraAnalyticsLog"

        /**
         * Both flags are always written to the bundle. The listener is attached directly to the
         * instance, not stored in the arguments.
         */
        fun newInstance(networkLog: Boolean,
                        analyticsLog: Boolean,
                        listener: LoggingListener?
        ): DebugLoggingBottomSheet {
            return DebugLoggingBottomSheet().apply {
                setLoggingListener(listener)
                val bundle = Bundle()
                bundle.putBoolean(EXTRA_NETWORK_LOG, networkLog)
                bundle.putBoolean(EXTRA_ANALYTICS_LOG, analyticsLog)
                arguments = bundle
            }
        }
    }
}
