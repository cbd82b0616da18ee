/*
 * Base for data-access classes that run SQL on the connection DBManager has bound to the current
 * thread, so each call joins whatever transaction is open on it. A null value list selects a plain
 * Statement; a non-null list selects a PreparedStatement whose ? placeholders are bound in list
 * order. insert builds its SQL by reflection from a WebData subclass and reuses executeUpdate and
 * SQLGenerator's placeholder list.
 */
package net.dalriren.common.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.dalriren.common.data.WebData;

/**
 * 数据库操作功能，实现基本的新增、删除、修改、查询等基本功能。
 * 
 */
public abstract class DaoSupport
{
	/**
	 * 查询
	 * @param sql	要执行的sql语句，即包含问号的语句
	 * @param pstmtValues	要设置到PreparedStatement中的各个值
	 * @return	ResultSet
	 * @throws SQLException	抛出数据库操作异常
	 */
	protected ResultSet executeQuery(String sql, List<Object> pstmtValues) throws SQLException
	{
		// Statement与PreparedStatement的主要区别是，前者没有预编译，后者有；前者不可传入参数，后者可以传入参数；前者不适合循环调用，后者适合。
		// 当sql语句中没有参数时，pstmtValues为null，此时使用Statement执行；当sql语句有参数时，pstmtValues不为null，此时使用PreparedStatement执行。
		if(null == pstmtValues)
		{
			// The statement stays open because the returned ResultSet depends on it; the caller
			// closes it, as getRecordCount does through rs.getStatement().
			Statement stmt = DBManager.getCurrentConnection().createStatement();
			return stmt.executeQuery(sql);
		}
		else
		{
			PreparedStatement pstmt = DBManager.getCurrentConnection().prepareStatement(sql);
			setPstmtParam(pstmt, pstmtValues);
			return pstmt.executeQuery();
		}
	}
	
	/**
	 * 更新、插入、删除操作
	 * @param sql	要执行的sql语句，即包含问号的语句
	 * @param pstmtValues	要设置到PreparedStatement中的各个值
	 * @return int
	 * @throws SQLException	抛出数据库操作异常
	 */
	protected int executeUpdate(String sql, List<Object> pstmtValues) throws SQLException
	{
		// Statement与PreparedStatement的主要区别是，前者没有预编译，后者有；前者不可传入参数，后者可以传入参数；前者不适合循环调用，后者适合。
		// 当sql语句中没有参数时，pstmtValues为null，此时使用Statement执行；当sql语句有参数时，pstmtValues不为null，此时使用PreparedStatement执行。
		if(null == pstmtValues)
		{
			// try-with-resources closes the statement once the update count is read, since nothing
			// here outlives the call.
			try (Statement stmt = DBManager.getCurrentConnection().createStatement())
			{
				return stmt.executeUpdate(sql);
			}
		}
		else
		{
			try (PreparedStatement pstmt = DBManager.getCurrentConnection().prepareStatement(sql))
			{
				setPstmtParam(pstmt, pstmtValues);
				return pstmt.executeUpdate();
			}
		}
	}
	
