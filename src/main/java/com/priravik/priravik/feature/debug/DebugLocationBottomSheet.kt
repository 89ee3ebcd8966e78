/*
 * Shows a bottom sheet for editing debug location settings (coordinates, an on/off switch, a delay
 * and a cache switch) and reports the edited values through a LocationListener. newInstance packs
 * the starting values into the arguments bundle, onViewCreated unpacks them into the inputs and
 * wires the buttons, and Save parses the inputs back into typed values for onApply. Coordinates
 * can also be filled from AddressSearchActivity through a result launcher that is registered in
 * onAttach and unregistered in onDetach. The active switch controls whether the coordinate fields
 * and the select button can be used.
 */
package com.priravik.priravik.feature.debug

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugLocationBinding as LayoutDebugLocationBinding
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.struct.RoutePointResponse

class DebugLocationBottomSheet : BaseBottomSheetDialog() {

    /**
     * Callbacks supplied by the host; onApply receives parsed values, with null for any text field
     * that was empty or did not parse.
     */
    interface LocationListener {
        fun onApply(dialog: BottomSheetDialogFragment, latitude: Double?,longitude: Double?, locationEnabled: Boolean, delay: Long?, cacheDisabled: Boolean?)
        fun onCancel(dialog: BottomSheetDialogFragment)
    }

