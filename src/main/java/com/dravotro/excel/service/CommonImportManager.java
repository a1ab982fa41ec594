/*
 * Reads HSSF (.xls) workbooks, from upload streams or files, and turns each non-blank data row
 * into a new instance of a given class by reflection. It can do this directly, or only after
 * checking each cell against the type of its target property. For every sheet, the header row at
 * getHeadIndex() is read, and each header text is looked up in the column-name maps from
 * ExcelImportAndExportHelper. This yields maps keyed by column index as a string, such as "2" ->
 * "name". Rows from getFirstRowIndex() to the sheet's last row are then walked. The parsing path
 * appends objects to the caller's list, while the validation path collects both error messages and
 * accepted objects in one ValidateInfo.
 */
package com.dravotro.excel.service;

import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.excel.model.ValidateInfo;
import com.dravotro.reflect.ReflectUtil;
import com.dravotro.tools.excel.ParerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 把文件上传的Excel文件直接解析为一一映射为了一个Po对象的列表对象
 */
public class CommonImportManager 
{		
	/**
	 * Source of the uploaded streams for the request-based entry points; it must be injected
	 * through the setter before those are called, or they throw NullPointerException.
	 */
	private AttachFileManager attachFileManager;
	
	public void setAttachFileManager(AttachFileManager attachFileManager) 
	{
		this.attachFileManager = attachFileManager;
	}
	
	/**
	 * 根据输入流，把Excel文件解析为Po对象，并把解析出的Po对象加入到poList列表中
	 * 	
	 * @param inputStream
	 * @param ColumnNameAndPoPropertyNameMap
	 * @param poList 解析出的Po列表
	 * @param poClass Po的Class对象
	 */
	public void parserExcelAndAddToListFromInputStream(InputStream inputStream, Map<String, String> ColumnNameAndPoPropertyNameMap, List poList, Class poClass)
	{ 
		try 
		{
			// Every sheet of every stream appends to the same poList, so objects arrive in stream,
			// sheet and row order. On IOException, for example when the stream is not an .xls
			// file, nothing from this stream is added, and the caller is not told.
			POIFSFileSystem fs = new POIFSFileSystem(inputStream);			
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			
			int sheetCounts = wb.getNumberOfSheets();
			HSSFSheet sheet = null;
			
			for (int i = 0; i < sheetCounts; i++) 
			{
				sheet = wb.getSheetAt(i);
				// The index map is rebuilt for each sheet, so each sheet's own header decides
				// which column feeds which property. If a sheet has no header row, the map is
				// empty, and each non-blank row still yields an object with no property set.
				Map<String, String> indexAndPoPropertyNameMap = getIndexAndPoPropertyNameMap(sheet, ColumnNameAndPoPropertyNameMap);
				addPoToListFromSheet(sheet, indexAndPoPropertyNameMap, poList, poClass);				
			}			
		} 
		catch (IOException e1) 
		{			
			e1.printStackTrace();
		}
	}	
	
	/**
	 * 从Sheet对象中解析Excel的数据，把解析得到的Po对象加入到poList列表中
	 * 
	 * @param sheet
	 * @param indexAndPoPropertyNameMap
	 * @param poList
	 * @param poClass 转换后的Po的Class对象
	 */
	public void addPoToListFromSheet(HSSFSheet sheet, Map<String, String> indexAndPoPropertyNameMap, List poList, Class poClass)
	{
		// Row 0 is the header, so data starts at index 1. The loop is inclusive because
		// getLastRowNum() is the last index, not a count.
		int firstRowNumber = getFirstRowIndex();
		
		int lastRowNumber = sheet.getLastRowNum();
		
		for(int i = firstRowNumber; i <= lastRowNumber; i++)
		{
			// getRow returns null for rows that were never written, which is why the null check
			// comes before the blank-row test.
			HSSFRow currentRow = sheet.getRow(i);
			
			//过滤为空的空行
			if(currentRow != null && !ParerUtils.isBlankRow(currentRow))
			{
				addPoToListFromRow(currentRow, indexAndPoPropertyNameMap, poList, poClass);
			}
		}
	}
	
