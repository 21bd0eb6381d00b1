package com.lantarex.viewer.android.data;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncrypter
{
    private static final String TAG = "DesEncrypter";

    private Cipher mEncipher;
    private Cipher mDecipher;

    /** The hardcoded key bytes. */
    private static final byte [] keyBytes =
    {
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Constructs a new DesEncrypter.
     *
     * @throws RuntimeException
     *             If the encryption library failed to initialize.
     */
    DesEncrypter()
    {
        try
        {
            // Create the key used to do the DES encryption/decryption.
            final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            final SecretKeyFactory secretKeyFactory =
                SecretKeyFactory.getInstance("DES");
            SecretKey key = secretKeyFactory.generateSecret(desKeySpec);
            mEncipher = Cipher.getInstance("DES");
            mDecipher = Cipher.getInstance("DES");

            mEncipher.init(Cipher.ENCRYPT_MODE, key);
            mDecipher.init(Cipher.DECRYPT_MODE, key);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypt a string using the DES algorithm.
     *
     * @param str
     *            The string to encrypt.
     * @return The encrypted bytes, or null on failure.
     */
    public byte[] encrypt(String str)
    {
        try
        {
            // Encode the string into bytes using utf-8
            byte[] utf8 = str.getBytes("UTF8");

            // Encrypt
            byte[] enc = mEncipher.doFinal(utf8);

            return enc;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Encryption failed", e);
        }

        return null;
    }

    /**
     * Decrypt DES encrypted bytes.
     *
     * @param bytes
     *            The bytes to decrypt.
     * @return The decrypted string, or null on failure.
     */
    public String decrypt(byte[] bytes)
    {
        try
        {
            // Decrypt
            byte[] dec = mDecipher.doFinal(bytes);

            // Decode using utf-8
            return new String(dec, "UTF8");
        }
        catch (Exception e)
        {
            Log.e(TAG, "Decryption failed", e);
        }

        return null;
    }
}
