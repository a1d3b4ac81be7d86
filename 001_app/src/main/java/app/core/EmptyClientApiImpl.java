/*
 * Final ClientApi implementation that declares no members of its own.
 */
package app.core;


public final class EmptyClientApiImpl implements ClientApi {

}