	/**
	 * 根据Excel表格的一行的数据，把解析得到的Po对象加入到poList列表中
	 * 
	 * @param currentRow 当前行对象
	 * @param indexAndPoPropertyNameMap
	 * @param poList
	 * @param poClass 转换后的Po的Class对象
	 */
	private void addPoToListFromRow(HSSFRow currentRow, Map<String, String> indexAndPoPropertyNameMap, List poList, Class poClass)
	{
		short lastColNumber = currentRow.getLastCellNum();		
		
		Object po = null;		
		
		try 
		{
			// The class needs an accessible no-arg constructor. If instantiation fails, this row
			// is dropped and the list is unchanged.
			po = poClass.newInstance();
		} 
		catch (InstantiationException e) 
		{			
			e.printStackTrace();
			return;
		} 
		catch (IllegalAccessException e) 
		{			
			e.printStackTrace();
			return;
		}
		
		for(short i = 0; i < lastColNumber; i++)
		{
			// Keys are the column index as a string, so column 2 looks up "2"; columns without a
			// mapped header are skipped.
			String currentPropertyName = indexAndPoPropertyNameMap.get(i+"");
			
			if(StringUtils.isNotBlank(currentPropertyName))
			{								
				String value = ParerUtils.getCellValueByColNum(currentRow, i);				
				//把字符串的Excel的每一个单元的值根据Po的属性名和属性值注入到Po对象中，以下的方法非常重要
				ReflectUtil.setValueBySetMethod(po, currentPropertyName, value);
			}
		}
		
		poList.add(po);
	}
	
	/**
	 * 对上传的Excel文档进行数据有效性校验，并返回校验后的ValidateInfo对象
	 * 
	 * @param request
	 * @param poClass
	 */
	public ValidateInfo validateExcelAndReturnInfo(HttpServletRequest request, Class poClass)
	{
		ValidateInfo vi = new ValidateInfo();
		
		if(poClass == null)
		{
			return vi;
		}
		
		Map<String, String> ColumnNameAndPoPropertyNameMap = ExcelImportAndExportHelper.getColumnNameAndPoPropertyNameMap(poClass);	
		
		Map<String, Class> columnNameAndTypeMap = ExcelImportAndExportHelper.getColumnNameAndTypeMap(poClass);	
		
			
		// Each uploaded stream is checked in turn against the same maps and the same ValidateInfo,
		// so errors and accepted objects from all files pile up together.
		List<InputStream> inputStreams = attachFileManager.getInputStreamFromAttachFile(request);			
		
		if(inputStreams != null && poClass != null)
		{
			for(InputStream inputStream : inputStreams)
			{
				validateExcelAndAddToListFromInputStream(inputStream, ColumnNameAndPoPropertyNameMap, columnNameAndTypeMap, vi, poClass);
			}			
		}

		return vi;
	}
	
	public ValidateInfo validateExcelAndReturnInfo(File[] files, Class poClass)
	{
		ValidateInfo vi = new ValidateInfo();
		
		if(poClass == null)
		{
			return vi;
		}
		
		Map<String, String> ColumnNameAndPoPropertyNameMap = ExcelImportAndExportHelper.getColumnNameAndPoPropertyNameMap(poClass);	
		
		Map<String, Class> columnNameAndTypeMap = ExcelImportAndExportHelper.getColumnNameAndTypeMap(poClass);	
		
			
	    			
		if(files != null && poClass != null)
		{
			
			for(File f : files)
			{
			  // A file that cannot be opened is skipped, and no error is recorded for it in vi.
			  InputStream is = null;
			  try {
				is = new FileInputStream(f);
			  } catch (FileNotFoundException e) {
				e.printStackTrace();
				continue;
			  }
			  validateExcelAndAddToListFromInputStream(is, ColumnNameAndPoPropertyNameMap, columnNameAndTypeMap, vi, poClass);		
			}
						
		}

		return vi;
	}
	
	/**
	 * 根据输入流，对Excel文件进行有效性校验，并显示输出校验结果
	 * 	
	 * @param inputStream
	 * @param ColumnNameAndPoPropertyNameMap
	 * @param columnNameAndTypeMap
	 * @param vi 校验结果
	 * @param poClass Po的Class对象
	 */
	private void validateExcelAndAddToListFromInputStream(InputStream inputStream, Map<String, String> ColumnNameAndPoPropertyNameMap, Map<String, Class> columnNameAndTypeMap, ValidateInfo vi, Class poClass)
	{ 
		try 
		{
			POIFSFileSystem fs = new POIFSFileSystem(inputStream);			
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			
			int sheetCounts = wb.getNumberOfSheets();
			HSSFSheet sheet = null;
			
			for (int i = 0; i < sheetCounts; i++) 
			{
				sheet = wb.getSheetAt(i);
				
				// Sheets whose header row is blank are skipped entirely on this path, unlike the
				// plain parsing path.
				HSSFRow headRow = sheet.getRow(getHeadIndex());
				
				if(ParerUtils.isBlankRow(headRow))
				{
					continue;
				}
				
				Map<String, String> indexAndPoPropertyNameMap = getIndexAndPoPropertyNameMap(sheet, ColumnNameAndPoPropertyNameMap);
				
				Map<String, Class> indexAndPoPropertyTypeMap = getIndexAndPoPropertyTypeMap(sheet, columnNameAndTypeMap);
								
				validateExcelAndAddToListFromSheet(sheet, indexAndPoPropertyNameMap, indexAndPoPropertyTypeMap, vi, poClass);						
			}			
		} 
		catch (IOException e1) 
		{			
			e1.printStackTrace();
			// Unlike the parsing path, an unreadable workbook is reported to the user through vi.
			vi.getErrors().add("严重：上传的文件不是有效的Excel文件！");
		}
	}	
	
