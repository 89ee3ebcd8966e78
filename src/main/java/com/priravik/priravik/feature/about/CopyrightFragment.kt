/*
 * Reads an HTML asset, named by an argument set in getInstance, and shows it as styled text. The
 * asset is read line by line in display after the view is created. Any read failure leaves the
 * content empty instead of crashing. Links become clickable only when web views are enabled.
 */
package com.priravik.priravik.feature.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import com.priravik.base.binding.CopyrightFragmentBinding as FragmentCopyrightBinding
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.map.animation.LinkMovementHelper
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util2.AppUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import ru.priravik.tools.fromHtml

class CopyrightFragment : BaseFragment() {

    private lateinit var binding: FragmentCopyrightBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCopyrightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (lifecycleActivity as? AppCompatActivity)?.supportActionBar?.setTitle(R.string.copyright)

        TypefaceHelper.applyBold(binding.content)
        display()
    }

    override fun display() {
        super.display()

        val result = StringBuilder()
        var reader: BufferedReader? = null

        try {
            val assetManager = requireContext().assets
            // A missing argument gives an empty name; assets.open then fails, and the catch below
            // leaves the text empty.
            val name = arguments?.getString(EXTRA_ASSET_NAME, "") ?: ""
            reader = BufferedReader(InputStreamReader(assetManager.open(name), "UTF-8"))
            var line: String?
            do {
                line = reader.readLine()
                if (line != null) {
                    // Lines are joined with no separator, so the markup must not depend on line
                    // breaks.
                    result.append(line)
                }
            } while (line != null)
        }
        catch (e: Throwable) {
            e.printStackTrace()
        }
        finally {
            // Any error from closing is swallowed so that it cannot hide the text already read.
            runCatching { reader?.close() }
        }

        // Runs even after a failed read, showing empty content.
        binding.content.text = result.toString().fromHtml()

        if (AppUtils.isWebViewEnabled(requireContext())) {
            binding.content.movementMethod = LinkMovementHelper.getInstance()
        }
    }

    companion object Factory {
        private const val EXTRA_ASSET_NAME = "extraAssetName"

        fun getInstance(name: String): CopyrightFragment {
            val bundle = Bundle()
            bundle.putString(EXTRA_ASSET_NAME, name)

            val fragment = CopyrightFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