    private lateinit var binding: LayoutDebugLocationBinding
    private var listener: LocationListener? = null

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The launcher is registered in onAttach so it exists before the fragment is created, as
        // the Activity Result API requires. The callback fills the coordinate fields only when the
        // result is RESULT_OK and the returned "address" extra has both coordinates non-null, so a
        // partial result leaves the current text unchanged.
        this.activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { intent ->
                    val address = intent.getParcelableExtra<RoutePointResponse>("address")
                    address?.let {
                        val latitude = it.latitude
                        val longitude = it.longitude
                        if (latitude != null && longitude != null) {
                            binding.latitudeInput.setText(latitude.toString())
                            binding.longitudeInput.setText(longitude.toString())
                        }
                    }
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
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment attaches the returned root itself.
        binding = LayoutDebugLocationBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onDetach() {
        activityResultLauncher?.unregister()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // takeIf turns the sentinel defaults of missing keys into null, which leaves the field
        // empty. A stored latitude or longitude of exactly -1.0, or a delay of 0, also leaves its
        // field empty.
        arguments?.let { argument ->
            // -1.0 and 0 mark values that were not passed in
            val latitude = argument.getDouble(EXTRA_LATITUDE, -1.0).takeIf { it != -1.0 }
            binding.latitudeInput.setText(latitude?.toString())

            val longitude = argument.getDouble(EXTRA_LONGITUDE, -1.0).takeIf { it != -1.0 }
            binding.longitudeInput.setText(longitude?.toString())

            val locationEnabled = argument.getBoolean(EXTRA_ACTIVE, false)
            binding.activeSwitch.isChecked = locationEnabled

            val locationDelay = argument.getLong(EXTRA_LOCATION_DELAY, 0L).takeIf { it != 0L }
            binding.locationDelayInput.setText(locationDelay?.toString())

            val cacheDisabled = argument.getBoolean(EXTRA_CACHED_LOCATION_DISABLED, false)
            binding.disableCacheLocationSwitch.isChecked = cacheDisabled

            // Applies the enabled state once for the initial value, and later changes go through
            // the switch listener below. With no arguments this block never runs, and the fields
            // keep whatever state the layout gives them.
            updateLocationFields(locationEnabled)
        }

        binding.selectLocationButton.setOnClickListener {
            // Nothing happens if the launcher is null. When both coordinate fields have text, they
            // are sent as "extraPreviousAddress", and each value that does not parse becomes null.
            // runCatching drops any failure while building that extra, so the search still
            // launches without it.
            activityResultLauncher?.let { launcher ->
                val intent = Intent(requireContext(), AddressSearchActivity::class.java)
                val latitude = binding.latitudeInput.text
                val longitude = binding.longitudeInput.text
                if (latitude?.isNotEmpty() == true && longitude?.isNotEmpty() == true) {
                    runCatching {
                        val address = RoutePointResponse()
                        address.latitude = binding.latitudeInput.text.toString().toDoubleOrNull()
                        address.longitude = binding.longitudeInput.text.toString().toDoubleOrNull()
                        intent.putExtra("extraPreviousAddress", address)
                    }
                }
                launcher.launch(intent)
            }
        }

        binding.activeSwitch.setOnCheckedChangeListener { _, isChecked ->
            updateLocationFields(isChecked)
        }

        binding.debugButtons.cancelButton.setOnClickListener {
            listener?.onCancel(this@DebugLocationBottomSheet)
        }

        // Text is parsed on save: "55.75" gives 55.75, while an empty or non-numeric field such as
        // "abc" gives null, and the delay is parsed the same way as a Long. With no listener set,
        // the button does nothing.
        binding.debugButtons.saveButton.setOnClickListener {
            listener?.apply {
                val latitude = binding.latitudeInput.text.toString().toDoubleOrNull()
                val longitude = binding.longitudeInput.text.toString().toDoubleOrNull()
                val locationEnabled = binding.activeSwitch.isChecked
                val delay = binding.locationDelayInput.text.toString().toLongOrNull()
                val cacheDisabled = binding.disableCacheLocationSwitch.isChecked
                onApply(this@DebugLocationBottomSheet, latitude, longitude, locationEnabled, delay, cacheDisabled)
            }
        }
    }

    fun setLocationListener(listener: LocationListener?) {
        this.listener = listener
    }

    /**
     * Only the coordinate inputs and the select button follow the active switch: they are enabled
     * at full opacity or disabled at 0.6. The delay field and the cache switch stay editable
     * either way.
     */
    private fun updateLocationFields(locationEnabled: Boolean) {
        binding.latitudeInput.isEnabled = locationEnabled
        binding.longitudeInput.isEnabled = locationEnabled
        binding.selectLocationButton.isEnabled = locationEnabled

        if (locationEnabled) {
            binding.latitudeInput.alpha = 1f
            binding.longitudeInput.alpha = 1f
            binding.selectLocationButton.alpha = 1f
        } else {
            binding.latitudeInput.alpha = 0.6f
            binding.longitudeInput.alpha = 0.6f
            binding.selectLocationButton.alpha = 0.6f
        }
    }

    companion object {
        private const val EXTRA_LATITUDE = "extraLatitude"
        private const val EXTRA_LONGITUDE = "extraLongitude"
        private const val EXTRA_ACTIVE = "extraActive"
        private const val EXTRA_LOCATION_DELAY = "extraLocationDelay"
        private const val EXTRA_CACHED_LOCATION_DISABLED = "extraCachedLocationDisabled"

        /**
         * A null latitude, longitude, delay or cache flag is left out of the bundle, so
         * onViewCreated falls back to its defaults for it, while active is always stored. The
         * listener is set directly on the instance, not passed through the bundle.
         */
        fun newInstance(latitude: Double?,
                        longitude: Double?,
                        active: Boolean,
                        locationDelay: Long?,
                        cachediLocationDisabled: Boolean?,
                        listener: LocationListener?
        ): DebugLocationBottomSheet {
            return DebugLocationBottomSheet().apply {
                setLocationListener(listener)
                val bundle = Bundle()
                latitude?.also{
                    bundle.putDouble(EXTRA_LATITUDE, it)
                }
                longitude?.also{
                    bundle.putDouble(EXTRA_LONGITUDE, it)
                }
                locationDelay?.also {
                    bundle.putLong(EXTRA_LOCATION_DELAY, it)
                }
                cachediLocationDisabled?.also{ disabled ->
                    bundle.putBoolean(EXTRA_CACHED_LOCATION_DISABLED, disabled)
                }
                bundle.putBoolean(EXTRA_ACTIVE, active)
                arguments = bundle
            }
        }
    }
}
