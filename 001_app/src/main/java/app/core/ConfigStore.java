package app.core;

/**
 * The program's configuration values (CUtils) as the portal and ticket code read them: a value, a
 * value filled with arguments (URLs, queries), and whether a key is there and set.
 */
public interface ConfigStore {
    String getValue(String key);

    String decrypt(String key);

    String formatUrl(String key, Object... args);

    String formatQuery(String key, Object... args);

    boolean isPresent(String key);

    boolean isValid(String key);
}
