/*
 * Defines storage operations for per-book records identified by type, position and text:
 * inserting, existence checks, marking read, deleting and listing.
 */
package app.core;

import java.util.List;

public interface RecordStore {
    void markRead(long id);

    void insert(long bookId, int type, long offset, long position, String text);

    boolean contains(int type, long bookId, String text);

    boolean contains(int type, long bookId, long position, String text);

    void delete(long id);

    List<Long> listIds(long bookId);

    List<SqlRecordStore.Record> findRecords(int type, long bookId);
}
