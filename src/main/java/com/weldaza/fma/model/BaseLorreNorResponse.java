/*
 * Holds the status, message, error code and paging fields that the response models share.
 * Subclasses add their own payload and override getHumanizedMessageResource and isSuccess to
 * refine feedback and success.
 */
package com.weldaza.fma.model;

public class BaseLorreNorResponse {
	public static final String STATUS_SUCCESS = "Success";

	// levels of detail of the returned XML
	public static final String XML_DETAIL_BARE = "Bare";
	public static final String XML_DETAIL_BASIC = "Basic";
	public static final String XML_DETAIL_FULL = "Full";

	private int currentPageIndex;
	private String errorCode;
	private String message;
	private int resultCount;
	private String status;
	private int totalPageCount;
	private String xmlDetail;

	public BaseLorreNorResponse() {

	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public int getHumanizedMessageResource() {
		// Default id that subclasses fall back to through super when they find nothing more
		// specific.
		return 2132017611;
	}

	public String getMessage() {
		return message;
	}

	public int getResultCount() {
		return resultCount;
	}

	public String getStatus() {
		return status;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public String getXmlDetail() {
		return xmlDetail;
	}

	public boolean isSuccess() {
		// The comparison ignores case, so "success" also counts. A null status gives false,
		// because equalsIgnoreCase returns false for null.
		return STATUS_SUCCESS.equalsIgnoreCase(status);
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public void setXmlDetail(String xmlDetail) {
		this.xmlDetail = xmlDetail;
	}
}
