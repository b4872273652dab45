/* String helpers for the channel handlers. */
package unnamed;

public final class StringOps {
    private StringOps() {}

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** s cut to at most max characters. */
    public static String truncate(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max);
    }
}
