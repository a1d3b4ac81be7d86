package com.evvania.gui.controls.secretcode;

/** Told when the secret code prompt closes because the right code was entered. */
public interface SecretCodeListener {
    void onSecretCodeClosed();
}
