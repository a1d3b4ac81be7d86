package app.core;

/** Checks named chunks (write answers whether the chunk's signature holds); flush ends the use. */
public interface ChunkWriter {
    boolean write(String name, byte[] bytes);

    void flush();
}
