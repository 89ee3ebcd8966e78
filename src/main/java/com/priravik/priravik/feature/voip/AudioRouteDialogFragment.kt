/*
 * Shows a bottom sheet that switches call audio between earpiece, speaker and Bluetooth SCO
 * through the system AudioManager. show() adds at most one sheet under a fixed tag, and onAttach
 * takes the host as the listener when it implements AudioRouteListener. onViewCreated wires the
 * three route buttons, forces the sheet open and installs a callback that closes the sheet once it
 * is dragged down. Each route click changes the routing, notifies the listener and dismisses the
 * sheet.
 */
package com.priravik.priravik.feature.voip

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.VoipAudioRouteBinding as FragmentVoipAudioRouteBinding

internal class AudioRouteDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and read in onViewCreated; touching it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentVoipAudioRouteBinding

    /**
     * Stays null when the host does not implement AudioRouteListener, in which case routes still
     * change but nobody is told.
     */
    private var listener: AudioRouteListener? = null

    /**
     * Resolved lazily on the first click; the first result, null included, is kept, and a null
     * manager turns every routing call below into a no-op.
     */
    private val audioManager: AudioManager? by lazy {
        context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    private inner class AudioRouteBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, i: Int) {
            if (isDismissState(i)) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, f: Float) {
        }

        /**
         * Collapsed counts as a dismissal too, so dragging the sheet down to its peek height
         * closes it instead of leaving it half shown.
         */
        private fun isDismissState(i: Int) = i == BottomSheetBehavior.STATE_HIDDEN || i == BottomSheetBehavior.STATE_COLLAPSED
    }

    interface AudioRouteListener {
        fun onAudioRouteChanged()
    }

    companion object AudioRouteDialogFactory {

        fun show(fragmentManager: FragmentManager) {
            // The tag lookup keeps repeated show() calls from stacking a second sheet on one
            // already added.
            if (fragmentManager.findFragmentByTag("audio_routes_fragment") == null) {
                AudioRouteDialogFragment().show(fragmentManager, "audio_routes_fragment")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = context as? AudioRouteListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoipAudioRouteBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.routeBluetooth.setOnClickListener(::onRouteClick)
        binding.routeSpeaker.setOnClickListener(::onRouteClick)
        binding.routeEarpiece.setOnClickListener(::onRouteClick)

        // The sheet container is the parent of this fragment's view; it is configured only when it
        // sits in a CoordinatorLayout, and otherwise it keeps its default behaviour.
        view.parent.let { it as? View}?.apply {
            (layoutParams as? CoordinatorLayout.LayoutParams)?.let { layoutParam ->
                val behavior = BottomSheetBehavior.from(this)
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                behavior.setBottomSheetCallback(AudioRouteBottomSheetCallback())
                layoutParam.behavior = behavior
            }
        }
    }

    private fun onRouteClick(view: View) {
        when (view.id) {
            // Earpiece: speakerphone off and any active SCO link stopped, so audio falls back to
            // the handset.
            R.id.route_earpiece -> {
                audioManager?.isSpeakerphoneOn = false

                if (audioManager?.isBluetoothScoOn == true) {
                    audioManager?.stopBluetoothSco()
                }

            }

            R.id.route_speaker -> {
                // SCO is stopped before the speaker is enabled, so audio does not stay on the
                // headset.
                if (audioManager?.isBluetoothScoOn == true) {
                    audioManager?.stopBluetoothSco()
                }
                audioManager?.isSpeakerphoneOn = true

            }

            R.id.route_bluetooth -> {
                audioManager?.isSpeakerphoneOn = false

                // A null manager gives null here, not false, so SCO is started only when the
                // manager exists and SCO is off.
                if (audioManager?.isBluetoothScoOn == false) {
                    audioManager?.startBluetoothSco()
                }
            }
        }

        // The listener is called right after the routing calls return, and SCO starts
        // asynchronously, so the Bluetooth route may not be active yet.
        listener?.onAudioRouteChanged()
        dismissAllowingStateLoss()
    }
}
