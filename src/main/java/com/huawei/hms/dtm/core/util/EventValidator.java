/*
 * Checks event input before it is logged. A name must be non-empty, at most 256 characters long
 * and match an identifier pattern. A bundle must be non-null, hold at most 2048 entries, have a
 * toString length of at most 204800 characters, and have every key match the same pattern. Each
 * failure logs a warning and returns false.
 */
package com.huawei.hms.dtm.core.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventValidator {

    private static int maxNameLength = 256;

    private static int maxParamCount = 1024;

    /**
     * 1024 * 200 = 204800, compared against the length of bundle.toString(), not against a byte
     * size.
     */
    private static int maxBundleSize = 1024 * 200;

    /**
     * check the params.
     *
     * @param eventName name
     * @return true if the name is invalid
     */
    public static boolean isInvalidName(String eventName) {
        return !isValidName(eventName, maxNameLength);
    }

    private static boolean isValidName(String name, int maxlength) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(name)) {
            Logger.warn("DTM-Execute", "eventName is empty.");
            return false;
        }
        int strLen = name.length();
        if (strLen > maxlength) {
            Logger.warn("DTM-Execute", "eventName length is too long: " + strLen);
            return false;
        }
        if (!matchesNamePattern(name)) {
            Logger.warn("DTM-Execute", "eventName does not match pattern.");
            return false;
        }
        return true;
    }

    private static boolean matchesNamePattern(String name) {
        // The first character must be a letter, an underscore or a dollar sign, and the rest may
        // also include digits. For example, "_page1" matches, but "1page" and "page-1" fail.
        String pattern = "^[A-Za-z_\\$][A-Za-z0-9_\\$]*$";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(name);
        return matcher.matches();
    }

    /**
     * check the params.
     *
     * @param bundle params
     * @return if valid
     */
    public static boolean isValidBundle(Bundle bundle) {
        if (bundle == null) {
            Logger.warn("DTM-Execute", "event bundleParams is null.");
            return false;
        }
        int bundleSize = bundle.size();
        // maxParamCount * 2 = 2048, so a bundle with 2049 entries is rejected.
        if (bundleSize > maxParamCount * 2) {
            Logger.warn("DTM-Execute", "event bundleParams size is too long: " + bundleSize);
            return false;
        }
        long bundleStringLength = bundle.toString().length();
        if (bundleStringLength > maxBundleSize) {
            Logger.warn("DTM-Execute", "event bundleParams size is too long: " + bundleStringLength);
            return false;
        }

        Set<String> keys = bundle.keySet();
        // Only keys are checked against the pattern; values are not examined.
        for (String key : keys) {
            if (!matchesNamePattern(key)) {
                Logger.warn("DTM-Execute", "event bundleParams does not match pattern.");
                return false;
            }
        }
        return true;
    }
}
