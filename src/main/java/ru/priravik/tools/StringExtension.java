package ru.priravik.tools;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public final class StringExtension {
    private StringExtension() {
    }

    /**
     * Text with HTML markup as styled text; null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Joins the parts with the separator, leaving out null and blank parts, so ", " over
     * (" ", "name", "phone") gives "name, phone". With no part left the result is "".
     */
    public static String joinIgnoreIfEmpty(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.trim().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
