/*
 * Adapts MessageRepository's static readAction to the CursorMapper interface, so queryRow can
 * build an ActionMessage from the current cursor row.
 */
package app.core;

import android.database.Cursor;

class ActionMapper implements MessageRepository.CursorMapper<ActionMessage>
{
    final MessageRepository repository;
    
    ActionMapper(final MessageRepository repository) {
        super();
        this.repository = repository;
    }
    
    @Override
    public ActionMessage mapRow(final Cursor cursor) {
        return MessageRepository.readAction(cursor);
    }
}
