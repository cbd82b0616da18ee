/*
 * Checks that getMessage joins the message, a literal T and the cause's message with vertical
 * bars, leaving the last part empty when there is no cause.
 */
package net.dalriren.common.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DalrirenExceptionTest
{
	@Test
	public void formatsMessageWithAndWithoutCause()
	{
		assertEquals("失败|T|", new DalrirenException("失败").getMessage());
		assertEquals("失败|T|原因", new DalrirenException("失败", new IllegalStateException("原因")).getMessage());
	}
}