	/**
	 * 以sheet为单位，循环sheet的各行对Excel的数据有效性进行校验
	 * 
	 * @param sheet
	 * @param indexAndPoPropertyNameMap
	 * @param vi
	 * @param poClass 转换后的Po的Class对象
	 */
	private void validateExcelAndAddToListFromSheet(HSSFSheet sheet, Map<String, String> indexAndPoPropertyNameMap, Map<String, Class> indexAndPoPropertyTypeMap, ValidateInfo vi, Class poClass)
	{
		int firstRowNumber = getFirstRowIndex();
		
		int lastRowNumber = sheet.getLastRowNum();
		
		for(int i = firstRowNumber; i <= lastRowNumber; i++)
		{
			HSSFRow row = sheet.getRow(i);
			
			//过滤为空的空行
			if(row != null && !ParerUtils.isBlankRow(row))
			{
				validateExcelAndAddToListFromRow(row, indexAndPoPropertyNameMap, indexAndPoPropertyTypeMap, vi, poClass);
			}
		}
	}
	
	/**
	 * 对Excel的一行的数据进行数据有效性入库前的校验
	 * 
	 * @param row
	 * @param indexAndPoPropertyNameMap
	 * @param indexAndPoPropertyTypeMap
	 * @param vi
	 * @param poClass
	 */
	private void validateExcelAndAddToListFromRow(HSSFRow row, Map<String, String> indexAndPoPropertyNameMap, Map<String, Class> indexAndPoPropertyTypeMap, ValidateInfo vi, Class poClass)
	{
		short lastColNumber = row.getLastCellNum();		
		
		Object po = null;
		
		// Type checks run over the whole row before any object is built, so a row with one bad
		// cell contributes no object at all, only its error message.
		boolean isRowCanInsert = validateExcelByRow(row, indexAndPoPropertyTypeMap, vi); 
		
		if(!isRowCanInsert)
		{
			return;
		}
		
		try 
		{
			po = poClass.newInstance();
		} 
		catch (InstantiationException e) 
		{			
			e.printStackTrace();
			return;
		} 
		catch (IllegalAccessException e) 
		{			
			e.printStackTrace();
			return;
		}
		
		for(short i = 0; i < lastColNumber; i++)
		{
			String currentPropertyName = indexAndPoPropertyNameMap.get(i+"");
			
			// The type decides how the cell text is read and how it is converted in the setter, so
			// numbers are parsed into the property's own type.
			Class type = indexAndPoPropertyTypeMap.get(i+"");
			
			if(StringUtils.isNotBlank(currentPropertyName))
			{								
	    	  	String value = ParerUtils.getCellValueByColNum(row, i, type.getName());				
				ReflectUtil.setValueBySetMethod(po, currentPropertyName, value, type);
			}
		}
		
		vi.getPoList().add(po);
	}
	
