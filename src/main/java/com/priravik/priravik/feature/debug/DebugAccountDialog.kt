/*
 * Shows a debug bottom sheet of device and account identifiers, each copyable to the clipboard by
 * tapping it. Dependencies are injected in onCreate so they are ready when onViewCreated reads
 * them. Most fields are filled at once with "-" as fallback, while the advertising ID and push
 * token start as "-" and are replaced later from a coroutine and a token callback. A share button
 * and a close button finish the sheet.
 */
package com.priravik.priravik.feature.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.base.binding.DebugAccountBinding as LayoutDebugAccountBinding
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.map.animation.BaseView
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util.TokenProvider
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DebugAccountDialog: BaseBottomSheetDialog() {

    private lateinit var binding: LayoutDebugAccountBinding
    @Inject lateinit var authRepository: ProfileRepository
    @Inject lateinit var pushManager: TokenProvider
    @Inject lateinit var debugManagerWrapper: DebugManagerWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it belongs in onCreate for the custom
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        PriravikApplication.component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the dialog attaches the returned root itself.
        binding = LayoutDebugAccountBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.pushToken.text = "-"
        binding.udid.text = AppUtils.buildDebugInfo(
            requireContext(),
            debugManagerWrapper
        ) ?: "-"
        binding.advertisingId.text = "-"
        // Non-ASCII characters are stripped from the system user agent, so accented letters in a
        // device name are dropped; a missing property shows "-".
        binding.userAgent.text = (System.getProperty("http.agent")?.replace(Regex("[^\\p{ASCII}]"), "")) ?: "-"
        binding.mcc.text = AppInfoProvider(requireContext(), debugManagerWrapper.getDebugManager()).getMcc() ?: "-"
        binding.authKey.text = authRepository.user.authKey ?: "-"

        // The application context is taken up front because requireContext throws once the
        // fragment is detached, which can happen before the coroutine finishes.
        val appContext = requireContext().applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            val advid = AppUtils.getAdvertisingId(appContext)
            // A null or empty ID both display "-".
            val advertisingId =  if (!advid.isNullOrEmpty()) advid else "-"
            activity?.runOnUiThread {
                // The checks skip the update if, by the time the result arrives, the fragment has
                // left its activity, the activity is finishing or the fragment is being removed.
                if (activity != null && !requireActivity().isFinishing && isAdded && !isRemoving) {
                    binding.advertisingId.text = advertisingId
                }
            }
        }

        pushManager.fetchToken(requireContext(), true) { oldToken: String?, newToken: String?, extra: String? ->
            if (!oldToken.isNullOrEmpty()) {
                activity?.runOnUiThread {
                    if (activity != null && !requireActivity().isFinishing && isAdded && !isRemoving) {
                        binding.pushToken.text = oldToken
                    }
                }
            }
        }

        // One listener serves every identifier view and copies that view's own current text.
        val copyText = View.OnClickListener {
            val textView = it as? TextView ?: return@OnClickListener
            // Empty text and the "-" placeholder count as nothing to copy, so tapping an unfilled
            // field does nothing.
            val text = textView.text?.let { text ->
                if (text.isEmpty() || text == "-") null else text
            }

            text?.let {
                val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard != null) {
                    val clipData = ClipData.newPlainText("text", it)
                    clipboard.setPrimaryClip(clipData)
                    BaseView.showToast(requireContext(),"Скопировано", false)
                }
            }
        }

        binding.pushToken.setOnClickListener(copyText)
        binding.udid.setOnClickListener(copyText)
        binding.advertisingId.setOnClickListener(copyText)
        binding.userAgent.setOnClickListener(copyText)
        binding.mcc.setOnClickListener(copyText)
        binding.authKey.setOnClickListener(copyText)

        binding.shareAuthDataButton.setOnClickListener {
            // Values are read again at tap time instead of from the views, and a null phone or
            // auth key is written into the text as null.
            val pin = "[UDID: ${AppUtils.buildDebugInfo(requireContext(), debugManagerWrapper)}] [Phone: ${authRepository.user.phone}] [Auth Key: ${authRepository.user.authKey}]"
            Intents.share(requireContext(), pin, getString(R.string.app_name_long))
        }

        // The shared button row is reused with cancel hidden and the save button turned into one
        // that only dismisses the sheet.
        ViewUtils.hide(binding.debugButtons.cancelButton)
        binding.debugButtons.run {
            this.saveButton.text = "Закрыть"
            this.saveButton.setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {

        fun newInstance(): DebugAccountDialog {
            return DebugAccountDialog()
        }
    }
}
