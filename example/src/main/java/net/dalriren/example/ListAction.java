/*
 * Loads one page of notes, newest first, and reads the function list stored in the session under
 * CURRENT_PATH_FUNCTION_KEY, so the view gets both through getNotes and getFunctions.
 */
package net.dalriren.example;

import java.util.List;

import net.dalriren.common.action.StrutsAction;
import net.dalriren.common.data.Constants;
import net.dalriren.common.data.Pagination;
import net.dalriren.common.exception.DalrirenException;

import org.apache.struts2.ServletActionContext;

/**
 * 便签列表：一页便签和当前模块的功能权限
 */
public class ListAction extends StrutsAction
{
	private static final long serialVersionUID = 1L;

	private List<Note> notes;

	private List<?> functions;

	@Override
	protected String process() throws DalrirenException
	{
		// When the request binds no pa, default paging is used; NoteDao.page needs a non-null
		// Pagination because it writes the record count into it.
		if (null == getPa())
		{
			setPa(new Pagination());
		}
		notes = new NoteDao().page(getPa());
		functions = (List<?>) ServletActionContext.getRequest().getSession().getAttribute(Constants.CURRENT_PATH_FUNCTION_KEY);
		return SUCCESS;
	}

	public List<Note> getNotes()
	{
		return notes;
	}

	public List<?> getFunctions()
	{
		return functions;
	}
}
