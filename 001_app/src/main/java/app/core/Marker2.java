/*
 * Declares no methods, so implementing it only gives a type tag.
 */
package app.core;

public interface Marker2 {
}
