package app.core;

/**
 * Same method shape as TextTransform, but a separate type; one cannot stand in for the other.
 */
public interface TextMapper {
    /**
     * transform the text
     *
     * @param text the text to transform
     * @return the transformed text
     */
    String transform(String text);
}
