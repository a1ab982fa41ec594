/*
 * Builds an HSSF workbook holding one sheet filled from persistent objects, and can write it to an
 * output stream. A column-title-to-property-name map from ExcelImportAndExportHelper drives the
 * whole sheet: its keys become the header row, its values name the getters read on each object,
 * and iteration order of that one map fixes the column index in every array built here.
 * getWorkbook first passes the new workbook to the static ExcelHelper and ExcelCellStyle setup
 * calls, then printSheet writes the header at row 0, one row per object from row 1, and finally
 * restyles the last data row as a footer.
 */
package com.dravotro.excel.service;

import com.dravotro.reflect.ReflectUtil;
import com.dravotro.tools.excel.ExcelCellStyle;
import com.dravotro.tools.excel.ExcelHelper;
import com.dravotro.tools.hibernate.ObjectDao;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 通用的从Po生成excel文件的类。
 * 以poClass静态属性"ExportSheetName"作为sheet名，
 * 列名与属性名的对应关系中以列名作为表头，属性名用于通过get方法取得各对象的值，
 * 对poList循环生成各行。
 */
public class CommonExportManager {

	/**
	 * Must be injected through setObjectDao before any workbook is built, because getPoList calls
	 * it directly.
	 */
	private ObjectDao objectDao;
	
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	/**
	 * 创建整个workbook
	 * @param poClass 提供新对象以作模版的类名
	 * @return
	 */
	public HSSFWorkbook getWorkbook(Class poClass){
		HSSFWorkbook workbook = new HSSFWorkbook();
		iniWorkbook(workbook);
		// " where (0=0)" is a condition every row satisfies, so this overload applies no filter.
		printSheet(workbook,poClass," where (0=0)");
		return workbook;
		
	}
	/**
	 * 创建整个workbook
	 * @param poClass 提供新对象以作模版的类名
	 * @param whereClause 查询条件
	 * @return HSSFWorkbook
	 */
	public HSSFWorkbook getWorkbook(Class poClass,String whereClause){
		
		HSSFWorkbook workbook = new HSSFWorkbook();
		// Initialisation has to come first: the style getters used while printing read static
		// ExcelCellStyle fields that iniAllStyles is called to prepare.
		iniWorkbook(workbook);
		printSheet(workbook,poClass,whereClause);
		return workbook;
	}
	/**
	 * 完成workbook的初始化工作
	 * @param workbook
	 */
	public void iniWorkbook(HSSFWorkbook workbook){
		ExcelHelper.setWorkbook(workbook);
		ExcelCellStyle.iniAllStyles();
		
	}
	/**
	 * 完成sheet生成的所有工作
	 * @param workbook
	 * @param poClass 
	 */
	private void printSheet(HSSFWorkbook workbook,Class poClass,String sql){
		
		//得到列名与属性名的对应关系
		Map<String,String> columnNameAndPoPropertyNameMap = ExcelImportAndExportHelper.getColumnNameAndPoPropertyNameMap(poClass);
		// The header step creates the sheet itself and takes row 0, which is why printContent
		// starts numbering at 1.
		HSSFSheet sheet = printAndgetSheetHead(workbook,poClass,columnNameAndPoPropertyNameMap);
		printContent(sheet,poClass,columnNameAndPoPropertyNameMap,sql);
	}
	/**
	 * 完成sheet内容的所有工作，每个对象一行，最后一行使用统计行的样式
	 * 
	 * @param sheet
	 * @param poClass
	 * @param columnNameAndPoPropertyNameMap 以列名作为key，属性名作为value
	 */
	private void printContent(HSSFSheet sheet,Class poClass,Map<String,String> columnNameAndPoPropertyNameMap,String sql){
		// Column indices, types and both style arrays are all sized from the same map, so index i
		// refers to the same column in each.
		int colArray[] = getColArray(columnNameAndPoPropertyNameMap);
		//create Map<propertyName, Clazz>
		Map<String,Class> propertyNameAndTypeMap = ExcelImportAndExportHelper.getPropertyNameAndTypeMap(poClass);
		// Every property named in the column map needs an entry in this type map, otherwise
		// getTypes calls getSimpleName on null and throws.
		String types[] =getTypes(columnNameAndPoPropertyNameMap,propertyNameAndTypeMap);
		HSSFCellStyle[] contentCellStyleArray = getContentCellStyle(columnNameAndPoPropertyNameMap);
		HSSFCellStyle[] footCellStyleArray = getFootCellStyle(columnNameAndPoPropertyNameMap);
		List objlist = getPoList(poClass,sql);
		// Row 0 holds the header, so data starts at row 1; for example three objects fill rows 1,
		// 2 and 3.
		int rowNumber=1;
		HSSFRow row =null;
		// With a null or empty list only the header row is written and no footer styling happens.
		if(objlist!=null&&objlist.size()>0){
			for(Object obj:objlist){
				String colValueArray[] = getColValueArray(obj,columnNameAndPoPropertyNameMap);
				row = ExcelHelper.createRow(sheet,rowNumber,colArray,colValueArray,contentCellStyleArray,types);
				rowNumber++;
			}
			// No separate summary row is added: row still points at the last data row, whose cells
			// get the footer styles; with a single object that one row becomes the footer.
			ExcelHelper.setCellStyle(row,colArray,footCellStyleArray);
		}
		
	}
	/**
	 * 得到所有属性的类型名。
	 * @param columnNameAndPoPropertyNameMap
	 * @param propertyNameAndTypeMap
	 * @return
	 */
	private String[] getTypes(Map<String,String> columnNameAndPoPropertyNameMap,Map<String,Class> propertyNameAndTypeMap){
		int length = columnNameAndPoPropertyNameMap.size();
		String[] type = new String[length];
		Iterator it = columnNameAndPoPropertyNameMap.entrySet().iterator();
		int colNumber = 0;
		while(it.hasNext()){
			Map.Entry en = (Map.Entry)it.next();
			String propertyName = (String)en.getValue();
			Class c = propertyNameAndTypeMap.get(propertyName);
			// Only the simple name is kept, for example "Integer" rather than "java.lang.Integer",
			// and createRow receives one such name per column.
			type[colNumber] = c.getSimpleName();
	        colNumber++;
		}
		return type;
	}
	/**
	 * 得到列格式显示模式数组（统计行的）
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private HSSFCellStyle[] getFootCellStyle(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		HSSFCellStyle[] contentCellStyleArray = new HSSFCellStyle[length];
		// Every column but the last gets one style and the last gets a right-edge variant; at
		// least one column is required, since with an empty map length-1 is -1 and the final
		// assignment throws.
		for(int i=0;i<length-1;i++){
			contentCellStyleArray[i] =ExcelCellStyle.bottomMedium_CommomFont_AlignCenter;
		}
		contentCellStyleArray[length-1] = ExcelCellStyle.bottomAndRightMedium_BigFont_AlignLeft;
		return contentCellStyleArray;
	}
	/**
	 * 得到一个对象各列的值数组
	 * @param obj
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private String[] getColValueArray(Object obj,Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		String[] colValueArray = new String[length];
		Iterator it = columnNameAndPoPropertyNameMap.entrySet().iterator();
		int colNumber = 0;
		while(it.hasNext()){
			Map.Entry en = (Map.Entry)it.next();
			String propertyName = (String)en.getValue();
			// ReflectUtil returns the value already as a String, so every cell value is text here;
			// per-column type information travels separately in the types array.
			String value = ReflectUtil.getValueByGetMethod(obj,propertyName);
			colValueArray[colNumber] = value;
	        colNumber++;
		}
		return colValueArray;
	}
	/**
	 * 得到列内容显示格式数组(详情行的)
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private HSSFCellStyle[] getContentCellStyle(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		HSSFCellStyle[] contentCellStyleArray = new HSSFCellStyle[length];
		// Same shape as the footer styles: a shared style for all but the last column, and the
		// right-medium variant for the last.
		for(int i=0;i<length-1;i++){
			contentCellStyleArray[i] =ExcelCellStyle.allThin_CommomFont_AlignCenter;
		}
		contentCellStyleArray[length-1] = ExcelCellStyle.rightMedium_CommomFont_AlignCenter;
		return contentCellStyleArray;
	}
	/**
	 * 得到Po对象的list
	 * @param poClass
	 * @return
	 */
	private List getPoList(Class poClass,String sql){
		// Passes the simple class name, not the fully qualified one, together with the where
		// clause exactly as the caller gave it.
		List list = objectDao.findBySql(poClass.getSimpleName(),sql);
		return list;
	}
	/**
	 * 创建sheet并写入表头行
	 */
	private HSSFSheet printAndgetSheetHead(HSSFWorkbook workbook,Class poClass,Map<String,String> columnNameAndPoPropertyNameMap){
		//得到当前poClass所对应的sheet表的名字
		String sheetName = getSheetName(poClass);
		HSSFSheet sheet = workbook.createSheet(sheetName);
		//得到所有列序的数组 0，1，2，3....
		int[] colArray = getColArray(columnNameAndPoPropertyNameMap);
		//得到各列的宽度数组
		int[] widthArray = getWidthArray(columnNameAndPoPropertyNameMap);
		//设置每列的宽度
		ExcelHelper.setSheetWidth(sheet, colArray, widthArray);
		//得到第一行各列的值的数组
		String[] colValueArray = getColValueArray(columnNameAndPoPropertyNameMap);
		//得到第一行各列的样式数组
		HSSFCellStyle[] headCellStyleArray = getHeadCellStyle(columnNameAndPoPropertyNameMap);
		HSSFRow row = ExcelHelper.createRow(sheet,0,colArray,colValueArray,headCellStyleArray);
		// setHeightInPoints takes points, so the header row is 40 pt tall whatever its content.
		row.setHeightInPoints(40.0F);
		return sheet;
	}
	/**
	 * 得到默认显示的sheetName
	 * @param poClass
	 * @return sheetName
	 */
	private String getSheetName(Class poClass){
		String sheetName = "";
		// Reads a static property named ExportSheetName from poClass through ReflectUtil and casts
		// it, so that property must hold a String or the cast throws.
		sheetName = (String)ReflectUtil.getStaticObjectProperty(poClass,"ExportSheetName");
		return sheetName;
	}
	
