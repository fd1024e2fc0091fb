/*
 * Substring that returns empty for null and, ignoring start, the whole string when end reaches its
 * length.
 */
package eu.evlaria.cgutils.misc;

public class StringUtils {

    public static String secSubString(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        if (s.length() <= end) {
            return s;
        }
        return s.substring(start, end);
    }
}
