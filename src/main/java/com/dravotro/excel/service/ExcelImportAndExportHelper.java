/*
 * Builds column-to-property lookups from the static map named "ColumnNameAndPoPropertyNameMap" on
 * a class and on each of its superclasses. The class hierarchy is walked from the given class up
 * to Object, and each level's map is merged into a LinkedHashMap. Because superclasses are merged
 * later, a superclass entry replaces a subclass entry under the same key.
 */
package com.dravotro.excel.service;

import com.dravotro.reflect.ReflectUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 该类的功能是Excel数据导入和导出的辅助功能，
 * 目的是获取Po的静态容器中的属性的数据<列名, 属性名>和<列名, 属性类型>
 */
public class ExcelImportAndExportHelper 
{
	/** 
	 * 从Po的静态容器中获取Excel的列名和Po的属性名的映射Map
	 */
	public static Map<String, String> getColumnNameAndPoPropertyNameMap(Class poClass)
	{
		Map<String, String> ColumnNameAndPoPropertyNameMap = new LinkedHashMap<String, String>();
		
		while(poClass != null)
		{
			//获取<列名, 属性名>的键值对容器，并放入ColumnNameAndPoPropertyNameMap容器中
			Map<String, String> temp = (Map)ReflectUtil.getStaticObjectProperty(poClass, "ColumnNameAndPoPropertyNameMap");
			if(temp != null)
			{
				// putAll overwrites keys already taken. If a subclass maps "Name" -> "fullName"
				// and its superclass maps "Name" -> "name", the result is "name", and the entry
				// keeps its first position.
				ColumnNameAndPoPropertyNameMap.putAll(temp);
			}
			
			poClass = poClass.getSuperclass();
		}
		
		return ColumnNameAndPoPropertyNameMap;
	}
	
	/**
	 * 获取Excel的列名和Po的属性的类型的映射Map，如果两个Po之前有继承关系，就需要避免两个属性名和属性类型重名的属性
	 */
	public static Map<String, Class> getColumnNameAndTypeMap(Class poClass)
	{
		Map<String, Class> columnNameAndTypeMap = new LinkedHashMap<String, Class>();
		
		//循环获取Po的关联属性和父类的属性
		while(poClass != null)
		{
			Map<String, String> ColumnNameAndPoPropertyNameMap =  (Map)ReflectUtil.getStaticObjectProperty(poClass, "ColumnNameAndPoPropertyNameMap");
			
			if(ColumnNameAndPoPropertyNameMap != null)
			{
				Set<String> keys = ColumnNameAndPoPropertyNameMap.keySet();  
				for(String key : keys)
				{  
				   	String property = ColumnNameAndPoPropertyNameMap.get(key);
				   	
					// The type is resolved on the level that declares the mapping, not on the
					// original subclass.
					Class type = ReflectUtil.getTypByObjectAndProperty(poClass, property);
					
				   	columnNameAndTypeMap.put(key, type);
				}
			}
			
			//获取父类的Class对象，循环获取父类属性即是使用这种方式
			poClass = poClass.getSuperclass();
		}
		
		return columnNameAndTypeMap;
	}
	
	/**
	 * Same hierarchy walk, but keyed by property name. When two levels map different columns to
	 * one property, the superclass's type is kept.
	 */
	public static Map<String, Class> getPropertyNameAndTypeMap(Class poClass)
	{
		Map<String, Class> propertyNameAndTypeMap = new LinkedHashMap<String, Class>();
		
		//循环获取Po的关联属性和父类的属性
		while(poClass != null)
		{
			Map<String, String> ColumnNameAndPoPropertyNameMap =  (Map)ReflectUtil.getStaticObjectProperty(poClass, "ColumnNameAndPoPropertyNameMap");
			
			if(ColumnNameAndPoPropertyNameMap != null)
			{
				Set<String> keys = ColumnNameAndPoPropertyNameMap.keySet();  
				for(String key : keys)
				{  
				   	String property = ColumnNameAndPoPropertyNameMap.get(key);
				   	
					Class type = ReflectUtil.getTypByObjectAndProperty(poClass, property);
					
					propertyNameAndTypeMap.put(property, type);
				}
			}
			
			//获取父类的Class对象，循环获取父类属性即是使用这种方式
			poClass = poClass.getSuperclass();
		}
		
		return propertyNameAndTypeMap;
	}
}
