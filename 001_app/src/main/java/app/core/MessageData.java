/*
 * Simple result that holds a title, a body and the input text. getCode always returns 0, and
 * getMessage returns the input text, not the body.
 */
package app.core;

public class MessageData implements CommandResult {
    private String body;
    private String inputText;
    private String title;

    /**
     * Note the argument order: the input text comes first, then the title, then the body.
     */
    public MessageData(String text, String title, String body) {
        this.title = title;
        this.body = body;
        this.inputText = text;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getMessage() {
        return this.inputText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBody() {
        return this.body;
    }
}
