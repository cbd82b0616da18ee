/*
 * Holds one JDBC connection per thread, taken from a Proxool pool that the static initializer
 * registers from configuration when the class is loaded. currentConnection must be called first.
 * begin, commit, rollback, setTransactionIsolation, getDatabaseProductName and
 * getCurrentConnection all act on that same connection, and each throws SQLException when none is
 * bound or it is closed. close ends the binding, so the next currentConnection on that thread
 * takes a fresh connection.
 */
package net.dalriren.common.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import net.dalriren.common.util.Config;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

/**
 * 数据库操作类，所有的增、删、改、查基本操作都需要调用此类实现。
 * 
 * 此类实现了 Connection 与线程的绑定。
 */
public class DBManager
{
	/**
	 * 将一个连接与线程进行捆绑
	 */
	private static final ThreadLocal<Connection> threadLocal = new ThreadLocal<Connection>();
	
	/**
	 * Static initializers run in textual order, so this field must be declared before the static
	 * block that reads it.
	 */
	private static String alias = Config.getProperty("proxool.alias");

	static
	{
        Properties prop = new Properties();
        // Keys are prefixed with jdbc- and the alias so PropertyConfigurator registers one pool
        // under that alias. Properties.setProperty throws NullPointerException for a null value,
        // so if any of these configuration keys were absent, class initialization would fail.
        prop.setProperty("jdbc-" + alias + ".proxool.alias",alias);
        prop.setProperty("jdbc-" + alias + ".proxool.driver-class", Config.getProperty(alias + ".proxool.driver-class"));
        prop.setProperty("jdbc-" + alias + ".proxool.driver-url",Config.getProperty(alias + ".proxool.driver-url"));
        prop.setProperty("jdbc-" + alias + ".user",Config.getProperty(alias + ".proxool.user"));
        prop.setProperty("jdbc-" + alias + ".password",Config.getProperty(alias + ".proxool.password"));
        prop.setProperty("jdbc-" + alias + ".proxool.maximum-connection-count", Config.getProperty(alias + ".proxool.maximum-connection-count"));
        prop.setProperty("jdbc-" + alias + ".proxool.prototype-count", Config.getProperty(alias + ".proxool.prototype-count"));
        prop.setProperty("jdbc-" + alias + ".proxool.house-keeping-test-sql", Config.getProperty(alias + ".proxool.house-keeping-test-sql"));
        prop.setProperty("jdbc-" + alias + ".proxool.verbose", Config.getProperty(alias + ".proxool.verbose"));
        prop.setProperty("jdbc-" + alias + ".proxool.statistics", Config.getProperty(alias + ".proxool.statistics"));
        prop.setProperty("jdbc-" + alias + ".proxool.statistics-log-level", Config.getProperty(alias + ".proxool.statistics-log-level"));
        
        try {
            PropertyConfigurator.configure(prop); //创建连接池
        } catch (ProxoolException e) {
            // The error is only printed, so the class still loads even when the pool was not
            // created.
            e.printStackTrace();
        }
	}

	/**
	 * 开启连接，与指定别名的数据源绑定<br>
	 * 如果线程中已经存在数据库连接<br>
	 * 则直接使用已有连接<br>
	 * 否则创建新的连接
	 * 
	 * @throws SQLException
	 */
	public static void currentConnection(String alias) throws SQLException
	{
		// A live connection already bound to the thread is reused whatever alias is passed, so
		// nested calls share one transaction; a closed one is replaced.
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			// The Proxool driver resolves a proxool.<alias> URL to the pool registered under that
			// name.
			threadLocal.set(DriverManager.getConnection("proxool." + alias));
		}
	}

	/**
	 * 获取当前线程所绑定的连接<br>
	 * 因为已经和线程绑定，所以线程内获取到的是同一个连接
	 * 
	 * @return 数据库连接
	 * @throws SQLException
	 *             Error
	 */
	public static Connection getCurrentConnection() throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			return threadLocal.get();
		}
	}
	
	/**
	 * 事务开始处理函数
	 * 
	 * @throws SQLException
	 *             conn关闭后抛出异常
	 */
	public static void begin() throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			// With auto-commit off, statements run until commit or rollback are grouped into one
			// transaction.
			threadLocal.get().setAutoCommit(false);
		}
	}
	
	/**
	 * 设置事务隔离级别<br>
	 * <CODE>Connection.TRANSACTION_READ_UNCOMMITTED</CODE> 允许脏读、不可重复读取和幻读。<br>
	 * <CODE>Connection.TRANSACTION_READ_COMMITTED</CODE> 防止脏读。允许不可重复读取和幻读。<br>
	 * <CODE>Connection.TRANSACTION_REPEATABLE_READ</CODE> 防止脏读和不可重复读取。允许幻读。<br>
	 * <CODE>Connection.TRANSACTION_SERIALIZABLE</CODE> 防止脏读、不可重复读取和幻读。<br>
	 * 
	 * @param level
	 *            事务隔离级别
	 * @throws SQLException
	 */
	public static void setTransactionIsolation(int level) throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程中没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			threadLocal.get().setTransactionIsolation(level);
		}
	}

	/**
	 * 事务提交处理函数
	 * 
	 * @throws SQLException
	 *             conn关闭后抛出异常
	 */
	public static void commit() throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程中没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			threadLocal.get().commit();
		}
	}

	/**
	 * 事务回滚函数
	 * 
	 * @throws SQLException
	 *             conn关闭后抛出异常
	 */
	public static void rollback() throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程中没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			threadLocal.get().rollback();
		}
	}
	
	/**
	 * 关闭已经存在的连接，只要调用close，就会使当前线程失去和连接的绑定
	 * 
	 * @throws SQLException
	 *             conn关闭后抛出异常
	 */
	public static void close() throws SQLException
	{
		if(null != threadLocal.get() && !threadLocal.get().isClosed())
		{
			threadLocal.get().close();
			// Clearing the slot matters because a container thread can serve later requests; a
			// connection that is already closed is left in the slot, and currentConnection
			// replaces it on next use.
			threadLocal.set(null);
		}
	}
	
	/**
	 * 获取当前连接的数据库产品名称
	 * @return String Oracle 或 MySQL
	 */
	public static String getDatabaseProductName() throws SQLException
	{
		if(null == threadLocal.get() || threadLocal.get().isClosed())
		{
			throw new SQLException("当前线程中没有绑定数据库连接或绑定的数据库连接已关闭");
		}
		else
		{
			// SQLGenerator compares this name with Constants' MySQL and Oracle values to choose
			// the paging syntax.
			return threadLocal.get().getMetaData().getDatabaseProductName();
		}
	}
}
