/*
 * Mutable bean of two fields. LoginAction and HostTest build lists of it for the session, where
 * parentId groups entries by module and funFlag separates functions from menus.
 */
package com.lansene.system.path.data;

/**
 * 路径（权限），登录时存入session，由 StrutsAction 筛选当前模块的功能权限。
 */
public class Path
{
	/**
	 * 上级路径ID
	 */
	private String parentId;

	/**
	 * 是否为功能权限
	 */
	private boolean funFlag;

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public boolean getFunFlag()
	{
		return funFlag;
	}

	public void setFunFlag(boolean funFlag)
	{
		this.funFlag = funFlag;
	}
}