	/**
	 * 以行为单位，循环行的各个单元格对Excel的数据有效性进行校验
	 * 
	 * @param row 当前行对象
	 * @param indexAndPoPropertyTypeMap
	 * @param vi
	 */
	private boolean validateExcelByRow(HSSFRow row, Map<String, Class> indexAndPoPropertyTypeMap, ValidateInfo vi)
	{
		int lastColNumber = row.getLastCellNum();
		
		// getRowNum() is zero-based, while messages use the row number shown in Excel. Index 4 is
		// reported as row 5, and column index 0 as column 1.
		int rowNumber = row.getRowNum() + 1;
		
		for(int i = 0; i < lastColNumber; i++)
		{			
			HSSFCell cell = row.getCell(i);
			
			Class typeClass = indexAndPoPropertyTypeMap.get(i+"");
			
			//没有对应Po属性的列不做校验
			if(typeClass == null)
			{
				// Only columns whose header matched a typed property are checked; the rest of the
				// row is ignored.
				continue;
			}
			
			String type = typeClass.getName();
			
			boolean isCellCanInsert = validateExcelByCell(cell, type, vi, rowNumber, i+1);
			
			if(!isCellCanInsert)
			{
				// Stops at the first bad cell, so each row adds at most one error message.
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 对Excel每一个单元格的内容和数据类型匹配性进行校验，如果发现异常，则记录异常信息到异常信息列表，表示具体是哪一行、哪一列
	 * 
	 * @param cell 当前单元格对象
	 * @param type 
	 * 		
	 * @param vi		
	 * @param rowNumber 当前单元格所在的第几行，用来抛出异常时显示给用户看的
	 * @param cellNumber 当前单元格所在的第几列，用来抛出异常时显示给用户看的
	 * 	
	 * @return 当前单元格的数据类型与Excel单元格的值是否匹配
	 */
	private boolean validateExcelByCell(HSSFCell cell, String type, ValidateInfo vi, int rowNumber, int cellNumber)
	{
		String error = "";		

		//空单元格不做类型校验
		if(cell == null)
		{
			// A missing cell passes, so empty values never block a row.
			return true;
		}

		// Integral types accept numeric, boolean and blank cells. Only text cells, and formulas
		// whose cached result is not numeric, are rejected.
		if(byte.class.getName().equals(type) || Byte.class.getName().equals(type) || 
		   short.class.getName().equals(type) || Short.class.getName().equals(type) || 
		   int.class.getName().equals(type) || Integer.class.getName().equals(type) || 
		   long.class.getName().equals(type) || Long.class.getName().equals(type))
		{
			if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
			{
				error = "严重：第" + rowNumber + "行" + cellNumber + "列必须为数值！";
			}
			else if(cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
			{
				double cellValue = getNumericCellValueOrNaN(cell);
				if(Double.isNaN(cellValue))
				{
					error = "严重：第" + rowNumber + "行" + cellNumber + "列公式结果必须为数值！";
				}
			}
		}
		else if(char.class.getName().equals(type))
		{
			
		}
		else if(float.class.getName().equals(type) || Float.class.getName().equals(type) || 
		   double.class.getName().equals(type) || Double.class.getName().equals(type))
		{
			if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING)
			{
				error = "严重：第" + rowNumber + "行" + cellNumber + "列必须为数值！";
			}
			else if(cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
			{
				double cellValue = getNumericCellValueOrNaN(cell);
				if(Double.isNaN(cellValue))
				{
					error = "严重：第" + rowNumber + "行" + cellNumber + "列公式结果必须为数值！";
				}
			}
		}
		else if(boolean.class.getName().equals(type) )
		{
		}
		else if(Boolean.class.getName().equals(type) )
		{
		}
		
		if(StringUtils.isNotBlank(error))
		{
			List<String> errorList = vi.getErrors();
			
			if(errorList == null)
			{
				errorList = new ArrayList<String>();
			}
			
			errorList.add(error);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * A formula whose cached result is text has no numeric value; it gives NaN.
	 */
	private double getNumericCellValueOrNaN(HSSFCell cell)
	{
		try
		{
			// For a formula cell, this reads the cached result; HSSF throws IllegalStateException
			// when that result is a string.
			return cell.getNumericCellValue();
		}
		catch (IllegalStateException e)
		{
			return Double.NaN;
		}
	}
	
	/**
	 * 把上传的Excel文件解析为对应的Po对象列表，然后返回该列表
	 * 
	 * @param request
	 * @param poClass 转换后的Po的Class对象
	 */
	public List getPoListFromRequest(HttpServletRequest request, Class poClass)
	{
		List poList = new ArrayList();
		
		if(poClass == null)
		{
			return poList;
		}
		
		Map<String, String> ColumnNameAndPoPropertyNameMap = ExcelImportAndExportHelper.getColumnNameAndPoPropertyNameMap(poClass);
			
		List<InputStream> inputStreams = attachFileManager.getInputStreamFromAttachFile(request);
		
		if(inputStreams != null && poClass != null)
		{
			for(InputStream inputStream : inputStreams)
			{
				parserExcelAndAddToListFromInputStream(inputStream, ColumnNameAndPoPropertyNameMap, poList, poClass);
			}
		}
		
		return poList;
	}
	
	/**
	 * 把上传的Excel文件解析为对应的Po对象列表，然后返回该列表
	 * 
	 * @param request
	 * @param className Po的Class的类名
	 */
	public List getPoListFromRequestByClassName(HttpServletRequest request, String className)
	{
		List poList = new ArrayList();
		
		Class poClass = null;
		
		try 
		{
			// If the name cannot be resolved, the trace is printed and an empty list is returned
			// below.
			poClass = Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{			
			e.printStackTrace();
		}
		
		if(poClass == null)
		{
			return poList;
		}
		
		Map<String, String> ColumnNameAndPoPropertyNameMap = ExcelImportAndExportHelper.getColumnNameAndPoPropertyNameMap(poClass);
			
		List<InputStream> inputStreams = attachFileManager.getInputStreamFromAttachFile(request);
		
		if(inputStreams != null && poClass != null)
		{
			for(InputStream inputStream : inputStreams)
			{
				parserExcelAndAddToListFromInputStream(inputStream, ColumnNameAndPoPropertyNameMap, poList, poClass);
			}
		}
		
		return poList;
	}
	
	
	
	/**
	 * 获取Excel第一行的Index索引，默认为1，表示Excel第二行，即表示Excel表格的数据从第二行开始
	 * @return
	 */
	public int getFirstRowIndex()
	{
		// Public and non-final, so a subclass can override it to move the data start. It must stay
		// past getHeadIndex(), or the header row would be parsed as data.
		return 1;
	}
	
	/**
	 * 获取Excel表头标题信息的行的Index索引，默认为0，表示Excel第一行，为Excel的第几行
	 * @return
	 */
	public int getHeadIndex()
	{
		// The same row index is used for both the name and the type maps, so the two stay aligned
		// column by column.
		return 0;
	}
	
	/**
	 * 获取Excel的列的Index索引，到对应的Po的属性名称的Map的映射集合
	 * 
	 * @param sheet
	 * @param ColumnNameAndPoPropertyNameMap
	 * @return
	 */
	public Map<String, String> getIndexAndPoPropertyNameMap(HSSFSheet sheet, Map<String, String> ColumnNameAndPoPropertyNameMap)
	{
		Map<String, String> indexAndPoPropertyNameMap = new LinkedHashMap();
		
		if(sheet == null)
		{
			return indexAndPoPropertyNameMap;
		}
		
		HSSFRow headRow = sheet.getRow(getHeadIndex());
		
		if(headRow == null)
		{
			return indexAndPoPropertyNameMap;
		}
		
		// the header's cell count, one past the last cell index
		int headCellCount = headRow.getLastCellNum();
		
		for(int i = 0; i < headCellCount; i++)
		{
			// The header cell text must match a key of the column map exactly. For example, header
			// "Name" at index 2, with the entry "Name" -> "name", gives "2" -> "name".
			String columnName = ParerUtils.getCellValueByColNum(headRow, (short)i);
			String propertyName = ColumnNameAndPoPropertyNameMap.get(columnName);
			
			// Blank headers and headers with no mapping leave no entry, so those columns are
			// skipped when rows are read.
			if(StringUtils.isNotBlank(columnName) && StringUtils.isNotBlank(propertyName))
			{
				indexAndPoPropertyNameMap.put(i+"", propertyName);
			}			
		}
		
		return indexAndPoPropertyNameMap;
	}
	
	/**
	 * 获取Excel的列的Index索引，到对应的Po的属性的类型的Map映射集合
	 * 
	 * @param sheet
	 * @param columnNameAndTypeMap
	 * @return
	 */
	public Map<String, Class> getIndexAndPoPropertyTypeMap(HSSFSheet sheet, Map<String, Class> columnNameAndTypeMap)
	{
		Map<String, Class> indexAndPoPropertyTypeMap = new LinkedHashMap();
		
		if(sheet == null)
		{
			return indexAndPoPropertyTypeMap;
		}
		
		HSSFRow headRow = sheet.getRow(getHeadIndex());
		
		// Mirrors getIndexAndPoPropertyNameMap, but maps each index to the property's Class; a
		// column appears here when its header has a type entry.
		int headCellCount = headRow.getLastCellNum();
		
		for(int i = 0; i < headCellCount; i++)
		{
			String columnName = ParerUtils.getCellValueByColNum(headRow, (short)i);
			Class propertyType = columnNameAndTypeMap.get(columnName);
			
			if(StringUtils.isNotBlank(columnName) && propertyType != null)
			{
				indexAndPoPropertyTypeMap.put(i+"", propertyType);
			}			
		}
		
		return indexAndPoPropertyTypeMap;
	}

}
