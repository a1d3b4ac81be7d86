/*
 * Splits text into word tokens and hashes strings. splitWords walks the code points once with an
 * open-run start index: CJK, kana and Hangul letters become one-character tokens, other letters,
 * digits and combining marks extend the run, and anything else closes it. checksum encodes the
 * text with a charset name rebuilt by decodeText and hashes the bytes.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WordTokenizer {

    // 0xFF66..0xFF9D: 半角片假名; 0xFFA1..0xFFDC: 半角韩文字母
    private static boolean isHalfwidthKana(int codePoint) {
        return codePoint >= 0xFF66 && codePoint <= 0xFF9D
                || codePoint >= 0xFFA1 && codePoint <= 0xFFDC;
    }

    /** 逐片段提取单词, 片假名等处理 */
    public static String[] splitWords(String text) {
        // Null input gives null; empty input gives an empty array.
        if (text == null)
            return null;

        ArrayList<String> tokens = new ArrayList<String>();

        // Start of the pending run in c, or -1 when no run is open.
        int si = -1;
        final char c[] = text.toCharArray();
        final int len = text.length();
        int i = 0;

        // 字母、数字和组合标记连成一词, 其余字符作为分隔
        while (i < len) {
            // Advancing by charCount keeps surrogate pairs whole, so Extension B ideographs count
            // as one code point.
            final int cp = Character.codePointAt(c, i);
            final int chars = Character.charCount(cp);
            if (isWordChar(cp)) {
                if (si != -1) {
                    tokens.add(new String(c, si, i - si));
                    si = -1;
                }
                // CJK/假名: 每个字符作为独立词
                tokens.add(new String(c, i, chars));
            } else if (Character.isLetterOrDigit(cp)
                    || Character.getType(cp) == Character.NON_SPACING_MARK
                    || Character.getType(cp) == Character.COMBINING_SPACING_MARK) {
                if (si == -1) {
                    si = i;
                }
            } else if (si != -1) {
                tokens.add(new String(c, si, i - si));
                si = -1;
            }
            i += chars;
        }
        // Flushes a run that reaches the end; "ab 中c" yields ab, 中 and c.
        if (si != -1) {
            tokens.add(new String(c, si, i - si));
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /** 计算字符串编码后字节的哈希值 */
    public static int checksum(final String text) {
        final int mf;

        byte[] salt;
        try {
            // On UnsupportedEncodingException the bytes come from the platform default charset
            // instead.
            salt = text.getBytes(decodeText(0, 0, 0).intern());
        } catch (UnsupportedEncodingException e) {
            salt = text.getBytes();
        }
        // All bytes from offset 0 are hashed with seed 0.
        mf = MurmurHash3.hash32(salt, 0, salt.length, 0);
        return mf;
    }

    static boolean isWordChar(int codePoint) {
        // A non-letter from these blocks never becomes a single-character token; splitWords then
        // treats it by its general type.
        if (!Character.isLetter(codePoint))
            return false;
        Character.UnicodeBlock cb = Character.UnicodeBlock.of(codePoint);
        return isCjkBlock(cb) || isHalfwidthKana(codePoint);
    }

    private static boolean isCjkBlock(Character.UnicodeBlock cb) {
        return cb == Character.UnicodeBlock.BOPOMOFO
                || cb == Character.UnicodeBlock.BOPOMOFO_EXTENDED
                || cb == Character.UnicodeBlock.CJK_COMPATIBILITY
                || cb == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || cb == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                || cb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || cb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || cb == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || cb == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                || cb == Character.UnicodeBlock.HANGUL_JAMO
                || cb == Character.UnicodeBlock.HANGUL_SYLLABLES
                || cb == Character.UnicodeBlock.HIRAGANA
                || cb == Character.UnicodeBlock.KATAKANA
                || cb == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    private static final byte[] encodedKey = { 67, -120, 61, 91, 6, -7, -18, 18, };
    private static int seedOffset = 52;

    // 由差值表还原字符串
    private static String decodeText(int lengthIndex, int tableIndex, int seed) {
        byte[] table = encodedKey;
        // Length is 4 times lengthIndex plus 5, so the (0,0,0) call yields 5 bytes; index rises
        // before each read, so that call reads encodedKey entries 4 to 7.
        byte[] out = new byte[4 * lengthIndex + 5];
        int value = 85 + seed * 4;
        int index = 3 - tableIndex * 4;
        int pos = 0;
        if (table == null) {
            value = out.length + index - 7;
        }
        for (;;) {
            out[pos] = (byte) value;
            index++;
            if (pos == out.length - 1) {
                break;
            }
            value += table[index] - 7;
            pos++;
        }
        // Unlike decodeString in ServiceApi, this result is not interned here; checksum interns
        // it.
        return new String(out, 0);
    }

}
