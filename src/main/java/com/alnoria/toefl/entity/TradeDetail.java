/*
 * Models one page of a paged trade listing: the top-level fields say where the page sits in the
 * whole result set, and the nested ObjListEntity list holds the trade rows on that page. Each
 * field is filled through its setter or by a reflective JSON mapper and read back through a plain
 * getter. Nothing here computes or cross-checks the paging values, so totalPages, hasNextPage and
 * the index fields are only as consistent as the source that set them.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class TradeDetail {

	/**
	 * The paging counters are stored exactly as received; for example, hasNextPage is not derived
	 * from currentPage and totalPages.
	 */
	private int currentPage;
	private int totalPages;
	private int pageRecorders;
	private boolean hasNextPage;
	private boolean hasPreviousPage;
	private int totalRows;
	private int startRow;
	private int lastPageIndex;
	private int nextPageIndex;
	private int simpleStartRow;

	private List<ObjListEntity> objList;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setPageRecorders(int pageRecorders) {
		this.pageRecorders = pageRecorders;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public void setHasPreviousPage(boolean hasPreviousPage) {
		this.hasPreviousPage = hasPreviousPage;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setLastPageIndex(int lastPageIndex) {
		this.lastPageIndex = lastPageIndex;
	}

	public void setNextPageIndex(int nextPageIndex) {
		this.nextPageIndex = nextPageIndex;
	}

	public void setSimpleStartRow(int simpleStartRow) {
		this.simpleStartRow = simpleStartRow;
	}

	public void setObjList(List<ObjListEntity> objList) {
		this.objList = objList;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getPageRecorders() {
		return pageRecorders;
	}

	/**
	 * Named with get rather than is, so code or tools that look up this property by name must use
	 * getHasNextPage and getHasPreviousPage.
	 */
	public boolean getHasNextPage() {
		return hasNextPage;
	}

	public boolean getHasPreviousPage() {
		return hasPreviousPage;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getLastPageIndex() {
		return lastPageIndex;
	}

	public int getNextPageIndex() {
		return nextPageIndex;
	}

	public int getSimpleStartRow() {
		return simpleStartRow;
	}

	public List<ObjListEntity> getObjList() {
		return objList;
	}

	/**
	 * One trade row. It is a static nested class, so it can be created without an enclosing
	 * TradeDetail.
	 */
	public static class ObjListEntity {
		private int id;
		private int userId;
		/**
		 * createDate is held as a raw long rather than a formatted date, so it must be converted
		 * before display.
		 */
		private long createDate;
		private double amount;
		private int typeId;
		private int status;
		/**
		 * tradeId is typed Object, so it holds whatever value type the mapper produced for it, or
		 * null, and callers must check its type before use.
		 */
		private Object tradeId;
		private int orderId;

		public void setId(int id) {
			this.id = id;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setCreateDate(long createDate) {
			this.createDate = createDate;
		}

		public void setAmount(double amount) {
			this.amount = amount;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setTradeId(Object tradeId) {
			this.tradeId = tradeId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public int getId() {
			return id;
		}

		public int getUserId() {
			return userId;
		}

		public long getCreateDate() {
			return createDate;
		}

		public double getAmount() {
			return amount;
		}

		public int getTypeId() {
			return typeId;
		}

		public int getStatus() {
			return status;
		}

		public Object getTradeId() {
			return tradeId;
		}

		public int getOrderId() {
			return orderId;
		}
	}
}
