package app.core;

/** The token ServiceRegistry hands out for the sign-in API. */
final class AccountMarker implements TypeMarker {
}
