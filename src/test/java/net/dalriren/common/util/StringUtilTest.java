/*
 * Checks StringUtil's hex digest, AES round trip, line-wrapped BASE64, arithmetic with a scale,
 * and HTML escaping by level.
 */
package net.dalriren.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import net.dalriren.common.data.Constants;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void digestsAsHex()
	{
		// The MD5 digest comes back as 32 lowercase hex characters.
		assertEquals("21232f297a57a5a743894a0e4a801fc3", StringUtil.digest("admin", "MD5"));
	}

	@Test
	public void encryptsAndDecryptsByAES()
	{
		String cipher = StringUtil.enCryptByAES("ad滔mあin哈哈", "dalriren");
		// The same key always gives the same cipher text, and a different key gives a different
		// one.
		assertEquals(cipher, StringUtil.enCryptByAES("ad滔mあin哈哈", "dalriren"));
		assertEquals("ad滔mあin哈哈", StringUtil.deCryptByAES(cipher, "dalriren"));
		assertNotEquals(cipher, StringUtil.enCryptByAES("ad滔mあin哈哈", "other"));
	}

	@Test
	public void encodesAndDecodesBASE64InLines() throws Exception
	{
		byte[] src = "分行的 BASE64 编码与解码，分行的 BASE64 编码与解码，分行的 BASE64 编码与解码".getBytes("UTF-8");
		String encoded = StringUtil.enCodeBASE64(src);
		// The encoded text is broken with CRLF after 76 characters, and decoding accepts those
		// breaks.
		assertEquals(76, encoded.indexOf("\r\n"));
		assertArrayEquals(src, StringUtil.deCodeBASE64(encoded));
	}

	@Test
	public void calculatesArithmeticAndRejectsOtherExpressions()
	{
		// (1 + 2) * 3 / 4 = 9 / 4 = 2.25, shown with a scale of 2 decimal places.
		assertEquals("2.25", StringUtil.calcExpr("(1 + 2) * 3 / 4", 2));
		try
		{
			// Anything other than arithmetic, here a method call, throws a RuntimeException with
			// this message instead of being run.
			StringUtil.calcExpr("java.lang.System.exit(1)", 0);
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("非法算术表达式", e.getMessage());
		}
	}

	@Test
	public void escapesAndUnescapesPerLevel()
	{
		// HTML3 has no entity for the euro sign, so it stays as is, while HTML4 escapes it;
		// unescaping at HTML3 likewise leaves &euro; unchanged.
		assertEquals("&lt;&eacute;&gt;€", StringUtil.escape("<é>€", Constants.STRING_ESCAPE_LEVEL_HTML3));
		assertEquals("&lt;&eacute;&gt;&euro;", StringUtil.escape("<é>€", Constants.STRING_ESCAPE_LEVEL_HTML4));
		assertEquals("&euro;", StringUtil.escapeHtml4("€"));
		assertEquals("<é>&euro;", StringUtil.unescape("&lt;&eacute;&gt;&euro;", Constants.STRING_ESCAPE_LEVEL_HTML3));
		assertEquals("<é>€", StringUtil.unescape("&lt;&eacute;&gt;&euro;", Constants.STRING_ESCAPE_LEVEL_HTML4));
		try
		{
			// A level that is neither of the escape levels above throws.
			StringUtil.escape("<", 5);
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("非法转换级别", e.getMessage());
		}
	}
}
