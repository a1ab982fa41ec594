/*
 * Service layer over the DAO in which the session caches the sequence used for each type. Numbers
 * are drawn from the XML, advancing the stored max, only when a requested type is missing from the
 * session; otherwise the same numbers are rebuilt from the session. removeSerialInSession clears
 * those entries so the next call draws new ones. The class also saves the five formulas from the
 * form and checks a value's uniqueness through the object DAO.
 */
package com.dravotro.oa.formula.service;

import com.dravotro.oa.formula.dao.SerialNumberDao;
import com.dravotro.oa.formula.model.SerialNumberBean;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class SerialNumberManagerImpl implements SerialNumberManager {

	private SerialNumberDao serialNumberDao;
	
	private ObjectDao objectDao;
	
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setSerialNumberDao(SerialNumberDao serialNumberDao) {
		this.serialNumberDao = serialNumberDao;
	}

	/**
	 * All five nested beans must be present for getValue to be called. Each update writes the XML
	 * and reloads the cached bean, so one submit rewrites the file five times.
	 */
	public void submit(HttpServletRequest request, SerialNumberBean serialNumberBean) {
		
		//五种类型
		List<String> typeList = new ArrayList<String>();
		typeList.add("composeNumber");
		typeList.add("composeSerialNumber");//收文流水号
		typeList.add("fileNumber");
		typeList.add("receiveNumber");//收文编号
		typeList.add("receiveTotalNumber");//收文总文号
		
		//五种流水号公式。
		String composeNumber=serialNumberBean.getComposeNumberBean().getValue();
		String composeSerialNumber=serialNumberBean.getComposeSerialNumberBean().getValue();//收文流水号
		String fileNumber=serialNumberBean.getFileNumberBean().getValue();
		String receiveNumber=serialNumberBean.getReceiveNumberBean().getValue();//收文编号
		String receiveTotalNumber=serialNumberBean.getReceiveTotalNumberBean().getValue();//收文总文号
		
		//更新流水号公式
		serialNumberDao.updateFormulaByType(typeList.get(0),composeNumber);
		serialNumberDao.updateFormulaByType(typeList.get(1),composeSerialNumber);
		serialNumberDao.updateFormulaByType(typeList.get(2),fileNumber);
		serialNumberDao.updateFormulaByType(typeList.get(3),receiveNumber);
		serialNumberDao.updateFormulaByType(typeList.get(4),receiveTotalNumber);
	}

	//根据类型"typeList"，与XML文件所保存的这类的选择信息进行对比，得出对应的值。
	public List<String> getSerialNumberByType(HttpServletRequest request,List<String> typeList) {
		
		HttpSession hs=request.getSession();
		
		//检查此session中是否已存在流水号所需的信息（每种业务）
		//例如收文时，就查看收文的session是否存在
		int sign=0;
		//存在，直接获取。
		for(String type:typeList){
			String SerialNumber=(String)hs.getAttribute(type);
			if(SerialNumber==null){
				sign=1;
				break;
			}
		}
		//不存在，去xml取。
		if(sign==1){
			return serialNumberDao.getSerialNumberByType(request,typeList);
		}else{
			
			List<String> SerialNumbers=new ArrayList<String>();
			for(String type:typeList){
				// Rebuilt from the stored sequence with the current clock, so the number repeats
				// within the session while its date and time tokens can change.
				SerialNumbers.add(getSerialNumberBySession(type,(String)hs.getAttribute(type)));
			}
			return SerialNumbers;
		}
	}

	//得到流水号配置文件的所有配置信息
	public SerialNumberBean getSerialNumberBean() {

		return serialNumberDao.getSerialNumberBeanFromXml();
	}

	public void removeSerialInSession(HttpServletRequest request,List<String> typeList) {
		
		HttpSession hs=request.getSession();
		
		//移除此session中的流水号所需的信息（每种业务），这样再次使用时就会回去xml获取相关信息。
		for(String type:typeList){
			hs.removeAttribute(type);
		}
	}
	/**
	 * @param checkPOName 类名
	 * @param checkPropertyName 属性名
	 * @param checkPropertyValue 属性值
	 * @return 属性值为空或者查询不到记录返回真，有重复记录返回假
	 */
	public Boolean SerialNumberUniqueCheck(String checkPOName,String checkPropertyName,String checkPropertyValue){
		// A blank value counts as unique without querying. Otherwise any record found with that
		// property value makes the result false.
		Boolean serialNumberIsUnique = true;//流水号属性值是否唯一
		if(StringUtils.isNotBlank(checkPropertyValue) && 
				objectDao.getByProperty(checkPOName, checkPropertyName, checkPropertyValue) != null){
			serialNumberIsUnique = false;
		}
		return serialNumberIsUnique;
	}

	private String getSerialNumberBySession(String type,String max) {
		return serialNumberDao.getSerialNumberBySession(type,max);
	}

}
