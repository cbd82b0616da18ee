/*
 * Base for Struts actions that do no database work: execute hands control to the subclass's
 * process and, when process throws DalrirenException, writes the stack trace to the console or to
 * a per-day log file before rethrowing it.
 */
package net.dalriren.common.action;

import com.opensymphony.xwork2.ActionSupport;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.dalriren.common.exception.DalrirenException;
import net.dalriren.common.util.Config;

/**
 * Action基类
 * 
 * 功能包括统一进行异常日志处理，继承的子类只需要实现process方法即可。
 */
public abstract class BlankAction extends ActionSupport
{
	private static final long serialVersionUID = 8070585080647628817L;

	/**
	 * 此方法一般要和struts.xml中result的值对应，也可以直接返回重定向页面路径。
	 */
	@Override
	public String execute() throws Exception
	{
		String result = null;
		try
		{
			// Only DalrirenException is logged here. Any other exception from process leaves
			// execute unlogged.
			result = process();
		}
		catch (DalrirenException e)
		{
			log(e);
			// Rethrown after logging so the framework's own exception handling still runs, and no
			// result string is returned.
			throw e;
		}

		return result;
	}

	/**
	 * 处理业务逻辑
	 * 
	 * @return String
	 */
	protected abstract String process() throws DalrirenException;

	/**
	 * 异常日志处理
	 */
	private void log(Exception e) throws Exception
	{
		if(null != Config.getProperty("system.log.mode") && "console".equals(Config.getProperty("system.log.mode")))
		{
			e.printStackTrace();
		}
		else
		{
			// 文件名日期格式
			Date now = new Date();
			PrintWriter pw = null;
			try
			{
				// Opened in append mode with a relative path, so every failure on one day adds to
				// the same file in the process's working directory.
				FileOutputStream fos = new FileOutputStream("DalrirenFramework" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log", true);
				pw = new PrintWriter(fos);
				pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
				e.printStackTrace(pw);
				pw.print("\r\n");
			}
			finally
			{
				if(null != pw)
				{
					pw.close();
				}
			}
		}
	}
}
