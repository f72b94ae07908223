/*
 * Offers null-safe emptiness checks and a sort key built from text. extractPlainText runs the text
 * through TextTokenizer, keeps Han runs in their transliterated form and lowercases the result.
 * sortByExtracted compares elements by that key after trimWhitespace.
 */
package security.scan.antivirus.protection.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        // trim removes characters up to U+0020, so text made only of spaces, tabs or newlines
        // counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * A null or empty token list yields "". The output is always lower case.
     */
    public static String extractPlainText(String text) {
        ArrayList<TextTokenizer.Token> tags = TextTokenizer.getInstance().tokenize(text);
        StringBuilder sb = new StringBuilder();
        if (tags != null && tags.size() > 0) {
            for (TextTokenizer.Token tag : tags) {
                // tokens of type 2 contribute their converted form
                if (TextTokenizer.Token.PINYIN == tag.type) {
                    sb.append(tag.target);
                } else {
                    sb.append(tag.source);
                }
            }
        }

        // Lowercasing uses the default locale, and it also lowers the transliterated Han runs,
        // which TextTokenizer produces in upper case.
        return sb.toString().toLowerCase();
    }

    /**
     * Sorts the list in place. A null extractor makes all elements equal, and the stable sort then
     * keeps the original order. A null extracted value compares as the text "null".
     */
    public static  <T> void sortByExtracted(List<T> list,  final Extractor extractor) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T t1, T t2) {
                if (extractor == null) {
                    return 0;
                }

                // Keys are recomputed on every comparison; nothing is cached between calls.
                String header1 = extractPlainText(String.valueOf(extractor.extract(t1))).toLowerCase();
                String header2 = extractPlainText(String.valueOf(extractor.extract(t2))).toLowerCase();
                // Because both keys are trimmed, " a" and "a" compare equal and keep their
                // original order.
                return trimWhitespace(header1).compareTo(trimWhitespace(header2));
            }
        });
    }

    public static String trimWhitespace(String input) {
        if (input == null || "".equals(input)) {
            return "";
        }
        // Newlines are removed everywhere, not just at the ends: " a\nb " becomes "ab".
        input = input.replaceAll("\n","");
        // The two alternatives match leading and trailing whitespace, and replaceAll removes both
        // while leaving inner spaces: "  a b  " becomes "a b".
        String patternContentMiddle = "(^\\s*)|(\\s*$)";
        Pattern patternMiddle = Pattern.compile(patternContentMiddle);
        Matcher matcherMiddle = patternMiddle.matcher(input);
        return matcherMiddle.replaceAll("");
    }

    public interface Extractor {
        /**
         * Called with each list element; only the String.valueOf text of the return value is used.
         */
        public Object extract(Object obj);
    }
}
