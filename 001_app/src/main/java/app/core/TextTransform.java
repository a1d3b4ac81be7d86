package app.core;

/**
 * Maps one string to another. Implementations may return null, as NullTextTransform does.
 */
public interface TextTransform {
    /**
     * transform the text
     */
    String transform(String text);
}
