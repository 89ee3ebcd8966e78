/*
 * Shows the about page: version text, the application description, and optional legal and
 * protection links. On a Farsi locale the version line uses the version name and code. Other
 * locales use the version name and a date, formatted from appConfig.timeoutMillis in UTC. Link
 * URLs come from the auth settings and are turned into HTML anchors through the link_fmt resource.
 * The assembled string is rendered as HTML in one final step.
 */
package com.priravik.priravik.feature.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.priravik.base.R
import com.priravik.base.binding.AboutContentBinding as FragmentAboutContentBinding
import com.priravik.priravik.dialogs.BaseFragment
import com.priravik.priravik.map.animation.LinkMovementHelper
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone
import ru.priravik.tools.fromHtml

class AboutFragment : BaseFragment() {

    private lateinit var binding: FragmentAboutContentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAboutContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (lifecycleActivity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setTitle(R.string.AboutApplication)
        }


        // Links in the text are made clickable only when web views are enabled.
        if (AppUtils.isWebViewEnabled(requireContext())) {
            binding.aboutText.movementMethod = LinkMovementHelper.getInstance()
        }

        TypefaceHelper.applyRegular(binding.aboutTitle)
        TypefaceHelper.applyBold(binding.version, binding.aboutText)

        display()
    }

    override fun display() {
        super.display()

        val locale = LanguageHandler.getInstance().locale
        val appConfig = com.priravik.priravik.config.AppConfig.getInstance()

        // A null locale never matches, so it goes to the dated branch.
        if (locale?.language.equals("fa", true))
            binding.version.text = getString(R.string.versionFmt1, appConfig.packageVersionName, appConfig.versionCode.toString())
        else {

            val calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            calendarUTC.timeInMillis = appConfig.timeoutMillis

            // For example, Russian gets the medium date style, while English gets the short one.
            val dateStyle = if (locale?.language.equals("ru", true)) DateFormat.MEDIUM else DateFormat.SHORT
            binding.version.text = getString(R.string.versionFmt2, appConfig.packageVersionName, locale?.let {
                DateFormat.getDateInstance(dateStyle, it).format(calendarUTC.timeInMillis)
            } ?: "")
        }

        var tos = ""
        var pp = ""

        // Each link stays an empty string when the settings are missing or its URL is null or
        // empty.
        authPresenter.getAuthSettings()?.let { conf ->
            if (!conf.serviceRulesUrl.isNullOrEmpty()) {
                tos = String.format(getString(R.string.link_fmt), conf.serviceRulesUrl, getString(R.string.terms_of_service))
            }
            if (!conf.privacyPolicyUrl.isNullOrEmpty()) {
                pp = String.format(getString(R.string.link_fmt), conf.privacyPolicyUrl, getString(R.string.privacy_policy))
            }
        }

        var html = getString(R.string.AboutText)
        // Legal links are appended only for a non-blank flavor other than the excluded one
        if (!appConfig.flavor.isNullOrBlank() && !appConfig.flavor.contains("examplebrand")) {
            // Adds two placeholders that the String.format below fills with the terms and privacy
            // links.
            html += "&lt;br/>&lt;br/>%1\$s &lt;br/>&lt;br/> %2\$s".fromHtml()
        }

        // Without the appended placeholders, the extra tos and pp arguments are ignored, so the
        // text is unchanged unless AboutText itself has placeholders.
        html = String.format(html, tos, pp)

        // Added after formatting, so a percent sign in this URL is never read as a format
        // specifier.
        authPresenter.getAuthSettings()?.let { conf ->
            conf.garantUrl?.let { url ->
                if (!url.isNullOrBlank()) {
                    html += "&lt;br/>&lt;br/>".fromHtml()
                    html += String.format(getString(R.string.link_fmt), url, getString(R.string.trip_protected))
                }
            }
        }

        // The string is converted from HTML once more here, so the anchors built above become
        // clickable spans.
        binding.aboutText.text = html.fromHtml()
    }
}
