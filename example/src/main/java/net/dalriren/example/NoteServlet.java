/*
 * Adds a note when a title parameter is present. Otherwise it deletes the notes named by the id
 * parameters, or it forwards to the add page. Both changes redirect to list.action.
 */
package net.dalriren.example;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.dalriren.common.action.ServletAction;
import net.dalriren.common.data.Constants;
import net.dalriren.common.data.ServletResult;
import net.dalriren.common.exception.DalrirenException;

/**
 * 新增便签（title）或删除选中的便签（id），否则转发到新增页面
 */
public class NoteServlet extends ServletAction
{
	private static final long serialVersionUID = 1L;

	@Override
	protected void configDropdownList()
	{
	}

	@Override
	protected ServletResult process(HttpServletRequest request) throws DalrirenException
	{
		String title = request.getParameter("title");
		String[] ids = request.getParameterValues("id");
		// Title takes precedence: a request that carries both title and id only adds a note.
		if (null != title)
		{
			if ("".equals(title.trim()))
			{
				throw new DalrirenException("标题不能为空");
			}
			Note note = new Note();
			note.setTitle(title);
			new NoteDao().add(note);
			return new ServletResult("list.action", Constants.RESULT_TYPE_REDIRECT);
		}
		if (null != ids)
		{
			List<Object> values = new ArrayList<Object>();
			for (String id : ids)
			{
				// A non-numeric id makes Long.valueOf throw NumberFormatException, which is not a
				// DalrirenException.
				values.add(Long.valueOf(id));
			}
			new NoteDao().delete(values);
			return new ServletResult("list.action", Constants.RESULT_TYPE_REDIRECT);
		}
		return new ServletResult("/add.html", Constants.RESULT_TYPE_DISPATCHER);
	}
}
