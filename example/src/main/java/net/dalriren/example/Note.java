/*
 * Data holder for one Note row; id is a boxed Long, so a note that has not been saved can leave it
 * null.
 */
package net.dalriren.example;

import net.dalriren.common.data.WebData;

/**
 * 便签，对应表 Note
 */
public class Note extends WebData
{
	private Long id;

	private String title;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
