package app.tls.hostname;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.security.auth.x500.X500Principal;

/**
 * Reads a certificate's subject name in its RFC 2253 form: the most specific attribute first,
 * "type=value" pairs separated by ',' (or '+' within one name), special characters escaped with
 * '\' and bytes as "\XX" hex pairs.
 */
final class X500NameParser {
    private final String name;

    X500NameParser(X500Principal principal) {
        // RFC 2253 puts the most specific attribute first, so the first CN found is the most
        // specific one.
        name = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The most specific CN, or null when the name has none.
     */
    String getCommonName() {
        int i = 0;
        while (i < name.length()) {
            int equals = name.indexOf('=', i);
            if (equals < 0) {
                return null;
            }
            // The type is trimmed and compared ignoring case.
            String type = name.substring(i, equals).trim();
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            // The value ends at an unescaped ',' or '+'; escaped ones are stepped over by the
            // branches below.
            for (i = equals + 1; i < name.length() && name.charAt(i) != ',' && name.charAt(i) != '+'; i++) {
                int c = name.codePointAt(i);
                // "\XX" pairs are written as raw bytes, so "\C3\A9" decodes to "é" in the end.
                // Bytes that are not valid UTF-8 become U+FFFD.
                if (c == '\\' && i + 2 < name.length() && Character.digit(name.charAt(i + 1), 16) >= 0
                        && Character.digit(name.charAt(i + 2), 16) >= 0) {
                    value.write(Integer.parseInt(name.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                }
                // Any other escaped character is taken as it is; a lone '\' at the end is kept.
                if (c == '\\' && i + 1 < name.length()) {
                    c = name.codePointAt(++i);
                }
                // Steps over the second half of a surrogate pair.
                i += Character.charCount(c) - 1;
                byte[] bytes = new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
                value.write(bytes, 0, bytes.length);
            }
            if (type.equalsIgnoreCase("CN")) {
                return new String(value.toByteArray(), StandardCharsets.UTF_8);
            }
            // Steps past the ',' or '+' that ended the value.
            i++;
        }
        return null;
    }
}
