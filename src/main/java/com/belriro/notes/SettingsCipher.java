/*
 * Encrypts or decrypts a settings blob with an AES-GCM key held in the Android keystore under one
 * fixed alias. A single synchronized static method handles both directions. It looks the key up,
 * and creates it only when encrypting and none exists yet. Encryption prepends the cipher-chosen
 * IV to the output, and decryption splits a stored blob back into IV and ciphertext. Because
 * decryption never creates a key, decrypting before anything has been encrypted fails instead of
 * producing a fresh key.
 */
package com.belriro.notes;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class SettingsCipher {

    public static final SettingsCipher INSTANCE = new SettingsCipher();

    private SettingsCipher() {
    }

    // Encrypted form is the 12-byte GCM IV followed by the ciphertext and its 16-byte tag.
    public static final synchronized byte[] protectOmicronSettings(byte[] settings, boolean encrypt) throws IOException, CertificateException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchProviderException, KeyStoreException, NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, UnrecoverableKeyException {
        settings.getClass();

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore must be loaded before it can be queried; it takes no stream or
        // password, hence null.
        keyStore.load(null);
        Key key = keyStore.getKey("com.belriro.notes.settings.v1", null);
        SecretKey secretKey = null;
        // A missing alias gives null, and the instanceof check also treats a non-secret entry as
        // missing.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        }
        if (secretKey == null) {
            // A newly generated key could never open data sealed under an earlier one, so
            // decryption stops here instead.
            if (!encrypt) {
                throw new IllegalStateException("Settings key unavailable");
            }
            // The key both encrypts and decrypts. Size, GCM mode and no padding must agree with the
            // transformation requested below.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("com.belriro.notes.settings.v1",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(256)
                    .setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .build();
            spec.getClass();
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyGenerator.init(spec);
            secretKey = keyGenerator.generateKey();
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (encrypt) {
            // No IV is passed, so the provider picks one, which is then read back and stored in
            // front of the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // The decrypt branch assumes the IV occupies exactly the first 12 bytes, so any other
            // IV length is refused.
            if (cipher.getIV().length == 12) {
                byte[] iv = cipher.getIV();
                iv.getClass();
                byte[] ciphertext = cipher.doFinal(settings);
                ciphertext.getClass();
                // Worked example: 100 bytes of settings give 116 bytes of ciphertext plus tag, so
                // the result is 12 + 116 = 128 bytes.
                byte[] result = Arrays.copyOf(iv, iv.length + ciphertext.length);
                System.arraycopy(ciphertext, 0, result, iv.length, ciphertext.length);
                return result;
            }
            throw new IllegalStateException("Check failed.");
        }
        // 28 is 12 IV bytes plus a 16-byte tag, the shortest blob that can be well formed.
        if (settings.length < 28) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Decryption uses a 128-bit tag, and the IV is read from the first 12 bytes. A wrong key or
        // altered bytes make doFinal throw an AEADBadTagException, which is a BadPaddingException.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, settings, 0, 12));
        byte[] output = cipher.doFinal(settings, 12, settings.length - 12);
        output.getClass();
        return output;
    }
}
