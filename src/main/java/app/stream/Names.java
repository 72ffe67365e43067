package app.stream;

/** XML names as data names. */
public class Names {
    protected Names() {
    }

    /** Decodes the {@code _xHHHH_} escapes of an XML name, e.g. "Order_x0020_Id" gives "Order Id". */
    public static String normalize(String name) {
        // With no "_x" in the name, the same string is returned.
        if (name == null || name.indexOf("_x") < 0)
            return name;
        StringBuilder sb = new StringBuilder(name.length());
        int i = 0;
        while (i < name.length()) {
            // Incomplete escapes stay as text, so "_x20_" is unchanged. "a_x002D_b" gives "a-b".
            if (i + 7 <= name.length() && name.startsWith("_x", i) && name.charAt(i + 6) == '_' && isHex(name, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
                i += 7;
            } else {
                sb.append(name.charAt(i++));
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from, int to) {
        for (int i = from; i < to; i++) {
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        }
        return true;
    }
}
