/*
 * Collects request parameters in a map and turns them into a URL-encoded query string or a
 * form-encoded request body for Apache HttpClient. put drops pairs whose key or value is null.
 * Because a HashMap holds them, a repeated key keeps its last value and output order need not
 * match insertion order.
 */
package com.zenmelin.base.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 *   请求参数设置
 */
@SuppressWarnings("deprecation")
public class HttpRequestParams {

	private Map<String, String> httpMaps=new HashMap<String, String>();

	/**
	 * Empty strings are kept; only null keys or values are rejected.
	 */
	public void put(String key,String value){
		if (IsNotNull(key)&&IsNotNull(value)) {
			httpMaps.put(key, value);
		}
		
	}
	
	
	/**
	 * 判断是否不为null
	 * @param content
	 * @return
	 */
	private boolean IsNotNull(String content){
		if (content!=null) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取map中的键值对
	 * @return
	 */
	private List<BasicNameValuePair> getParamsList() {  
		  
        // Built fresh on every call, so changes made by put are reflected in the next encoding.
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();  
        for (Map.Entry<String, String> entry : httpMaps.entrySet()) {  
        	// 只记录参数名,参数值可能含账号或令牌,不写入日志
        	Log.e("参数==>", entry.getKey());
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));  
        }  
  
        return lparams;  
    }  
	
	protected String getParamString(String encoding) {  
        // Example: {a=1, b=x y} gives "a=1&b=x+y", with pairs in map iteration order.
        return URLEncodedUtils.format(getParamsList(), encoding);  
    }  
	
	
	/**
     * 将参数对转成HttpEntity对象  
     * @return HttpEntity
     */  
    public HttpEntity getEntity(String encoding) {  
  
        HttpEntity entity = null;  
  
        try {  
            // On an unsupported encoding the trace is printed and null is returned instead of an
            // entity.
            entity = new UrlEncodedFormEntity(getParamsList(), encoding);  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
        }  
  
        return entity;  
    } 
}
