/*
 * Thin static wrappers over the JCA MessageDigest and Cipher classes that hash byte arrays or
 * AES-encrypt and decrypt them, turning every checked failure into a RuntimeException that keeps
 * the original as its cause.
 */
package net.dalriren.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class CipherUtil {

	public static byte[] digest(byte[] byteData, String algorithm)
			throws RuntimeException {
		MessageDigest md = null;
		byte[] afterEncrypt = null;
		try {
			md = MessageDigest.getInstance(algorithm);
			afterEncrypt = md.digest(byteData);
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name, such as a misspelled "MD5", surfaces here as an unchecked
			// exception.
			throw new RuntimeException(e.getMessage(), e);
		}

		return afterEncrypt;
	}

	public static byte[] encryptByAES(byte[] byteSrc, SecretKey key)
			throws RuntimeException {
		try {
			// "AES" with no mode or padding uses the provider's default transformation, and
			// decryptByAES asks for the same string so both sides agree.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(byteSrc);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static byte[] decryptByAES(byte[] message, SecretKey key)
			throws RuntimeException {
		byte[] ptext = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			ptext = cipher.doFinal(message);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return ptext;
	}
}
