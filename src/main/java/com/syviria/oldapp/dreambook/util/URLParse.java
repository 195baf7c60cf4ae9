/*
 * Splits a URL at '?' into its page part and a map of query parameters; values are not
 * URL-decoded, and a null url throws at trim().
 */
package com.syviria.oldapp.dreambook.util;

import java.util.HashMap;
import java.util.Map;

public class URLParse{
	/**
	 * 获得请求的页面
	 */
	public static String UrlPage(String url) {
		String strPage = null;
		String[] arrSplit = null;		
		url = url.trim();		
		arrSplit = url.split("[?]");
		if (url.length() > 0) {
			if (arrSplit.length > 1) {
				if (arrSplit[0] != null) {
					strPage = arrSplit[0];
				}
			}
		}		
		return strPage;
	}
	/**
	 * 获得url中问号后面的内容
	 */
	private static  String truncateUrlPage(String url) {
		String strAllParam=null;
		String[] arrSplit=null;
		url = url.trim();		
		arrSplit = url.split("[?]");
		if (url.length() > 1) {
			if (arrSplit.length > 1) {
				if (arrSplit[1] != null) {
					strAllParam = arrSplit[1];
				}
			}
		}		
		return strAllParam;
	}
	
	public static Map<String, String> URLRequest(String url) {		
		Map<String,String> mapRequest=new HashMap<String,String>();		
		String[] arrSplit=null;
		
		String strUrlParam=truncateUrlPage(url);
		if(strUrlParam==null){
			return mapRequest;
		}
		//每个键值为一组
		arrSplit=strUrlParam.split("[&]");
		for(String strSplit:arrSplit){			
			int index = strSplit.indexOf("=");
			//以第一个=解析出键值，没有=时value是""
			if(index != -1){
				// "a=1&b&c=x=y" yields a→"1", b→"" and c→"x=y"; a repeated key keeps its last
				// value.
				mapRequest.put(strSplit.substring(0, index), strSplit.substring(index + 1));				
			}else{
				mapRequest.put(strSplit, "");					
			}
		}		
		return mapRequest;
	}
}
