/*
 * Pairs one page of items with a total item count, which may be larger than the list or null.
 */
package com.quavetor.android.uicommon.entry;

import java.util.List;

public class ListResultWrapper<T>
{
	private Long itemTotalCount;
	private List<T> items;
	
	public ListResultWrapper(Long itemTotalCount, List<T> items)
	{
		this.itemTotalCount = itemTotalCount;
		this.items = items;
	}
	
	public Long getItemTotalCount() { return this.itemTotalCount; }
	
	public List<T> getItems() { return items; }
}
