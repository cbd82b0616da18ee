/*
 * String-level helpers built on CipherUtil, MIME Base64, hex conversion, the JavaScript script
 * engine and HTML escaping. The AES routines derive a 128-bit key from a text password with
 * getSecretKey and carry ciphertext as lowercase hex, so enCryptByAES output is what deCryptByAES
 * accepts for the same password.
 */
package net.dalriren.common.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import net.dalriren.common.data.Constants;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtil {

	/**
	 * Whitelist for calcExpr: only digits, dot, + - * / %, parentheses and whitespace, so no
	 * identifiers or calls reach the script engine.
	 */
	private static final Pattern ARITH_EXPR = Pattern.compile("[0-9.+\\-*/%()\\s]+");
	 
	public static String digest(String src, String algorithm)
			throws RuntimeException {
		try {
			// The text is hashed as UTF-8 and returned as lowercase hex with two characters per
			// byte, so an MD5 result is 32 characters.
			return byte2hex(CipherUtil.digest(src.getBytes("UTF-8"),algorithm));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	public static String enCryptByAES(String src, String key)
			throws RuntimeException {
		SecretKey sKey = getSecretKey(key, 128);
		try {
			byte[] bSrc = src.getBytes("UTF-8");
			return byte2hex(CipherUtil.encryptByAES(bSrc, sKey));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	public static String deCryptByAES(String src, String key)
			throws RuntimeException {
		SecretKey sKey = getSecretKey(key, 128);
		// The input must be the hex that enCryptByAES produced; hex2byte turns it back into raw
		// ciphertext.
		byte[] bb = CipherUtil.decryptByAES(hex2byte(src), sKey);
		try {
			return new String(bb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	public static String enCodeBASE64(byte[] src) {
		if (src == null || src.length == 0) {
			return null;
		}
		// The MIME encoder breaks output into CRLF-separated lines of at most 76 characters, and
		// the MIME decoder in deCodeBASE64 ignores those breaks.
		return Base64.getMimeEncoder().encodeToString(src);
	}

	public static byte[] deCodeBASE64(String src) throws RuntimeException {
		if (src == null || src.length() == 0) {
			return null;
		}
		byte[] bt = null;
		try {
			bt = Base64.getMimeDecoder().decode(src);
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage(), ex);
		}
		return bt;
	}

	public static String byte2hex(byte[] src) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; i++) {
			// Masking maps the signed byte into 0..255, so -1 becomes 255 and prints as "ff";
			// values below 16 get a leading zero, so 10 gives "0a".
			int n = src[i] & 0xff;
			if (n < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(n));
		}
		return sb.toString();
	}
	
	public static byte[] hex2byte(String src) {
		if (src.length() < 1) {
			return null;
		}
		// Each pair of digits gives one byte, so an odd-length string drops its last digit; "0aff"
		// yields {10, -1}, because 15*16+15 = 255 casts to -1.
		byte[] encrypted = new byte[src.length() / 2];
		for (int i = 0; i < src.length() / 2; i++) {
			int high = Integer.parseInt(src.substring(i * 2, i * 2 + 1), 16);
			int low = Integer.parseInt(src.substring(i * 2 + 1, i * 2 + 2), 16);
			encrypted[i] = (byte) (high * 16 + low);
		}
		return encrypted;
	}

	// Derives the AES key deterministically from the given string
	public static SecretKey getSecretKey(String src, int keySize)
			throws RuntimeException {
		SecretKey key = null;
		try {
			KeyGenerator kg = KeyGenerator.getInstance("AES");

			SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
			// The seed is set before the generator produces any output, so the key bytes depend on
			// the string.
			secureRandom.setSeed(src.getBytes("UTF-8"));
			kg.init(keySize, secureRandom);
			key = kg.generateKey();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return key;
	}

	public static String calcExpr(String arithExpr, int precision)
			throws RuntimeException {
		if (arithExpr == null || !ARITH_EXPR.matcher(arithExpr).matches()) {
			throw new RuntimeException("非法算术表达式");
		}
		ScriptEngineManager factory = new ScriptEngineManager();
		ScriptEngine scriptEngine = factory.getEngineByName("javascript");
		try {
			// The expression is wrapped as eval(expr).toFixed(precision), so "1/3" with precision
			// 2 returns "0.33".
			return scriptEngine
					.eval("eval(" + arithExpr + ").toFixed(" + precision + ")")
					.toString();
		} catch (ScriptException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	public static String escape(String src,int level){
		// The level must equal one of the two Constants escape levels; any other value throws.
		if(Constants.STRING_ESCAPE_LEVEL_HTML3 ==level){
			return StringEscapeUtils.escapeHtml3( src );
		}
		if(Constants.STRING_ESCAPE_LEVEL_HTML4 ==level){
			return StringEscapeUtils.escapeHtml4( src );
		}
		throw new RuntimeException("非法转换级别");
	}
	
	public static String unescape(String src,int level){
		if(Constants.STRING_ESCAPE_LEVEL_HTML3 ==level){
			return StringEscapeUtils.unescapeHtml3( src );
		}
		if(Constants.STRING_ESCAPE_LEVEL_HTML4 ==level){
			return StringEscapeUtils.unescapeHtml4( src );
		}
		throw new RuntimeException("非法转换级别");
	}

	public static String escapeHtml4(String src){
		return StringEscapeUtils.escapeHtml4( src );
	}
	
	public static void main(String[] args) {
		System.out.println(digest("admin", "MD5"));
		System.out.println(enCryptByAES("ad滔mあin哈哈", "dalriren"));
		System.out.println(deCryptByAES("90784c33c9d1e8327b7c274780d84131", "dalriren"));
		
	}
}