	/**
	 * 插入操作并返回生成的自增长主键
	 * @param sql	要执行的sql语句，即包含问号的语句
	 * @param pstmtValues	要设置到PreparedStatement中的各个值
	 * @return long
	 * @throws SQLException	抛出数据库操作异常
	 */
	protected long executeInsertRtnId(String sql, List<Object> pstmtValues) throws SQLException
	{
		// 生成的主键结果集
		ResultSet rs = null;
		// 执行插入的语句，关闭时一并关闭主键结果集
		Statement stmt = null;
		try
		{
			// Both branches leave stmt pointing at the executing statement, so the finally block
			// closes it, and with it the generated-keys result set.
			if(null == pstmtValues)
			{
				stmt = DBManager.getCurrentConnection().createStatement();
				stmt.executeUpdate(sql, PreparedStatement.RETURN_GENERATED_KEYS);
				rs = stmt.getGeneratedKeys();
			}
			else
			{
				PreparedStatement pstmt = DBManager.getCurrentConnection().prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS);
				stmt = pstmt;
				setPstmtParam(pstmt, pstmtValues);
				pstmt.executeUpdate();
				rs = pstmt.getGeneratedKeys();
			}
			// Only the first column of the first generated key row is read as a long; if no key
			// row comes back, a SQLException is thrown instead of a value being returned.
			if(rs.next())
			{
				return rs.getLong(1);
			}
			else
			{
				throw new SQLException("数据库未能正确生成自增长主键。");
			}
		}
		finally
		{
			if(null != stmt)
			{
				stmt.close();
			}
		}
	}
	
	/**
	 * 获取记录总数
	 * @param sql	要执行的sql语句，即包含问号的语句
	 * @param pstmtValues	要设置到PreparedStatement中的各个值
	 * @return long
	 * @throws SQLException	抛出数据库操作异常
	 */
	protected long getRecordCount(String sql, List<Object> pstmtValues) throws SQLException
	{
		// The query is wrapped as a derived table so any SELECT can be counted; for example,
		// SELECT id FROM t WHERE a = ? becomes SELECT COUNT(*) AS RECORD_COUNT FROM (SELECT id
		// FROM t WHERE a = ?) RECORD_COUNT_TABLE, bound with the same values.
		ResultSet rs = executeQuery("SELECT COUNT(*) AS RECORD_COUNT FROM (" + sql + ") RECORD_COUNT_TABLE", pstmtValues);
		
		long recordCount = 0;
		try
		{
			if (rs.next())
			{
				recordCount = rs.getLong(1);
			}
		}
		finally
		{
			// 关闭语句，其结果集随之关闭
			rs.getStatement().close();
		}
		return recordCount;
	}
	
	/**
	 * 将数据设置到PreparedStatement中
	 * @param pstmt	PreparedStatement
	 * @param pstmtValues	要设置到PreparedStatement中的各个值
	 * @throws SQLException	抛出数据库操作异常
	 */
	private void setPstmtParam(PreparedStatement pstmt, List<Object> pstmtValues) throws SQLException
	{
		int index = 1;
		for (Object objPstmtValue : pstmtValues)
		{
			// JDBC parameters are 1-based, so the list order must match the order of ? in the SQL.
			pstmt.setObject(index++, objPstmtValue);
		}
	}

	/**
	 * 将 WebData 对象对应数据库表新增一条记录。表名为 WebData 子类的类名，列为该类声明的非静态属性中值不为 null 的属性（未设置的自增长主键由数据库生成）。
	 * 
	 * @param wd
	 *            WebData
	 * @return int 新增成功的记录数
	 * @throws SQLException	抛出数据库操作异常
	 */
	protected int insert(WebData wd) throws SQLException
	{
		StringBuilder columns = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		try
		{
			// Only fields declared by the concrete class are used, not inherited ones. Columns and
			// values are filled in the same loop, so their orders always match.
			for (Field field : wd.getClass().getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()))
				{
					continue;
				}
				// Lets field.get read private fields, which would otherwise raise
				// IllegalAccessException.
				field.setAccessible(true);
				Object value = field.get(wd);
				if (null != value)
				{
					// For example, in a class User with fields id = null, name = "a" and age = 3,
					// this yields INSERT INTO User (name, age) VALUES (?, ?) bound with ["a", 3].
					columns.append(values.isEmpty() ? "" : ", ").append(field.getName());
					values.add(value);
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new SQLException(e.getMessage(), e);
		}
		// VALUES 后的 (?, ?, ...) 与 IN 条件串相同
		return executeUpdate("INSERT INTO " + wd.getClass().getSimpleName() + " (" + columns + ") VALUES " + SQLGenerator.getInSql(values, 0), values);
	}
}
