package com.dalverix.library.httpcache.delegate;

/**
 * http响应
 */
public class HttpResponse {

	/**
	 * 状态码
	 */
	public String statusCode;

	/**
	 * 错误码
	 */
	public String errorCode;

	/**
	 * 错误信息
	 */
	public String errorMsg;

	/**
	 * 响应内容
	 */
	public byte[] originalData;

}
