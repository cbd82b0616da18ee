package net.dalriren.common.data;

/**
 * 用来封装当页要显示的数据。有四个属性，分别是：每页的记录数（PageSize）、当前要显示的页码（ShowPage）、查询返回的记录总数（RecordCount）、返回的总页数（PageCount）。
 */
public class Pagination
{
	/**
	 * 每页最多显示的记录数，默认为 10 条
	 */
	private long pageSize = 10;
	
	/**
	 * 当前要显示的页数，默认为第 1 页
	 */
	private long showPage = 1;
	
	/**
	 * 满足查询条件的记录总数
	 */
	private long recordCount;

	/**
	 * 获取每页记录数
	 * @return long
	 */
	public long getPageSize()
	{
		return pageSize;
	}

	/**
	 * 设置每页记录数
	 * @param pageSize long 每页记录数
	 */
	public void setPageSize(long pageSize)
	{
		// Non-positive sizes are ignored, so pageSize stays at least 1 and getPageCount never
		// divides by zero.
		if(pageSize > 0)
		{
			this.pageSize = pageSize;
		}
	}

	/**
	 * 获取当前显示的页数
	 * @return long
	 */
	public long getShowPage()
	{
		// Clamps to the last page: 25 records, size 10, showPage 5 gives 3. With no records the
		// page count is 0 and the stored value is returned.
		if(showPage >= this.getPageCount() && this.getPageCount() > 0)
		{
			return this.getPageCount();
		}
		else
		{
			return showPage;
		}
	}

	/**
	 * 设置当前要显示的页数
	 * @param showPage long 当前显示的页码
	 */
	public void setShowPage(long showPage)
	{
		if(showPage > 0)
		{
			this.showPage = showPage;
		}
	}

	/**
	 * 获取查询条件的记录总数
	 * @return long
	 */
	public long getRecordCount()
	{
		return recordCount;
	}

	/**
	 * 设置查询返回的记录总数
	 * @param recordCount long 符合条件的记录总数
	 */
	public void setRecordCount(long recordCount)
	{
		// Non-positive counts are ignored, so once set the count cannot go back to 0.
		if(recordCount > 0)
		{
			this.recordCount = recordCount;
		}
	}

	/**
	 * 获取返回的总页数
	 * @return long
	 */
	public long getPageCount()
	{
		// Ceiling division: 25 records of 10 gives 3 pages; 20 gives 2; 0 gives 0.
		return recordCount % pageSize == 0 ? recordCount / pageSize : recordCount / pageSize + 1;
	}
}
