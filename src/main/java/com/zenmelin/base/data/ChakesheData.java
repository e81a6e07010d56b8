/*
 * Wraps one table of the shared SQLite database file "chakeshe", whose columns come from the
 * DatafieldBean: an integer _id key, then one varchar(100) column per listfield entry, in list
 * order. Writes copy only the listfield keys from the caller's map and store each value as its
 * toString text. Reads rebuild one HashMap per row, keyed by _id and the listfield names. Each
 * public operation opens the database, runs its statement or loop and closes the database before
 * returning.
 */
package com.zenmelin.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenmelin.base.util.ObjectUtils;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChakesheData extends SQLiteOpenHelper{
	private SQLiteDatabase db;
	private static int version=1;
	private static String name="chakeshe";
	private String field="";
	private DatafieldBean datafield;
	/**
	 * Scratch state set at the start of each call that uses it; map and listMaps are likewise
	 * replaced by each read, so a list returned earlier is not changed by later calls.
	 */
	private boolean flag=false;
	private Map<String,Object> map;
	private List<Map<String,Object>> listMaps;
	private Context context;
	public ChakesheData(Context context, DatafieldBean datafield) {
		
		// All instances pass the same name and version, so they open one file, and
		// SQLiteOpenHelper calls onCreate only when that file does not exist yet; tables of later
		// helpers need onSetup.
		super(context, name, null, version);
		this.datafield=datafield;
		this.context=context;
		Log.e("ChakesheData==>", datafield.table);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("onCreate==>", datafield.table);
		if(datafield.listfield!=null&&datafield.listfield.size()>0){
			// Example with listfield [name, age]: the loop yields "... AUTOINCREMENT, name
			// varchar(100) ,age varchar(100) ,", and the substring drops the last comma before ")"
			// is appended.
			field="create table  if not exists "+datafield.table+" (_id integer PRIMARY KEY AUTOINCREMENT, ";
			for(int i=0;i<datafield.listfield.size();i++){
				field+=datafield.listfield.get(i)+" varchar(100) ,";
			}
			field=field.substring(0, field.length()-1)+")";
			Log.e("table==>", field);
			db.execSQL(field);		
			
		}else{
			// With no fields nothing is created and only a toast is shown.
			ToastUtils.show(context, "创建表"+datafield.table+"失败，请查看是否存在字段！");
		}
	}
	
	/**
	 * 删除表所有数据
	 */
	public void OnDelete(){
		db=this.getWritableDatabase();
		// Removes rows only; the table stays, and with AUTOINCREMENT SQLite keeps counting _id on
		// from the highest value used before.
		db.execSQL("delete from "+datafield.table);
		db.close();
	}
	/**
	 * 创建表
	 */
	public void onSetup(){
		// Same statement as onCreate but run on demand; "if not exists" makes repeated calls do
		// nothing once the table exists.
		db=this.getWritableDatabase();
		if(datafield.listfield!=null&&datafield.listfield.size()>0){
			field="create table  if not exists "+datafield.table+"(_id integer PRIMARY KEY AUTOINCREMENT, ";
			for(int i=0;i<datafield.listfield.size();i++){
				field+=datafield.listfield.get(i)+" varchar(100) ,";
			}
			field=field.substring(0, field.length()-1)+")";
			Log.e("table==>", field);
			db.execSQL(field);		
			
		}else{
			ToastUtils.show(context, "创建表"+datafield.table+"失败，请查看是否存在字段！");
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * 添加单项
	 * @param map
	 */
	public void Add(Map<String,Object> map){
		db=this.getWritableDatabase();
		
		ContentValues values=new ContentValues();			
		for(int i=0;i<datafield.listfield.size();i++){
			// Keys absent from the map are skipped, as are values that ObjectUtils.isEquals
			// matches against null, so those columns stay NULL in the new row.
			if(map.containsKey(datafield.listfield.get(i))){
				if(!ObjectUtils.isEquals(map.get(datafield.listfield.get(i)), null)){
					values.put(datafield.listfield.get(i), map.get(datafield.listfield.get(i)).toString());
				}
			}
		}		
		db.insert(datafield.table, null, values);
		Log.e("add", "成功！");
		db.close();
	}
	/**
	 * 添加list多项
	 * @param listMaps
	 */
	public void AddAll(List<Map<String,Object>> listMaps){
		db=this.getWritableDatabase();
		for(int j=0;j<listMaps.size();j++){
			ContentValues values=new ContentValues();
			for(int i=0;i<datafield.listfield.size();i++){
				if(listMaps.get(j).containsKey(datafield.listfield.get(i))){
					if(!ObjectUtils.isEquals(listMaps.get(j).get(datafield.listfield.get(i)), null)){
						values.put(datafield.listfield.get(i), listMaps.get(j).get(datafield.listfield.get(i)).toString());
					}
				}				
			}		
			db.insert(datafield.table, null, values);
			Log.e("add", "成功！");
		}
		
		db.close();
	}
	
	/**
	 * 读取表所有数据
	 * @return
	 */
	public List<Map<String,Object>> ReadAll(){
		db=this.getReadableDatabase();
		listMaps=new ArrayList<Map<String,Object>>();
		Cursor cursor=db.rawQuery("select * from "+datafield.table, null);
		while(cursor.moveToNext()){
			map=new HashMap<String, Object>();
			// Column 0 is _id and column i+1 holds listfield entry i, matching the creation order;
			// for example row (3,"Li","20") becomes {_id=3, name=Li, age=20}, with values read
			// back as strings.
			map.put("_id", cursor.getInt(0));
			for(int i=0;i<datafield.listfield.size();i++){
				map.put(datafield.listfield.get(i),cursor.getString(i+1));				
			}
			listMaps.add(map);
		}
		cursor.close();
		db.close();
		return listMaps;
	}
	public List<Map<String,Object>> SearchAll(Map<String,Object> map,String field1,String field2,String field3,boolean order_by){
		flag=false;
		db=this.getReadableDatabase();
		listMaps=new ArrayList<Map<String,Object>>();
		// 条件值通过参数绑定传入
		List<String> args=new ArrayList<String>();
		field="select * from "+datafield.table;
		// Each non-empty field adds an equality test, with "where" for the first and "and" once
		// flag is set, and binds its map value through args in placeholder order. For example,
		// field1 "name" and field3 "age" give "where name=? and age=?". A missing key binds the
		// text "null".
		if(!StringUtils.isEmpty(field1)){
			field+=" where "+field1+"=?";
			args.add(String.valueOf(map.get(field1)));
			flag=true;
		}
		if(!StringUtils.isEmpty(field2)){
			if(flag){
				field+=" and "+field2+"=?";
			}else{
				field+=" where "+field2+"=?";
			}
			args.add(String.valueOf(map.get(field2)));
			flag=true;
		}
		if(!StringUtils.isEmpty(field3)){
			if(flag){
				field+=" and "+field3+"=?";
			}else{
				field+=" where "+field3+"=?";
			}
			args.add(String.valueOf(map.get(field3)));
		}
		// Descending _id puts the most recently inserted rows first.
		if(order_by){
                  field+=" order by _id desc";
		}
		Log.e("Field==>", field);
		Cursor cursor=db.rawQuery(field, args.toArray(new String[args.size()]));
		while(cursor.moveToNext()){
			map=new HashMap<String, Object>();
			map.put("_id", cursor.getInt(0));
			for(int i=0;i<datafield.listfield.size();i++){
				map.put(datafield.listfield.get(i),cursor.getString(i+1));				
			}
			listMaps.add(map);
		}
		cursor.close();
		db.close();
		return listMaps;
	}
/**
 * 根据条件删除
 * @param map
 * @param termfield
 * @return
 */
	public boolean Delete(Map<String,Object> map,String  termfield){
		flag=false;
		db=this.getWritableDatabase();
		// True only when exactly one row was removed, so zero or several matches both return
		// false; map must hold termfield, or toString throws NullPointerException.
		flag=db.delete(datafield.table, termfield+"=?", new String[]{map.get(termfield).toString()})==1;
		db.close();
		return flag;
	}

	/**
	 * 根据条件组合删除
	 * @param map
	 * @param termfield
	 * @return
	 */
	public boolean Delete(Map<String,Object> map,String  termfield,String sign){
		flag=false;
		db=this.getWritableDatabase();
		// sign goes between the column and the placeholder, so ">" on age gives "age>?".
		flag=db.delete(datafield.table, termfield+sign+"?", new String[]{map.get(termfield).toString()})==1;
		db.close();
		return flag;
	}
       
	/**
	 * 根据条件多项删除
	 * @param map
	 * @param termmaps
	 * @return
	 */

	public boolean Delete(Map<String,Object> map,List<Map<String,Object>> termmaps){
		flag=false;
		db=this.getWritableDatabase();
		String term="";
		String[] terms=new String[termmaps.size()];

		for(int i=0;i<termmaps.size();i++){
			// Nothing else is added between entries, so each sign must carry its own placeholder
			// and any joining keyword: signs "=? and" and "=?" on fields a and b give "a=? and b=?
			// ". Values bind from map in list order.
			term+=termmaps.get(i).get("field").toString()+termmaps.get(i).get("sign").toString()+" ";
			terms[i]=map.get(termmaps.get(i).get("field").toString()).toString();
		}
		Log.e("term==>", term);
		flag=db.delete(datafield.table, term, terms)==1;
		db.close();
		return flag;
	}

	public boolean Update(Map<String,Object> map,String  termfield){
		db=this.getWritableDatabase();
		ContentValues values=new ContentValues();			
		for(int i=0;i<datafield.listfield.size();i++){
			if(map.containsKey(datafield.listfield.get(i))){
				if(!ObjectUtils.isEquals(map.get(datafield.listfield.get(i)), null)){
					values.put(datafield.listfield.get(i), map.get(datafield.listfield.get(i)).toString());
				}
			}				
		}
		// The where value comes from the same map, so a termfield that is also a listfield column
		// is rewritten with its current value; returns true when at least one row changed.
		flag=db.update(datafield.table, values, termfield+"=?", new String[]{map.get(termfield).toString()})>0;
		db.close();
		return flag;
	}
	public void onUpdate(){
		
	}
	


}
