/*
 * Builds DES ciphers once from a fixed key and turns encrypted byte arrays back into UTF-8
 * strings. The constructor wraps any setup failure in a RuntimeException, so a created instance
 * always has both ciphers initialised.
 */
package com.lantarex.viewer.android.model;

import android.annotation.SuppressLint;

import com.lantarex.viewer.android.app.util.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesEncrypter {
    private static final byte[] desKey = {(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
    private Cipher decryptor;
    private Cipher encryptor;

    @SuppressLint({"GetInstance"})
    public DesEncrypter() {
        try {
            SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey));
            this.encryptor = Cipher.getInstance("DES");
            this.decryptor = Cipher.getInstance("DES");
            // Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
            this.encryptor.init(1, skey);
            this.decryptor.init(2, skey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final String decrypt(byte[] in) {
        try {
            // Any exception from doFinal or from decoding the bytes is logged and reported as
            // null, so callers must check the result for null.
            return new String(this.decryptor.doFinal(in), "UTF8");
        } catch (Exception e) {
            LogUtils.log(0, "DesEncrypter", "Decryption failed");
            return null;
        }
    }
}
