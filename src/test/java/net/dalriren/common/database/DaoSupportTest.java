/*
 * Exercises DaoSupport against the configured pool. setUp binds a connection to the thread for
 * each test and empties the Memo table. The tests cover plain and parameterised statements,
 * generated ids, commit and rollback, unbinding, MySQL paging, IN lists, and inserting a WebData
 * object.
 */
package net.dalriren.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.Pagination;
import net.dalriren.common.data.WebData;
import net.dalriren.common.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 通过 config.properties 配置的连接池访问 MariaDB
 */
public class DaoSupportTest
{
	/**
	 * 对应表 Memo
	 */
	public static class Memo extends WebData
	{
		/**
		 * The fields are private and have no accessors, yet insert still reads them; a null amount
		 * is left out of the INSERT.
		 */
		private Long id;
		private String title;
		private Integer amount;
	}

	/**
	 * An empty anonymous subclass is enough to call the DaoSupport methods from this package.
	 */
	private final DaoSupport dao = new DaoSupport()
	{
	};

	@Before
	public void setUp() throws SQLException
	{
		DBManager.currentConnection(Config.getProperty("proxool.alias"));
		dao.executeUpdate("CREATE TABLE IF NOT EXISTS Memo (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100), amount INT) ENGINE=InnoDB", null);
		// Rows from earlier tests are deleted, so counts start from an empty table, while
		// AUTO_INCREMENT keeps counting.
		dao.executeUpdate("DELETE FROM Memo", null);
	}

	@After
	public void tearDown() throws SQLException
	{
		DBManager.close();
	}

	private List<Object> values(Object... values)
	{
		return new ArrayList<Object>(Arrays.asList(values));
	}

	/**
	 * Collects the first column of every remaining row, which consumes the result set.
	 */
	private List<Object> column(ResultSet rs) throws SQLException
	{
		List<Object> list = new ArrayList<Object>();
		while (rs.next())
		{
			list.add(rs.getObject(1));
		}
		return list;
	}

	@Test
	public void executesStatementsWithAndWithoutValues() throws SQLException
	{
		long id = dao.executeInsertRtnId("INSERT INTO Memo (title, amount) VALUES (?, ?)", values("甲", 1));
		long next = dao.executeInsertRtnId("INSERT INTO Memo (title, amount) VALUES ('乙', 2)", null);
		// Consecutive inserts on one connection get consecutive ids; a null values list means the
		// statement has no parameters.
		assertEquals(id + 1, next);
		// executeUpdate returns the number of affected rows: both rows change, and their amounts
		// become 11 and 12.
		assertEquals(2, dao.executeUpdate("UPDATE Memo SET amount = amount + ?", values(10)));
		assertEquals(Arrays.asList("甲"), column(dao.executeQuery("SELECT title FROM Memo WHERE id = ?", values(id))));
		assertEquals(Arrays.asList(11, 12), column(dao.executeQuery("SELECT amount FROM Memo ORDER BY id", null)));
		// getRecordCount counts a select with bound values; only the row with 12 is above 11.
		assertEquals(1, dao.getRecordCount("SELECT id FROM Memo WHERE amount > ?", values(11)));
	}

	@Test
	public void commitKeepsAndRollbackDropsRows() throws SQLException
	{
		// After commit, the connection stays in a transaction, since the rollback below still
		// removes the next insert.
		DBManager.begin();
		dao.executeUpdate("INSERT INTO Memo (title) VALUES ('kept')", null);
		DBManager.commit();
		dao.executeUpdate("INSERT INTO Memo (title) VALUES ('dropped')", null);
		DBManager.rollback();
		// Closing and binding a fresh connection makes the check read committed data rather than
		// the old session.
		DBManager.close();
		DBManager.currentConnection(Config.getProperty("proxool.alias"));
		assertEquals(Arrays.asList("kept"), column(dao.executeQuery("SELECT title FROM Memo", null)));
	}

	@Test
	public void closeUnbindsTheConnection() throws SQLException
	{
		DBManager.close();
		try
		{
			DBManager.getCurrentConnection();
			fail();
		}
		catch (SQLException e)
		{
			// Once the thread's connection is closed, getCurrentConnection throws SQLException
			// with this message.
			assertEquals("当前线程没有绑定数据库连接或绑定的数据库连接已关闭", e.getMessage());
		}
	}

	@Test
	public void pagesRowsOfMySql() throws SQLException
	{
		// With 25 rows at 10 per page, page 5 is clamped to the last page, 3, which holds rows 21
		// to 25.
		for (int i = 1; i <= 25; i++)
		{
			dao.executeUpdate("INSERT INTO Memo (amount) VALUES (?)", values(i));
		}
		Pagination pa = new Pagination();
		pa.setRecordCount(dao.getRecordCount("SELECT amount FROM Memo", null));
		pa.setShowPage(5);
		String sql = SQLGenerator.getPaginationSql("SELECT amount FROM Memo ORDER BY amount", pa);
		assertEquals(Arrays.asList(21, 22, 23, 24, 25), column(dao.executeQuery(sql, null)));
	}

	@Test
	public void selectsByInList() throws SQLException
	{
		List<Object> ids = new ArrayList<Object>();
		for (int i = 1; i <= 5; i++)
		{
			long id = dao.executeInsertRtnId("INSERT INTO Memo (amount) VALUES (?)", values(i));
			// The odd-numbered inserts, with amounts 1, 3 and 5, supply the ids for the IN list.
			if (i % 2 == 1)
			{
				ids.add(id);
			}
		}
		String sql = "SELECT amount FROM Memo WHERE id IN " + SQLGenerator.getInSql(ids, Constants.DATABASE_PRIMARY_KEY_TYPE_LONG) + " ORDER BY amount";
		// The ids list is bound as the parameters of the generated IN clause.
		assertEquals(Arrays.asList(1, 3, 5), column(dao.executeQuery(sql, ids)));
	}

	@Test
	public void insertsWebDataLeavingNullFieldsOut() throws SQLException
	{
		Memo memo = new Memo();
		memo.title = "备忘";
		// insert returns the number of affected rows; the id comes from AUTO_INCREMENT because the
		// null id is left out.
		assertEquals(1, dao.insert(memo));
		ResultSet rs = dao.executeQuery("SELECT id, title, amount FROM Memo", null);
		assertTrue(rs.next());
		assertTrue(rs.getLong("id") > 0);
		assertEquals("备忘", rs.getString("title"));
		assertNull(rs.getObject("amount"));
		assertFalse(rs.next());
	}
}
