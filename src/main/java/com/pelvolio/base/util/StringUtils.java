/*
 * Two string helpers: an emptiness test where null counts as empty, and plain concatenation of
 * values.
 */
package com.pelvolio.base.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 依次拼接各参数, 不加分隔符
     */
    public static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            // StringBuilder.append writes a null element as the text null, so join("a", null)
            // gives anull.
            sb.append(object);
        }
        return sb.toString();
    }
}
