/*
 * Struts login action that rejects a blank name, then stores the name and a fixed list of four
 * Path entries in the session under the login-user and all-paths keys, for later actions to read.
 */
package net.dalriren.example;

import java.util.ArrayList;
import java.util.List;

import com.lansene.system.path.data.Path;

import net.dalriren.common.action.BlankAction;
import net.dalriren.common.data.Constants;
import net.dalriren.common.exception.DalrirenException;
import net.dalriren.common.gate.ParamGate;

import org.apache.struts2.ServletActionContext;

/**
 * 登录：把用户的路径存入 session
 */
public class LoginAction extends BlankAction
{
	private static final long serialVersionUID = 1L;

	@Override
	protected String process() throws DalrirenException
	{
		String name = ParamGate.getParameter("name");
		// A whitespace-only name counts as empty, so "  " fails with the same exception as a
		// missing parameter.
		if (null == name || "".equals(name.trim()))
		{
			throw new DalrirenException("用户名不能为空");
		}
		// 模块 notes 下的两个功能和一个菜单，模块 admin 下的一个功能
		List<Path> paths = new ArrayList<Path>();
		paths.add(path("notes", true));
		paths.add(path("notes", true));
		paths.add(path("notes", false));
		paths.add(path("admin", true));
		ServletActionContext.getRequest().getSession().setAttribute(Constants.SYSTEM_LOGIN_USER_KEY, name);
		ServletActionContext.getRequest().getSession().setAttribute(Constants.SYSTEM_USER_ALL_PATH_KEY, paths);
		return SUCCESS;
	}

	/**
	 * Fills both fields of a new Path; each call gives a separate object, so equal entries are
	 * still both kept in the list.
	 */
	private Path path(String parentId, boolean funFlag)
	{
		Path path = new Path();
		path.setParentId(parentId);
		path.setFunFlag(funFlag);
		return path;
	}
}
