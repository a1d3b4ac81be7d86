package app.core;

/** Read access to the program's configuration values (keys and their text values). */
public interface ConfigReader {
    boolean hasKey(String key);

    boolean getBoolean(String key);

    String getString(String key);

    String getFormatted(String key, Object... args);
}
