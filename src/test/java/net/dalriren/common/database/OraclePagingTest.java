/*
 * Registers two Proxool pools in code, one on the Oracle-reporting driver and one on plain H2,
 * then binds each by alias. It checks that getPaginationSql pages the Oracle one and refuses H2.
 */
package net.dalriren.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.dalriren.common.data.Pagination;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * Oracle 分页经由 stubs/ 中的 Oracle 替身驱动（内存 H2），其他数据库由普通 H2 代表
 */
public class OraclePagingTest
{
	private final DaoSupport dao = new DaoSupport()
	{
	};

	@BeforeClass
	public static void registerPools() throws Exception
	{
		Properties info = new Properties();
		info.setProperty("user", "sa");
		info.setProperty("password", "");
		// Proxool URLs have the form proxool.alias:driver:url, which registers the aliases oracle
		// and h2 that currentConnection takes below.
		ProxoolFacade.registerConnectionPool("proxool.oracle:stub.oracle.OracleStubDriver:jdbc:oracle:stub", info);
		ProxoolFacade.registerConnectionPool("proxool.h2:org.h2.Driver:jdbc:h2:mem:plain", info);
	}

	@After
	public void tearDown() throws SQLException
	{
		DBManager.close();
	}

	@Test
	public void pagesRowsOfOracle() throws SQLException
	{
		DBManager.currentConnection("oracle");
		// The Oracle-mode database is kept in memory for the whole JVM, so the table exists only
		// once per run.
		dao.executeUpdate("CREATE TABLE NOTE (ID NUMBER(10))", null);
		for (int i = 1; i <= 25; i++)
		{
			dao.executeUpdate("INSERT INTO NOTE (ID) VALUES (?)", new ArrayList<Object>(Arrays.asList(i)));
		}
		Pagination pa = new Pagination();
		pa.setRecordCount(dao.getRecordCount("SELECT ID FROM NOTE", null));
		assertEquals(25, pa.getRecordCount());
		// With 25 rows at 10 per page, page 3 is the last page, rows 21 to 25, so the generated
		// Oracle SQL must apply both bounds.
		pa.setShowPage(3);
		ResultSet rs = dao.executeQuery(SQLGenerator.getPaginationSql("SELECT ID FROM NOTE ORDER BY ID", pa), null);
		List<Integer> ids = new ArrayList<Integer>();
		while (rs.next())
		{
			ids.add(rs.getInt("ID"));
		}
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), ids);
	}

	@Test
	public void refusesPagingOfOtherDatabases() throws SQLException
	{
		DBManager.currentConnection("h2");
		try
		{
			// The choice depends on the bound connection's database product name; plain H2 reports
			// H2 and is refused with SQLException.
			SQLGenerator.getPaginationSql("SELECT 1", new Pagination());
			fail();
		}
		catch (SQLException e)
		{
			assertEquals("系统暂不支持 H2 数据库的分页查询。", e.getMessage());
		}
	}
}
