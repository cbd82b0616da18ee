/*
 * Base for Struts actions that run inside one database transaction. execute binds a pooled
 * connection under the configured alias, disables auto-commit, fills drop-down lists, stores the
 * current module's function permissions in the session, runs process and commits. On any exception
 * it logs, rolls back and rethrows, and the finally block closes the connection. pa and
 * targetFunctionPathId are plain bean properties, and targetFunctionPathId selects which
 * permissions preUserPath keeps.
 */
package net.dalriren.common.action;

import com.lansene.system.path.data.Path;
import com.opensymphony.xwork2.ActionSupport;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.Pagination;
import net.dalriren.common.database.DBManager;
import net.dalriren.common.exception.DalrirenException;
import net.dalriren.common.util.Config;

import org.apache.struts2.ServletActionContext;

/**
 * struts Action基类
 * 
 * 功能包括统一获取默认数据源连接、统一开始事务、统一提交事务、统一回滚事务、统一关闭资源、统一进行异常日志处理，继承的子类只需要实现process方法即可。
 */
public abstract class StrutsAction extends ActionSupport
{
	private static final long serialVersionUID = -3010519377908686736L;

	/**
	 * Paging state kept for subclasses; this class itself never reads it.
	 */
	private Pagination pa;
	
	/**
	 * Id of the module whose child function paths preUserPath copies into the session; when it is
	 * null, the session entry is left untouched.
	 */
	private String targetFunctionPathId;

	@Override
	public String execute() throws Exception
	{
		String result = null;
		try
		{
			// 获取默认数据源连接
			DBManager.currentConnection(Config.getProperty("proxool.alias"));
			// 开始事务
			DBManager.begin();
			// 配置下拉列表
			this.configDropdownList();
			// 配置左侧菜单
			this.preUserPath();
			// process runs after configDropdownList and preUserPath, so it can rely on the session
			// already holding the current module's function paths.
			result = process();
			// 提交事务
			DBManager.commit();
		}
		catch (Exception e)
		{
			log(e);
			// 回滚事务
			DBManager.rollback();
			throw e;
		}
		finally
		{
			// 关闭资源
			DBManager.close();
		}

		return result;
	}

	/**
	 * 配置下拉列表
	 * 
	 * 由于不是所有的 Action 都有下拉列表，因此此方法设为空，子类可根据需要选择是否重写。
	 */
	protected void configDropdownList() throws DalrirenException
	{
	}

	/**
	 * 处理业务逻辑
	 * 
	 * @return String
	 */
	protected abstract String process() throws DalrirenException;
	
	/**
	 * 配置菜单
	 * @throws DalrirenException 
	 */
	@SuppressWarnings("unchecked")
	private void preUserPath() throws DalrirenException
	{
		//获取登录用户所有的权限
		// The attribute may be absent, so lstPath can be null.
		List<Path> lstPath = (List<Path>) ServletActionContext.getRequest().getSession().getAttribute(Constants.SYSTEM_USER_ALL_PATH_KEY);
		
		//从所有权限中筛选出当前模块下的功能权限
		List<Path> lstFunctionPath = new ArrayList<Path>();
		// The filtered list is written only when an id was given and the user has at least one
		// path; otherwise a list stored by an earlier request stays in the session.
		if(null != targetFunctionPathId && null != lstPath && lstPath.size() > 0){
			for (Path path : lstPath) {
				// Keeps a path only if it is a direct child of the target module and flagged as a
				// function; for example, with target id "5", a child whose parent id is "5" but
				// whose funFlag is false is skipped.
				if (targetFunctionPathId.equals(path.getParentId()) && path.getFunFlag())
				{
					lstFunctionPath.add(path);
				}
			}
			//保存功能权限
			ServletActionContext.getRequest().getSession().setAttribute(Constants.CURRENT_PATH_FUNCTION_KEY, lstFunctionPath);
		}
	}

	/**
	 * 异常日志处理
	 */
	private void log(Exception e) throws Exception
	{
		if(null != Config.getProperty("system.log.mode") && "console".equals(Config.getProperty("system.log.mode")))
		{
			e.printStackTrace();
		}
		else
		{
			// 文件名日期格式
			Date now = new Date();
			PrintWriter pw = null;
			try
			{
				FileOutputStream fos = new FileOutputStream("DalrirenFramework" + new SimpleDateFormat("yyyy-MM-dd").format(now) + ".log", true);
				pw = new PrintWriter(fos);
				pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
				e.printStackTrace(pw);
				pw.print("\r\n");
			}
			finally
			{
				if(null != pw)
				{
					pw.close();
				}
			}
		}
	}
	public void setPa(Pagination pa)
	{
		this.pa = pa;
	}

	public Pagination getPa()
	{
		return pa;
	}

	public void setTargetFunctionPathId(String targetFunctionPathId) {
		this.targetFunctionPathId = targetFunctionPathId;
	}

	public String getTargetFunctionPathId() {
		return targetFunctionPathId;
	}
}
