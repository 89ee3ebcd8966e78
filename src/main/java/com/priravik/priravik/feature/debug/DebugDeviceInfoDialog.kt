/*
 * A bottom sheet for editing four device values (MCC, udid, phone number, auth key), each paired
 * with a switch that says whether that value should be changed. create puts the starting values
 * and flags into the fragment arguments and keeps the callback in a field. onViewCreated copies
 * the arguments into the inputs and switches, and each switch then enables or dims its own input.
 * Cancel and save report back through the callback; save passes every switch state together with
 * the current text.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.priravik.base.R
import com.priravik.base.binding.DebugDeviceInfoBinding as LayoutDebugDeviceInfoBinding

class DebugDeviceInfoDialog : BaseBottomSheetDialog() {
    /**
     * Receives the result; onConfirm gets each value's switch state and its text as it was when
     * save was pressed.
     */
    interface DeviceInfoCallback {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onConfirm(
            dialog: BottomSheetDialogFragment,
            needChangeMCC: Boolean,
            MCC: String?,
            needChangeUdid: Boolean,
            udid: String?,
            needChangePhoneNumber: Boolean,
            phoneNumber: String?,
            needChangeAuthKey: Boolean,
            authKey: String?
        )
    }

    companion object {
        /**
         * Null strings are left out of the Bundle, so onViewCreated shows an empty field for them;
         * for example, udid = null appears as "".
         */
        fun create(
            needChangeMCC: Boolean,
            MCC: String?,
            needChangeUdid: Boolean,
            udid: String?,
            needChangePhoneNumber: Boolean,
            phoneNumber: String?,
            needChangeAuthKey: Boolean,
            authKey: String?,
            callback: DeviceInfoCallback?
        ): DebugDeviceInfoDialog {
            return DebugDeviceInfoDialog().apply {
                // The callback lives only in this field, not in the arguments, so it is not
                // restored along with them.
                this.callback = callback
                this.arguments = Bundle().apply {
                    putBoolean("extraNeedChangeMCC", needChangeMCC)
                    MCC?.apply { putString("extraMCC", this) }
                    putBoolean("extraNeedChangeUdid", needChangeUdid)
                    udid?.apply { putString("extraUdid", this) }
                    putBoolean("extraNeedChangePhoneNumber", needChangePhoneNumber)
                    phoneNumber?.apply { putString("extraPhoneNumber", this) }
                    putBoolean("extraNeedChangeAuthKey", needChangeAuthKey)
                    authKey?.apply { putString("extraAuthKey", this) }
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; being lateinit, it must not be read before the view is created.
     */
    private lateinit var binding: LayoutDebugDeviceInfoBinding

    var callback: DeviceInfoCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only has an effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the fragment attaches the returned root itself.
        binding = LayoutDebugDeviceInfoBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments this whole block is skipped and the inputs keep their layout defaults.
        arguments?.apply {
            binding.apply {
                etMCC.setText(getString("extraMCC", "").toString())
                scChangeMCC.isChecked = getBoolean("extraNeedChangeMCC", false)

                etUdid.setText(getString("extraUdid", "").toString())
                scChangeUdid.isChecked = getBoolean("extraNeedChangeUdid", false)

                etPhoneNumber.setText(getString("extraPhoneNumber", "").toString())
                scChangePhoneNumber.isChecked = getBoolean("extraNeedChangePhoneNumber", false)

                etAuthKey.setText(getString("extraAuthKey", "").toString())
                scChangeAuthKey.isChecked = getBoolean("extraNeedChangeAuthKey", false)

                // The switches were set before any listener was attached, so each input's enabled
                // state has to be applied here explicitly.
                applyEnabledState(etMCC, scChangeMCC.isChecked)
                applyEnabledState(etUdid, scChangeUdid.isChecked)
                applyEnabledState(etPhoneNumber, scChangePhoneNumber.isChecked)
                applyEnabledState(etAuthKey, scChangeAuthKey.isChecked)
            }
        }

        // A switch affects only its own input; a disabled input keeps its text.
        binding.scChangeMCC.setOnCheckedChangeListener { _, isChecked ->
            applyEnabledState(binding.etMCC, isChecked)
        }
        binding.scChangeUdid.setOnCheckedChangeListener { _, isChecked ->
            applyEnabledState(binding.etUdid, isChecked)
        }
        binding.scChangePhoneNumber.setOnCheckedChangeListener { _, isChecked ->
            applyEnabledState(binding.etPhoneNumber, isChecked)
        }
        binding.scChangeAuthKey.setOnCheckedChangeListener { _, isChecked ->
            applyEnabledState(binding.etAuthKey, isChecked)
        }

        binding.debugButtons.cancelButton.setOnClickListener { callback?.onCancel(this) }

        binding.debugButtons.saveButton.setOnClickListener {
            // All four texts are sent whatever the switches say, so the receiver must check the
            // needChange flags; runCatching turns any exception thrown while reading the text into
            // null.
            callback?.onConfirm(
                this,
                binding.scChangeMCC.isChecked,
                runCatching { binding.etMCC.text.toString() }.getOrNull(),
                binding.scChangeUdid.isChecked,
                runCatching { binding.etUdid.text.toString() }.getOrNull(),
                binding.scChangePhoneNumber.isChecked,
                runCatching { binding.etPhoneNumber.text.toString() }.getOrNull(),
                binding.scChangeAuthKey.isChecked,
                runCatching { binding.etAuthKey.text.toString() }.getOrNull(),
            )
        }
    }

    /**
     * A disabled input is dimmed to 60% opacity, and an enabled one is shown at full opacity.
     */
    private fun applyEnabledState(view: TextInputEditText, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.6f
    }
}
