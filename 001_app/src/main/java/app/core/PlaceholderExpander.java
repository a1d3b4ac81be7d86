/*
 * Expands a small template language in one left-to-right pass. Single-quoted literals are copied
 * as they are, and $name tokens are replaced by the subclass's resolve result. '+' and whitespace
 * between tokens are dropped. findClosingQuote and parseName each report a Match whose end tells
 * the loop where to resume. Any other character, an unclosed quote, or a $ not followed by a
 * letter makes the whole result "".
 */
package app.core;

public abstract class PlaceholderExpander {

    /**
     * Holds the result of one token scan. end is the index of the token's last character, so
     * scanning resumes at end + 1; found stays false when no token was read.
     */
    static class Match {
        String text;
        int end;
        boolean found = false;

        private Match() {
        }
    }

    public PlaceholderExpander() {
    }

    /**
     * Receives the bare name without the '$'; whatever it returns is appended.
     */
    abstract String resolve(String str);

    // Joins quoted literals and resolved $names; only '+' and whitespace may stand between them.
    public String expandPlaceholders(String text) {
        if (ShieldTextHelper.isBlank(text)) {
            return "";
        }
        int count = text.length();
        StringBuilder result = new StringBuilder("");
        int i = 0;
        while (i < count) {
            char current = text.charAt(i);
            if (isQuote(current)) {
                Match match = findClosingQuote(text, i);
                if (match.found) {
                    result.append(match.text);
                    i = match.end + 1;
                    continue;
                }
                return "";
            }
            if (isDollar(current)) {
                Match match = parseName(text, i);
                if (match.found) {
                    result.append(resolve(match.text));
                    i = match.end + 1;
                    continue;
                }
                return "";
            }
            if (!isSeparator(current)) {
                return "";
            }
            i++;
        }
        return result.toString();
    }

    private static boolean isQuote(char c) {
        return c == '\'';
    }

    private static boolean isDollar(char c) {
        return c == '$';
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c);
    }

    private static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    private static boolean isSeparator(char c) {
        return c == '+' || Character.isWhitespace(c);
    }

    /**
     * There is no escaping: a literal ends at the next quote, so '' gives an empty literal and a
     * quote cannot appear inside one.
     */
    private static Match findClosingQuote(String str, int start) {
        int length = str.length();
        Match result = new Match();
        int i = start + 1;
        while (i < length && !isQuote(str.charAt(i))) {
            i++;
        }
        if (i < length) {
            result.found = true;
            result.text = str.substring(start + 1, i);
            result.end = i;
        }
        return result;
    }

    private static Match parseName(String source, int offset) {
        int length = source.length();
        Match match = new Match();
        int cursor = offset + 1;
        // "$1" or a trailing "$" is not a name. A name stops at the first character that is not a
        // letter or digit: "$ab-c" reads "ab", and the '-' then fails the separator test.
        if (cursor < length && isLetter(source.charAt(cursor))) {
            match.found = true;
            int i = cursor;
            for (; i < length; i++) {
                char ch = source.charAt(i);
                if (!isNameChar(ch)) {
                    break;
                }
            }
            match.text = source.substring(cursor, i);
            match.end = i - 1;
        }
        return match;
    }
}
