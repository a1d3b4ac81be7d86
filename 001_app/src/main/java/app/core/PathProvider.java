package app.core;

/**
 * The paths the engine services are reached under: LibraryPaths gives the engine's data folder.
 */
public interface PathProvider {
    String getPath(int type);
}
