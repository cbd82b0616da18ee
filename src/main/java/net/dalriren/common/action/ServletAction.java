/*
 * Base for plain servlets that wraps each request in one database transaction. GET is passed to
 * POST, which binds a connection to the thread, turns off auto-commit, fills drop-down lists, runs
 * the subclass's process and commits. Any failure is logged, rolled back and rethrown as
 * ServletException. Only after the connection is released does the returned ServletResult choose
 * between a forward and a redirect.
 */
package net.dalriren.common.action;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.ServletResult;
import net.dalriren.common.database.DBManager;
import net.dalriren.common.exception.DalrirenException;
import net.dalriren.common.util.Config;

/**
 * Servlet基类
 * 
 * 功能包括统一获取默认数据源连接、统一开始事务、统一提交事务、统一回滚事务、统一关闭资源、统一进行异常日志处理，继承的子类只需要实现process方法即可。
 */
public abstract class ServletAction extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Set before any parameter is read, because the request encoding only applies to
		// parameters parsed after this call.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");

		ServletResult result = null;
		try
		{
			// 获取默认数据源连接
			DBManager.currentConnection("default");
			// 开始事务
			DBManager.begin();
			// 配置下拉列表
			this.configDropdownList();
			result = process(request);
			// 提交事务
			DBManager.commit();
		}
		catch (Exception e)
		{
			// Any exception is logged, rolled back and rethrown, so the container answers with an
			// error and no forward or redirect follows. The finally block still closes the connection.
			log(e);
			try
			{
				// 回滚事务
				DBManager.rollback();
			}
			catch (SQLException e1)
			{
				// A failed rollback is only logged, so the exception that reaches the container is
				// the original one.
				log(e1);
			}
			throw new ServletException(e);
		}
		finally
		{
			try
			{
				// 关闭资源
				DBManager.close();
			}
			catch (SQLException e)
			{
				log(e);
			}
		}
		// A null result, a null URL or an empty URL leaves the response as process wrote it, with
		// no forward or redirect.
		if (null != result && null != result.getUrl() && !"".equals(result.getUrl()))
		{
			// Only RESULT_TYPE_DISPATCHER forwards inside the server; any other type, including
			// RESULT_TYPE_REDIRECT, sends the browser to the URL.
			if (Constants.RESULT_TYPE_DISPATCHER == result.getType())
			{
				request.getRequestDispatcher(result.getUrl()).forward(request, response);
			}
			else
			{
				response.sendRedirect(result.getUrl());
			}
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET requests run the same transactional flow as POST.
		doPost(request, response);
	}

	/**
	 * 配置下拉列表
	 */
	protected abstract void configDropdownList() throws DalrirenException;

	/**
	 * 处理业务逻辑
	 * 
	 * @return ServletResult
	 */
	protected abstract ServletResult process(HttpServletRequest request) throws DalrirenException;

	/**
	 * 异常日志处理
	 */
	private void log(Exception e)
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
				FileOutputStream fos = new FileOutputStream("DalrirenFramework" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log", true);
				pw = new PrintWriter(fos);
				pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
				e.printStackTrace(pw);
				pw.print("\r\n");
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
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
