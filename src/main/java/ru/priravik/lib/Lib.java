package ru.priravik.lib;

public final class Lib {
    private Lib() {
    }

    /**
     * Escapes text for an XML/HTML fragment: &amp; &lt; &gt; &quot; and &#039; for the five
     * special characters, so the text can't close or open tags.
     */
    public static String htmlSpecialChars(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#039;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
