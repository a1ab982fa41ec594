/*
 * Manages public information records through one shared ObjectDao, whose where clauses use the
 * alias "po". Deleting a record removes its attached files, then its reader rows, then the record
 * itself, and bulk deletion loads records by id and sends each one through that same path. The
 * count methods and the paged listing build clause strings, escape the string values passed in,
 * and hand them to the DAO; counts also add an ACL and org-unit filter. The paged listing returns
 * a map holding the rows and the previous, next, total and current page numbers. Both setters must
 * run before any method touches the DAO or the ACL manager.
 */
package com.dravotro.oa.web.service;

import com.dravotro.aspect.platform.DomainObjectAclAnnotation;
import com.dravotro.attachfile.model.AttachFile;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.po.publicinformation.PublicInformationReader;
import com.dravotro.security.acls.AclHelper;
import com.dravotro.security.service.AclManager;
import com.dravotro.security.service.AclTools;
import com.dravotro.tools.Constants;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class PublicInformationManagerImpl implements PublicInformationManager {
	private  ObjectDao objectDao;
	private AclManager aclManager;
	/**
	 * Page size for getPageAndPublicInformation. Page 3 starts at offset 8*(3-1)=16. The field is
	 * public, static and not final, so changing it alters every later page query.
	 */
	public static  int NUMBER_PER_PAGE=8;
	
	public void setAclManager(AclManager aclManager) {
		this.aclManager = aclManager;
	}
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	/**
	 * attachFiles holds comma-separated ids, and each one is parsed with Long.valueOf. A
	 * non-numeric entry throws NumberFormatException after the files of the earlier entries are
	 * already deleted. Reader rows point at the record through publicInformation, so they are
	 * removed before the record.
	 */
	public void delete(PublicInformation pi) {
		String attachFiles=pi.getAttachFiles();
		if(StringUtils.isNotBlank(attachFiles)){
			String[] attachFileArr=attachFiles.split(",");
			for(String attachFileId:attachFileArr){
				AttachFile attachFile=(AttachFile)objectDao.getByProperty(AttachFile.class.getSimpleName(), "id",Long.valueOf(attachFileId));
				objectDao.delete(attachFile);
			}
		}
		objectDao.deleteAll(objectDao.findByProperty(PublicInformationReader.class.getSimpleName(), "publicInformation", pi));
		objectDao.delete(pi);
	}
	/**
	 * Ids are separated by ';', not by the commas used in attachFiles. For example, "3;7" loads
	 * records 3 and 7 and deletes each one with delete(). A null or empty string returns without
	 * any change.
	 */
	public void deleteSelected(String ids) {
		if(StringUtils.isEmpty(ids))
			return;
    	String[] keyIdArray=ids.split(";");
    	List keyIdList=new ArrayList();
    	for(String keyId:keyIdArray){
    		keyIdList.add(Long.parseLong(keyId));
    	}
    	List poList=objectDao.findByIds(PublicInformation.class.getSimpleName(), keyIdList);
    	for(PublicInformation publicInformation:(List<PublicInformation>)poList){
    		delete(publicInformation);
    	}
	}
	/**
	 * 根据ID获取公共信息对象
	 */
	public PublicInformation getById(Long id) {
		PublicInformation po = (PublicInformation) objectDao.getByProperty(PublicInformation.class.getSimpleName(), "id", id);
		// Fills in display values for the ACL fields before the object is handed back.
		aclManager.setAclFieldsObjectDisplayValue(po);
		return po;
	}
	/**
	 * 提交公共信息
	 */
	@DomainObjectAclAnnotation
	public void submit(PublicInformation po) {
		// Start and end tokens are added to the object before saveOrUpdate, so they are stored
		// with it.
		AclTools.addStartAndEndToken(po);
		objectDao.saveOrUpdate(po);
	}
	/**
	 * 取得所有公共信息
	 */
	
	public List<PublicInformation> getAll() {
		// The empty clause matches every record, and no ACL filter is applied here.
		List infos  = objectDao.findBySql(PublicInformation.class.getSimpleName(), "");
		return infos;
	}
	
	/**
	 * The four public counters differ only in the Constants type they pass to
	 * getPublicInformationCount.
	 */
	public int getNewsCount(String startTime,String endTime) {
		String inforType=Constants.Public_Information_News;
		return getPublicInformationCount(startTime,endTime,inforType);
	}
	public int getNoticeCount(String startTime,String endTime) {
		String inforType=Constants.Public_Information_Notice;
		return getPublicInformationCount(startTime,endTime,inforType);
	}
	public int getAfficheCount(String startTime,String endTime) {
		String inforType=Constants.Public_Information_Affiche;
		return getPublicInformationCount(startTime,endTime,inforType);
	}
	public int getEnterpriseCount(String startTime,String endTime) {
		String inforType=Constants.Public_Information_Enterprise;
		return getPublicInformationCount(startTime,endTime,inforType);
	}

	/**
	 * beginDate is compared as a string with both bounds inclusive. inforType comes only from
	 * Constants, which is why it is spliced in without escaping.
	 */
	private int getPublicInformationCount(String startTime,String endTime,String inforType) {
		String sql="where po.infoType = '"+inforType+"' ";
		sql+="and po.beginDate>='"+StringEscapeUtils.escapeSql(startTime)+"' and po.beginDate<='"+StringEscapeUtils.escapeSql(endTime)+"'";
		sql+=" and "+AclHelper.getAclAndOrgUnitFilteringSql(PublicInformation.class.getName());
		return objectDao.countObjectBySql(PublicInformation.class.getSimpleName(), sql);
	}
	public Map getByProperty(String propertyName,String propertyValue,int pageNumber) {
		// Visibility mixes precisions: beginDate is checked against the current date and time, and
		// endDate only against today's date. A record that ends today therefore stays listed all
		// day.
		String currentDate=FastDateFormat.getInstance("yyyy-MM-dd").format(Calendar.getInstance());
		String currentTime=FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance());
		//信息的发布者，阅读者可以按发布信息角色，按发布日期查询到发布的信息		
		String sqlAll=" where po.beginDate<='"+currentTime+"' and po.endDate>='"+currentDate+"'";
		String sqlByProperty="where po."+propertyName+" = '"+StringEscapeUtils.escapeSql(propertyValue)+"' ";
		sqlByProperty+=" and po.beginDate<='"+currentTime+"' and po.endDate>='"+currentDate+"'";
		
		// When the name or the value is blank, the property filter is dropped and only the date
		// window is applied.
		if (StringUtils.isBlank(propertyName) || StringUtils.isBlank(propertyValue)) {
			return getPageAndPublicInformation(pageNumber,sqlAll);
		}else{
			// propertyName is spliced into the clause unescaped, so it must be a dotted path of
			// Java identifiers.
			if (!isPropertyPath(propertyName)) {
				throw new IllegalArgumentException("Invalid property name: " + propertyName);
			}
			return getPageAndPublicInformation(pageNumber,sqlByProperty);
		}
	}
	/**
	 * Splitting with -1 keeps empty parts, so ".a", "a..b" and "a." all fail.
	 * "publicInformation.id" passes, and "id desc" fails on the space.
	 */
	private static boolean isPropertyPath(String name) {
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * The count query runs only when the requested page has rows. If the page is empty, the map
	 * has no publicInformationList and every page number except currentPage stays 1. With 17
	 * records and page 2: totalPage=(17-1)/8+1=3, next=3, previous=1. On page 3, next stays at 3.
	 */
	private Map getPageAndPublicInformation(int pageNumber,String sqlAll) {
		Map returnMap=new HashMap();
		List alllist=new ArrayList();
		int previousPageNumber=1;
		int nextPageNumber=1;
		int totalPage=1;
		int currentPage=pageNumber;
		//按id排序
		String orderBy="po.id desc";
		alllist=objectDao.findBySql(PublicInformation.class.getSimpleName(), sqlAll,NUMBER_PER_PAGE*(pageNumber-1),NUMBER_PER_PAGE,orderBy);
		if (alllist.size() > 0) {
			 int totalNumber=objectDao.countObjectBySql(PublicInformation.class.getSimpleName(), sqlAll);
			 if (totalNumber>0) {
				totalPage=(totalNumber-1)/NUMBER_PER_PAGE+1;
				//如果总页数大于查询的页数，则下一页为查询页数加1,否则为总页数
				if (totalPage>pageNumber) {
					nextPageNumber=pageNumber+1;
				}else{
					nextPageNumber=totalPage;
				}	
			}
			//如果查询页数大于1，则上一页为查询页数减1，否则为1
			if (pageNumber-1>0) {
				previousPageNumber=pageNumber-1;
			}
			returnMap.put("publicInformationList", alllist);
		}
		returnMap.put("previousPageNumber", previousPageNumber);
		returnMap.put("nextPageNumber", nextPageNumber);
		returnMap.put("totalPage", totalPage);
		returnMap.put("currentPage", currentPage);
		return returnMap;
	}
	public void deleteAllPublicInformationByType(String type){
		// Reader rows are deleted record by record before the records themselves, in a single
		// deleteAll call.
		List list=objectDao.findBySql(PublicInformation.class.getSimpleName(), " where po.infoType='"+StringEscapeUtils.escapeSql(type)+"'");
		for(Object pi:list)// 先删除阅读记录
			objectDao.deleteAll(objectDao.findByProperty(PublicInformationReader.class.getSimpleName(), "publicInformation", pi));
		objectDao.deleteAll(list);
	}
}
