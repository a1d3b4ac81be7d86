/*
 * Adapts MessageRepository's static readMessage to CursorMapper, so getRecord can hand it to
 * queryRow and get back an InAppMessage.
 */
package app.core;

import android.database.Cursor;

class MessageMapper implements MessageRepository.CursorMapper<InAppMessage>
{
    final MessageRepository repository;
    
    MessageMapper(final MessageRepository repository) {
        super();
        this.repository = repository;
    }
    
    @Override
    public InAppMessage mapRow(final Cursor cursor) {
        return MessageRepository.readMessage(cursor);
    }
}
