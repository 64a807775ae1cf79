/*
 * Sets up AES ciphers from a password and opens a private Android SharedPreferences file under the
 * given name. The password's SHA-256 digest is the 32-byte key; two CBC ciphers, one for each
 * direction, share that key and a fixed IV, and an ECB cipher is keyed the same way. Checked
 * crypto and encoding exceptions thrown during construction are rethrown wrapped in the unchecked
 * CryptoException.
 */
package com.zalnevan.libgdx;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {

    public static class CryptoException extends RuntimeException {

        public CryptoException(Throwable e) {
            super(e);
        }
    }

    private final Cipher cbcEncryptor;
    private final Cipher cbcDecryptor;
    private final Cipher keyEncryptor;
    private final SharedPreferences prefs;
    private final boolean encrypted;

    protected SecurePreferences(final Context context, final String name, final String password, boolean encrypted) {
        try {
            cbcEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyEncryptor = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Runs before the preferences are opened, so a cipher failure throws before any
            // preference file is touched.
            initCiphers(password);
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            this.encrypted = encrypted;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    protected byte[] sha256(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digester = MessageDigest.getInstance("SHA-256");
        digester.reset();
        // Encodes as UTF-8 explicitly, so the digest and the key do not depend on the platform
        // charset.
        return digester.digest(password.getBytes("UTF-8"));
    }

    protected IvParameterSpec createIv() {
        // For AES the block size is 16, so the IV is the first 16 bytes of the literal below in
        // the platform default charset; the literal must be at least one block long or arraycopy
        // throws.
        final byte[] ivBytes = new byte[cbcEncryptor.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, ivBytes, 0, cbcEncryptor.getBlockSize());
        return new IvParameterSpec(ivBytes);
    }

    protected SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 always yields 32 bytes, so the key length is fixed whatever the password length,
        // and the same password always gives the same key.
        final byte[] keyBytes = sha256(password);
        return new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
    }

    protected void initCiphers(String password) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        final IvParameterSpec iv = createIv();
        final SecretKeySpec key = deriveKey(password);
        cbcEncryptor.init(Cipher.ENCRYPT_MODE, key, iv);
        cbcDecryptor.init(Cipher.DECRYPT_MODE, key, iv);
        keyEncryptor.init(Cipher.ENCRYPT_MODE, key);
    }
}
