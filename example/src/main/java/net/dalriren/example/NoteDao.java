/*
 * Data access for the Note table on top of DaoSupport: insert, delete by ids, and a paged list in
 * descending id order. Each SQLException is wrapped in a DalrirenException carrying a message for
 * that operation.
 */
package net.dalriren.example;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.Pagination;
import net.dalriren.common.database.DaoSupport;
import net.dalriren.common.database.SQLGenerator;
import net.dalriren.common.exception.DalrirenException;

public class NoteDao extends DaoSupport
{
	/**
	 * Used for both the count and the page query, so both see the same rows; the count statement
	 * also carries the ORDER BY.
	 */
	private static final String SQL = "SELECT id, title FROM Note ORDER BY id DESC";

	public void add(Note note) throws DalrirenException
	{
		try
		{
			insert(note);
		}
		catch (SQLException e)
		{
			throw new DalrirenException("新增便签失败", e);
		}
	}

	/**
	 * 设置记录总数并返回当页的便签
	 */
	public List<Note> page(Pagination pa) throws DalrirenException
	{
		try
		{
			// The count is set before getPaginationSql builds the paged SQL from pa.
			// PaginationTest shows that setRecordCount clamps showPage to the last page: with 25
			// rows at 10 per page, page 5 becomes 3.
			pa.setRecordCount(getRecordCount(SQL, null));
			ResultSet rs = executeQuery(SQLGenerator.getPaginationSql(SQL, pa), null);
			List<Note> notes = new ArrayList<Note>();
			while (rs.next())
			{
				Note note = new Note();
				note.setId(rs.getLong("id"));
				note.setTitle(rs.getString("title"));
				notes.add(note);
			}
			return notes;
		}
		catch (SQLException e)
		{
			throw new DalrirenException("查询便签失败", e);
		}
	}

	public void delete(List<Object> ids) throws DalrirenException
	{
		try
		{
			// The IN clause comes from getInSql, and the same ids list is bound as its parameters,
			// as DaoSupportTest's selectsByInList does.
			executeUpdate("DELETE FROM Note WHERE id IN " + SQLGenerator.getInSql(ids, Constants.DATABASE_PRIMARY_KEY_TYPE_LONG), ids);
		}
		catch (SQLException e)
		{
			throw new DalrirenException("删除便签失败", e);
		}
	}
}
