/*
 * Displays a premium-info string passed through newInstance in a single TextView, formatted by
 * AppUtils.buildPremiumText. The string is kept in saved state, so a recreated fragment shows the
 * same text.
 */
package com.priravik.priravik.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class PremialInfoFragment: BaseFragment() {

    companion object {
        fun newInstance(premialInfo: String?): PremialInfoFragment {
            val bundle = Bundle()
            bundle.putString(PREMIAL_INFO, premialInfo)
            val fragment = PremialInfoFragment()
            fragment.arguments = bundle
            return fragment
        }

        const val PREMIAL_INFO = "premial_info"
    }

    private var premialInfo: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_premial_info, container, false)
        // Saved state is checked first and arguments are the fallback, so a null in saved state
        // also falls through to the arguments.
        premialInfo = savedInstanceState?.getString(PREMIAL_INFO)
        if (premialInfo == null) premialInfo = arguments?.getString(PREMIAL_INFO)
        val description = view.findViewById<TextView>(R.id.premial_description)
        // An empty string becomes null, which stops the chain and leaves the TextView with its
        // layout text. Otherwise the built result is set as a SPANNABLE buffer.
        description.apply {
            premialInfo?.let { text ->
                if (text.isNotEmpty()) premialInfo else null
            }?.let { text ->
                AppUtils.buildPremiumText(view.context, text, 20)
            }?.also { spanned ->
                setText(spanned, TextView.BufferType.SPANNABLE)
            }
        }
        TypefaceHelper.applyTypeface(description)
        return view
    }

    /**
     * Saves the resolved string, so restoring does not depend on the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PREMIAL_INFO, premialInfo)
    }

}
