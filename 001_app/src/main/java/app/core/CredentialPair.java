/*
 * Immutable holder for two strings, set once in the constructor and exposed through getters.
 */
package app.core;

final class CredentialPair {
    private final String username;
    private final String password;

    CredentialPair(String Login, String Password) {
        this.username = Login;
        this.password = Password;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }
}
