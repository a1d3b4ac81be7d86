package com.dorrarex.components.updater;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Update index signatures and file hashes over the libsignature_checker stand-in. Under
 * Robolectric, as in the app: a JNI library belongs to the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignatureCheckerTest {

    private static KeyPair keys;

    @BeforeClass
    public static void setUp() throws Exception {
        System.loadLibrary("signature_checker");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** An index as the update server signs it: the XML, then the signature in ";:" lines. */
    private static byte[] signedIndex(String xml) throws Exception {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(xml.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        return (xml + "\r\n;:" + signature.substring(0, 64) + "\r\n;:" + signature.substring(64) + "\r\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void indexSignedWithARegisteredKeyVerifiesAndATamperedOneDoesNot() throws Exception {
        SignatureChecker checker = SignatureChecker.create(new byte[][]{keys.getPublic().getEncoded()});
        try {
            byte[] index = signedIndex("<index date=\"14122026 1200\"/>");
            assertTrue(checker.verifySignature("index.xml", index));
            index[8] ^= 1;
            assertFalse(checker.verifySignature("index.xml", index));
            assertFalse(checker.verifySignature("index.xml", "<index/>".getBytes(StandardCharsets.UTF_8)));
        } finally {
            checker.close();
        }
    }

    @Test
    public void fileIsFoundOnlyWhenItsHashIsRegistered() throws Exception {
        byte[] known = "bases archive".getBytes(StandardCharsets.UTF_8);
        byte[] registry = MessageDigest.getInstance("SHA-256").digest(known);
        SignatureChecker checker = SignatureChecker.create(new byte[][]{registry});
        try {
            assertTrue(checker.findFileInRegistries("kms90.avc", new ByteArrayInputStream(known)));
            assertFalse(checker.findFileInRegistries("kms90.avc",
                    new ByteArrayInputStream("changed".getBytes(StandardCharsets.UTF_8))));
        } finally {
            checker.close();
        }
    }
}
