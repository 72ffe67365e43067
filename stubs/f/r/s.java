// Obfuscated name of kotlin-stdlib's kotlin.text.StringsKt, handing on to the served library
package f.r;

public final class s {
    private s() {
    }

    /** startsWith(prefix, ignoreCase) with Kotlin's default-argument mask, which is not needed here. */
    public static boolean e(String text, String prefix, boolean ignoreCase, int mask, Object unused) {
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
