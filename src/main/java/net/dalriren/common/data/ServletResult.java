/*
 * Pair of a target URL and a result type returned from ServletAction.process. HostTest shows that
 * a redirect type gives a 302 to the URL and a dispatcher type forwards to it.
 */
package net.dalriren.common.data;

/**
 * Servlet请求返回结果，包括要转发或重定向的路径和返回类型。
 */
public class ServletResult
{
	/**
	 * 转发或重定向的路径
	 */
	private String url;

	/**
	 * 返回类型：Constants.RESULT_TYPE_DISPATCHER 或 Constants.RESULT_TYPE_REDIRECT
	 */
	private int type;

	public ServletResult(String url, int type)
	{
		this.url = url;
		this.type = type;
	}

	public String getUrl()
	{
		return url;
	}

	public int getType()
	{
		return type;
	}
}
