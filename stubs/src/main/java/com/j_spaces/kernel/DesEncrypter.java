/* Small working replacement of the space server's user realm and kernel helpers (not this project's code). */
package com.j_spaces.kernel;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Encrypts the passwords of the users file with DES, so that the same password gives the same text. */
public class DesEncrypter {
    private static final byte[] KEY = "MileRenK".getBytes(StandardCharsets.US_ASCII);
    private static DesEncrypter instance;
    private final Cipher cipher;

    private DesEncrypter() throws Exception {
        cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
    }

    public static synchronized DesEncrypter getInstance() {
        if (instance == null) {
            try {
                instance = new DesEncrypter();
            } catch (Exception e) {
                throw new IllegalStateException("DES is not available", e);
            }
        }
        return instance;
    }

    public synchronized String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Encrypting", e);
        }
    }
}
