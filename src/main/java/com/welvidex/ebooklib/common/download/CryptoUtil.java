/*
 * Four static helpers turn a string into AES-CBC ciphertext and back, and each builds a fresh
 * Cipher per call with no shared state. Two of them use the key's UTF-8 bytes directly as both the
 * AES key and the IV. The other two hash the key with MD5 and use that 16-byte digest as both key
 * and IV. Ciphertext text passes through ByteEncoder, except in encryptAes, which returns Android
 * Base64 text.
 */
package com.welvidex.ebooklib.common.download;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * The key's UTF-8 bytes serve as both key and IV, so the key must be exactly 16 bytes: AES
     * accepts 16, 24 or 32, but a CBC IV must match the 16-byte block. The plaintext is rebuilt
     * with the platform default charset.
     */
    public static String decryptAes(String key, String contents) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] contentBytes = ByteEncoder.decode(contents);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] resultBytes = cipher.doFinal(contentBytes);
        return new String(resultBytes);
    }

    @SuppressLint("NewApi")
    public static String encryptAes(String key, String contents) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] contentBytes = contents.getBytes();
        // Unlike the other three methods, this one asks for the BC provider by name, which adds
        // NoSuchProviderException to its throws list.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] resultBytes = cipher.doFinal(contentBytes);
        // Base64.DEFAULT breaks long output into lines, so the returned text can contain newlines.
        return Base64.encodeToString(resultBytes, Base64.DEFAULT);
    }

    public static String decryptAesMd5(String key, String contents) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] contentBytes = ByteEncoder.decode(contents);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        MessageDigest md = MessageDigest.getInstance("MD5");
        // MD5 always yields 16 bytes, so a key string of any length becomes a valid AES-128 key.
        byte[] keyBytes = md.digest(key.getBytes("UTF-8"));
        // digest() resets the MessageDigest after each call, so this second call returns the same
        // 16 bytes and the IV equals the key.
        byte[] rawBytes = md.digest(key.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(rawBytes);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] resultBytes = cipher.doFinal(contentBytes);
        return new String(resultBytes);
    }

    public static String encryptAesMd5(String key, String contents) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Worked size: a 32-character ASCII id gives 32 bytes, PKCS5 padding adds a full 16-byte
        // block, and so 48 bytes of ciphertext reach ByteEncoder.encode.
        byte[] contentBytes = contents.getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] keyBytes = md.digest(key.getBytes("UTF-8"));
        byte[] rawBytes = md.digest(key.getBytes("UTF-8"));
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(rawBytes);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] resultBytes = cipher.doFinal(contentBytes);
        return ByteEncoder.encode(resultBytes);
    }

}
