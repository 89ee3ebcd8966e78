/*
 * Bottom-sheet form for editing map tile settings: tile URL, minimum, maximum and maximum
 * rendering zoom, and tile size. newInstance packs the starting values into the arguments bundle,
 * and onViewCreated copies them into the inputs. The save button reads the inputs back and passes
 * them to the listener, while cancel only notifies it. Both calls hand over the dialog itself, and
 * no dismiss happens in this class.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.LayoutDebugMapBinding

class DebugMapDialog : BaseBottomSheetDialog() {
    /**
     * Assigned in onCreateView, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutDebugMapBinding
    /**
     * A plain field kept outside the arguments bundle, set by newInstance or by the caller
     * directly.
     */
    var listener: MapDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is built, which is why this runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutDebugMapBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Bundle.getString returns the default for a stored null too, so a null URL from
            // newInstance shows as an empty field.
            binding.tileUrlInput.setText(getString(EXTRA_TILE_URL, ""))
            // A stored -1 or a missing key fails takeIf, and setText(null) then leaves the input
            // empty. Any negative value, such as -5, is also shown empty, while 12 shows "12".
            binding.minZoomInput.setText(getInt(EXTRA_MIN_ZOOM, -1).takeIf { it >= 0 }?.toString())
            binding.maxZoomInput.setText(getInt(EXTRA_MAX_ZOOM, -1).takeIf { it >= 0 }?.toString())
            binding.maxRenderingZoomInput.setText(
                getInt(
                    EXTRA_MAX_RENDERING_ZOOM,
                    -1
                ).takeIf { it >= 0 }?.toString()
            )
            binding.tileSizeInput.setText(getInt(EXTRA_TILE_SIZE, -1).takeIf { it >= 0 }?.toString())
        }
        binding.debugButtons.cancelButton.setOnClickListener { listener?.onCancel(this@DebugMapDialog) }
        binding.debugButtons.saveButton.setOnClickListener {
            // Empty or non-numeric text such as "" or "abc" becomes null through toIntOrNull, and
            // "-3" is passed on as -3 unchecked. The URL is passed exactly as typed, including an
            // empty string.
            listener?.onApply(
                this@DebugMapDialog,
                binding.tileUrlInput.text.toString(),
                binding.minZoomInput.text.toString().toIntOrNull(),
                binding.maxZoomInput.text.toString().toIntOrNull(),
                binding.maxRenderingZoomInput.text.toString().toIntOrNull(),
                binding.tileSizeInput.text.toString().toIntOrNull(),
            )
        }
    }

    interface MapDialogListener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onApply(
            dialog: BottomSheetDialogFragment,
            tileUrl: String,
            minZoom: Int?,
            maxZoom: Int?,
            maxRenderingZoom: Int?,
            tileSize: Int?,
        )
    }

    companion object {
        /**
         * These keys are shared by newInstance and onViewCreated, so both must use the same names.
         */
        const val EXTRA_TILE_URL = "extraTileUrl"
        const val EXTRA_MIN_ZOOM = "extraMinZoom"
        const val EXTRA_MAX_ZOOM = "extraMaxZoom"
        const val EXTRA_MAX_RENDERING_ZOOM = "extraMaxRenderingZoom"
        const val EXTRA_TILE_SIZE = "extraTileSize"
        fun newInstance(
            tileUrl: String?,
            minZoom: Int?,
            maxZoom: Int?,
            maxRenderingZoom: Int?,
            tileSize: Int?,
            listener: MapDialogListener?,
        ): DebugMapDialog =
            DebugMapDialog().also { dialog ->
                dialog.listener = listener
                dialog.arguments = Bundle().apply {
                    putString(EXTRA_TILE_URL, tileUrl)
                    putInt(EXTRA_MIN_ZOOM, minZoom ?: -1)
                    putInt(EXTRA_MAX_ZOOM, maxZoom ?: -1)
                    putInt(EXTRA_MAX_RENDERING_ZOOM, maxRenderingZoom ?: -1)
                    putInt(EXTRA_TILE_SIZE, tileSize ?: -1)
                }
            }
    }
}
