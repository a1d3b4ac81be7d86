/*
 * Declares a package-private class with no members, fields or behaviour.
 */
package app.core;

class EmptyHolder2
{
}
