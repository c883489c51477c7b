package com.dalverix.library.httpcache.delegate;

import java.util.Map;

/**
 * http请求
 */
public class HttpRequest {

	/**
	 * 请求 url
	 */
	public String url;


	/**
	 * 请求方式：GET, PUT, PATCH, POST, DELETE
	 */
	public String method;

	/**
	 * 请求头
	 */
	public Map<String, String> paramMap;

	/**
	 * 请求内容
	 */
	public String body;

}
