package com.zenmelin.base.data;

import java.util.List;

/**
 * 表结构: 表名与字段名
 */
public class DatafieldBean {
	public String table;	// 表名
	public List<String> listfield;	// 字段名
}
