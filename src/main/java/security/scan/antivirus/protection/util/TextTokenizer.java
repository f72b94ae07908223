/*
 * tokenize walks the input one char at a time and groups consecutive chars of the same kind into
 * Token objects. Each Han char becomes a token of its own, whose target comes from the ICU
 * transliterator built once in the singleton. When that transliterator cannot be built, Han tokens
 * keep their text unchanged and are marked UNKNOWN.
 */
package security.scan.antivirus.protection.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits text into runs of Latin, Han (with their pinyin) and other characters.
 */
public class TextTokenizer {
    private static TextTokenizer instance;

    private Transliterator transliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;
    }

    public static synchronized TextTokenizer getInstance() {
        if (instance == null) {
            instance = new TextTokenizer();
        }
        return instance;
    }

    private TextTokenizer() {
        try {
            // The chain applies Han-Latin/Names, then Latin-Ascii to strip accents, then
            // Any-Upper, so targets come out as upper-case ASCII.
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (Exception e) {
            transliterator = null;
        }
    }

    public ArrayList<Token> tokenize(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // The starting type matters only for the first char, because addToken ignores the
        // still-empty run.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Chars below 256 (ASCII and Latin-1) are LATIN, so digits, spaces and punctuation
            // join Latin runs; other non-Han chars, such as Cyrillic, are UNKNOWN.
            int type = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? Token.PINYIN
                    : c < 256 ? Token.LATIN : Token.UNKNOWN;
            // A Han char always closes the current run, so "ab中c" yields the tokens "ab", "中" and
            // "c".
            if (type == Token.PINYIN || type != runType) {
                addToken(tokens, run, runType);
            }
            run.append(c);
            runType = type;
        }
        addToken(tokens, run, runType);
        return tokens;
    }

    private void addToken(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() == 0) {
            return;
        }
        Token token = new Token();
        token.type = type;
        token.source = run.toString();
        token.target = token.source;
        if (type == Token.PINYIN) {
            if (transliterator != null) {
                token.target = transliterator.transliterate(token.source);
            } else {
                token.type = Token.UNKNOWN;
            }
        }
        tokens.add(token);
        // The builder is reused for the next run, so it is cleared once its text has been copied
        // into the token.
        run.setLength(0);
    }
}
