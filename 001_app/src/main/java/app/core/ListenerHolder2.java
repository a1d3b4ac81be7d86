/*
 * Nested callback contract that receives a Completion when an operation finishes.
 */
package app.core;

public interface ListenerHolder2 {
    public static interface Callback {
        void onComplete(Completion completion);
    }
}
