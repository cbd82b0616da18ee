package net.dalriren.common.database;

import java.sql.SQLException;
import java.util.List;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.Pagination;

/**
 * 产生 SQL 语句、SQL 条件串
 */
public class SQLGenerator
{
	/**
	 * 获取指定数据库的分页sql语句
	 * @param sql	要执行的sql语句
	 * @param pa	分页数据
	 * @return String
	 * @throws SQLException	抛出数据库操作异常
	 */
	public static String getPaginationSql(String sql, Pagination pa) throws SQLException
	{
		// Exact match on the driver's product name. Any other database gets an SQLException, and
		// each call reads the metadata again.
		if(Constants.DATABASE_PRODUCT_MYSQL.equals(DBManager.getDatabaseProductName()))
		{
			return getMySqlPaginationSql(sql, pa);
		}
		else if(Constants.DATABASE_PRODUCT_ORACLE.equals(DBManager.getDatabaseProductName()))
		{
			return getOraclePaginationSql(sql, pa);
		}
		else
		{
			throw new SQLException("系统暂不支持 " + DBManager.getDatabaseProductName() + " 数据库的分页查询。");
		}
	}
	
	/**
	 * 获取 MySql 类型的分页sql语句
	 * @param sql	要执行的sql语句
	 * @param pa	分页数据
	 * @return	String
	 */
	private static String getMySqlPaginationSql(String sql, Pagination pa)
	{
		// Offset is (page-1)*size: page 3, size 10 gives "LIMIT 20, 10", rows 21 to 30.
		// getShowPage is already clamped to the last page.
		return sql + " LIMIT " + (pa.getShowPage() - 1) * pa.getPageSize() + ", " + pa.getPageSize();
	}
	
	/**
	 * 获取 Oracle 类型的分页sql语句
	 * @param sql	要执行的sql语句
	 * @param pa	分页数据
	 * @return	String
	 */
	private static String getOraclePaginationSql(String sql, Pagination pa)
	{
		// The inner query keeps rows up to page*size, and the outer query drops the first
		// (page-1)*size. Page 3, size 10 gives ROWNUM <= 30 and RN > 20.
		return "SELECT PT02.* FROM(SELECT PT01.*, ROWNUM RN FROM(" + sql + ") PT01 WHERE ROWNUM <= " + (pa.getShowPage() * pa.getPageSize()) + ") PT02 WHERE RN >"
				+ (pa.getShowPage() - 1) * pa.getPageSize();
	}
	
	/**
	 * 获取List类型的Sql条件串
	 * @param inValues	要转换为条件串的List
	 * @param paramType	List值的类型
	 * @return	Sql条件串
	 */
	public static String getInSql(List<?> inValues, int paramType)
	{
		// 每个值一个占位符，如 (?, ?, ?)，由调用者按同一 List 绑定这些值，因此与值的类型无关
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < inValues.size(); i++)
		{
			sb.append(0 == i ? "?" : ", ?");
		}
		return sb.append(")").toString();
	}
}
