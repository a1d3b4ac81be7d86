/*
 * A marker class that implements ListenerHolder2 and adds no members of its own.
 */
package app.core;

public final class ConnectionHelper implements ListenerHolder2 {}
