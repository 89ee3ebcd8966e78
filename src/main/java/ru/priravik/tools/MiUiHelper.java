/*
 * Both checks read a system property through reflection on the hidden SystemProperties class. An
 * empty or unreadable property counts as absent.
 */
package ru.priravik.tools;

/**
 * Detects Xiaomi's MIUI and Huawei's EMUI by the system properties each sets.
 */
public final class MiUiHelper {
    private MiUiHelper() {
    }

    public static boolean isMiUi() {
        return !isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEmUi() {
        return !isEmpty(systemProperty("ro.build.version.emui"));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, hence the null receiver. It returns an empty string
            // for an unset key, and isEmpty covers that case together with null.
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
}