	/**
	 * 得到所有的列序数组[0,1,2,3]
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private int[] getColArray(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		int[] colArray = new int[length];
		// Indices simply follow map iteration order; a three-entry map gives [0, 1, 2].
		for(int i=0;i<length;i++){
			colArray[i] = i;
		}
		return colArray;
	}
	/**
	 * 得到各个列的显示宽度数组，均为20。
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private int[] getWidthArray(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		int[] widthArray = new int[length];
		for(int i=0;i<length;i++){
			// Every column gets the same width of 20, in whatever unit ExcelHelper.setSheetWidth
			// applies.
			widthArray[i] = 20;
		}
		return widthArray;
	}
	/**
	 * 得到第一行各列的值数组，即各列名[title1,title2,title3,...]
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private String[] getColValueArray(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		String[] colValueArray = new String[length];
		Iterator it = columnNameAndPoPropertyNameMap.entrySet().iterator();
		int colNumber = 0;
		while(it.hasNext()){
			Map.Entry en = (Map.Entry)it.next();
			// Takes the key (the column title) where the object-row overload takes the value; both
			// walk the same map, so titles and data stay aligned.
			String value = (String)en.getKey();
			colValueArray[colNumber] = value;
	        colNumber++;
		}
		return colValueArray;
	}
	/**
	 * 得到列格式显示模式数组（首行的）
	 * @param columnNameAndPoPropertyNameMap
	 * @return
	 */
	private HSSFCellStyle[] getHeadCellStyle(Map<String,String> columnNameAndPoPropertyNameMap){
		int length = columnNameAndPoPropertyNameMap.size();
		HSSFCellStyle[] headCellStyleArray = new HSSFCellStyle[length];
		for(int i=0;i<length-1;i++){
			headCellStyleArray[i] =ExcelCellStyle.topMedium_BigFont_AlignCenter;
		}
		headCellStyleArray[length-1] = ExcelCellStyle.topAndRightMedium_BigFont_AlignCenter;
		return headCellStyleArray;
	}
	
	/**
	 * 打印出excel到指定的输出流
	 * @param ops
	 * @param poClass
	 * @param whereClause
	 */
	public void export(OutputStream ops,Class poClass,String whereClause){
		// The whole workbook is built in memory before any byte reaches ops.
		HSSFWorkbook workbook = getWorkbook(poClass,whereClause);
		try {
			// The stream is not closed here, so the caller still owns it and must close it.
			workbook.write(ops);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
