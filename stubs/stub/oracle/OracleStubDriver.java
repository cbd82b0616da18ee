/*
 * 替身（stand-in）：这里没有 Oracle 服务器。此 JDBC 驱动接受 jdbc:oracle: 开头的 URL，
 * 由内存中 Oracle 模式的 H2 数据库提供服务，数据库产品名报告为 "Oracle"，其余全部交给 H2。
 * 只用于测试 SQLGenerator 的 Oracle 分页。
 */
package stub.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleStubDriver implements Driver
{
	static
	{
		try
		{
			DriverManager.registerDriver(new OracleStubDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		// Every accepted URL, whatever server it names, opens the same in-memory database, which
		// DB_CLOSE_DELAY=-1 keeps after its last connection closes; Oracle's own driver connects
		// to the server the URL names.
		return (Connection) asOracle(Connection.class, DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1", info));
	}

	/**
	 * 代理 H2 的对象：getMetaData 的结果同样被代理，getDatabaseProductName 返回 "Oracle"
	 */
	private static Object asOracle(Class<?> type, final Object target)
	{
		return Proxy.newProxyInstance(OracleStubDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if ("getDatabaseProductName".equals(method.getName()))
				{
					return "Oracle";
				}
				Object result;
				try
				{
					result = method.invoke(target, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
				return "getMetaData".equals(method.getName()) ? asOracle(DatabaseMetaData.class, result) : result;
			}
		});
	}

	public boolean acceptsURL(String url)
	{
		return null != url && url.startsWith("jdbc:oracle:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
