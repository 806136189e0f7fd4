/*
 * Carries one page of query results: the requested page, starting at 1, and the page size,
 * defaulting to 20; the total number of matching rows; and the rows on this page.
 */
package com.web.view.vo;

import java.util.List;

/**
 * 分页结果
 */
public class Pager<T> {

	/**
	 * 当前页，从1开始
	 */
	private int pageNum = 1;
	/**
	 * 每页条数
	 */
	private int numPerPage = 20;
	/**
	 * Counts every matching row, not just this page, so three rows read two per page give a total
	 * of 3 but one row on page 2.
	 */
	private long total;
	private List<T> datas;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getNumPerPage() {
		return numPerPage;
	}

	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
}
