package com.zenlafen.sogo.repository.storage;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts strings with an AES-GCM key held in the Android Keystore. The output is Base64 without
 * line breaks of the IV followed by the ciphertext and tag.
 */
public class AESCipher {

    private static final String KEY_ALIAS = "MySecureKey"; // Unique alias for the key
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    // Generate or retrieve a key from the Android Keystore
    private static SecretKey getOrCreateSecretKey() throws Exception {
        // The key is generated inside the Android Keystore provider.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");

        // Specify key properties
        KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build();

        // Check if the key already exists
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Reuses the existing key. Data written earlier can only be decrypted with the key
            // stored under this same alias.
            if (keyStore.containsAlias(KEY_ALIAS)) {
                return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
            }
        } catch (Exception e) {
            // Keystore lookup failed, fall through and generate a new key
        }

        // Reached when the alias is absent or the lookup threw. The new key is stored under
        // KEY_ALIAS in place of any entry with that name.
        keyGenerator.init(keySpec);
        return keyGenerator.generateKey();
    }

    // Encrypt a string using the retrieved key
    public static String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey());
        // The cipher picks the IV on init, so each call uses a fresh IV and encrypting the same
        // input twice gives different output.
        byte[] iv = cipher.getIV(); // Retrieve the IV
        byte[] encryptedBytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));

        // Combine IV and encrypted data for storage
        ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + encryptedBytes.length);
        byteBuffer.put(iv).put(encryptedBytes);
        return Base64.encodeToString(byteBuffer.array(), Base64.NO_WRAP);
    }

    // Decrypt a string using the retrieved key
    public static String decrypt(String encryptedValue) throws Exception {
        ByteBuffer byteBuffer = ByteBuffer.wrap(Base64.decode(encryptedValue, Base64.NO_WRAP));
        // Must match the IV length that encrypt prepends. Input shorter than 12 bytes throws
        // BufferUnderflowException.
        byte[] iv = new byte[12]; // GCM IV size is typically 12 bytes
        byteBuffer.get(iv);
        byte[] encryptedBytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(encryptedBytes);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Uses a 128-bit tag. doFinal throws if the tag does not verify, for example when the data
        // was altered or a different key is used.
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), gcmSpec);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
}
