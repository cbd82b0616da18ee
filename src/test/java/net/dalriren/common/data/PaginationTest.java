/*
 * Checks how Pagination derives the page count from the record count and keeps showPage within it.
 */
package net.dalriren.common.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaginationTest
{
	@Test
	public void countsPagesAndClampsToTheLast()
	{
		Pagination pa = new Pagination();
		pa.setShowPage(5);
		assertEquals(0, pa.getPageCount());
		assertEquals(5, pa.getShowPage());
		pa.setRecordCount(20);
		assertEquals(2, pa.getPageCount());
		pa.setRecordCount(25);
		// 25 rows at the default of 10 per page need 3 pages, and showPage 5 is clamped to 3.
		assertEquals(3, pa.getPageCount());
		assertEquals(3, pa.getShowPage());
		// A page size of 0 and a page of 0 leave the result unchanged at 3 pages and page 3.
		pa.setPageSize(0);
		pa.setShowPage(0);
		assertEquals(3, pa.getPageCount());
		assertEquals(3, pa.getShowPage());
	}
}
