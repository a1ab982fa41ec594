/*
 * Builds the data behind a home page and its portal: public-information lists (news, notice,
 * affiche, enterprise), the session user's unfinished tasks and option constants, each capped by a
 * requested count or a configured default. The get*List methods fetch raw entities, and the
 * getPortal*List methods turn each entity into a map of display fields. getVoList maps a portlet
 * items type string to one of those builders. getAllPortalListDataByCurrentUser walks the user's
 * portal columns, fills one list per type, seeds empty lists for types found only in the default
 * portal, and serialises the result to a single JSON string. Collaborators arrive through setters
 * and are dereferenced without null checks.
 */
package com.dravotro.oa.web.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.filedownload.service.FileDownLoadManager;
import com.dravotro.networkdisk.vo.FolderAndFileVO;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.web.vo.HomePageVo;
import com.dravotro.portal.model.PortalColumn;
import com.dravotro.portal.model.Portlet;
import com.dravotro.portal.service.PortalManager;
import com.dravotro.security.acls.AclHelper;
import com.dravotro.systemsetting.model.HttpOption;
import com.dravotro.systemsetting.service.HttpOptionManager;
import com.dravotro.systemsetting.service.SystemconfigureManager;
import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;
import com.dravotro.tools.Constants;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.workflow.entity.TodoVo;
import com.dravotro.workflow.service.TaskManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class HomePageModelManagerImpl implements HomePageModelManager {

	/**
	 * Injected collaborators; none is created here, so each must be set before a method that reads
	 * it runs.
	 */
	private ObjectDao objectDao;
	private TaskManager taskManager;
	private AcegiHelper acegiHelper;
	private SystemconfigureManager systemconfigureManager;
	private HttpOptionManager httpOptionManager;
	private FileDownLoadManager fileDownLoadManager;
	private PortalManager portalManager;

	public void setPortalManager(PortalManager portalManager) {
		this.portalManager = portalManager;
	}

	public void setFileDownLoadManager(FileDownLoadManager fileDownLoadManager) {
		this.fileDownLoadManager = fileDownLoadManager;
	}

	public void setSystemconfigureManager(
			SystemconfigureManager systemconfigureManager) {
		this.systemconfigureManager = systemconfigureManager;
	}

	public void setHttpOptionManager(HttpOptionManager httpOptionManager) {
		this.httpOptionManager = httpOptionManager;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/**
	 * A zero count means use the configured home-page news count, parsed with Integer.valueOf, so
	 * a non-numeric setting throws NumberFormatException. A count that is still zero or negative
	 * becomes 10: for example, -3 gives 10, and a configured "0" also gives 10.
	 */
	public List<Object> getNewsList(int totalItem) {
		if (totalItem == 0) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			totalItem = Integer
					.valueOf(systemconfigureBean.getHomepageNewsInforItems());
		}

		if (totalItem <= 0) {
			totalItem = 10;
		}
		return getPublicInfor(Constants.Public_Information_News, totalItem);
	}

	/**
	 * Same count resolution as getNewsList, but it reads the notice count setting and queries the
	 * notice type.
	 */
	public List<Object> getNoticeList(int totalItem) {
		if (totalItem == 0) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			totalItem = Integer
					.valueOf(systemconfigureBean.getHomepageNoticeInforItems());
		}

		if (totalItem <= 0) {
			totalItem = 10;
		}
		return getPublicInfor(Constants.Public_Information_Notice, totalItem);
	}

	/**
	 * Same count resolution as getNewsList, but it reads the affiche count setting and queries the
	 * affiche type.
	 */
	public List<Object> getAfficheList(int totalItem) {
		if (totalItem == 0) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			totalItem = Integer
					.valueOf(systemconfigureBean
							.getHomepageAfficheInforItems());
		}

		if (totalItem <= 0) {
			totalItem = 10;
		}
		return getPublicInfor(Constants.Public_Information_Affiche, totalItem);
	}

	/**
	 * Same count resolution as getNewsList, but it reads the enterprise count setting and queries
	 * the enterprise type.
	 */
	public List<Object> getEnterpriseList(int totalItem) {
		if (totalItem == 0) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			totalItem = Integer.valueOf(systemconfigureBean
					.getHomepageEnterpriseInforItems());
		}

		if (totalItem <= 0) {
			totalItem = 10;
		}
		return getPublicInfor(Constants.Public_Information_Enterprise,
				totalItem);
	}

	/**
	 * Resolves the count like getNewsList, then asks the task manager for up to that many
	 * unfinished task instances for the session user's name.
	 */
	public List<Object> getTodoList(int totalItem) {

		if (totalItem == 0) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			totalItem = Integer.valueOf(systemconfigureBean
					.getHomepageToDoInforItems());
		}

		if (totalItem <= 0) {
			totalItem = 10;
		}

		List<Object> list = new ArrayList<Object>();
		String actorId = acegiHelper.getSessionUser().getUserName();
		// The defaulting above leaves totalItem positive, so only a blank user name can select the
		// empty-list branch.
		if (totalItem > 0 && !StringUtils.isEmpty(actorId)) {
			List<TodoVo> listTodo = taskManager.findUnfinishedTaskInstances(
					actorId, totalItem);
			list = new ArrayList(listTodo);
			return list;
		} else {
			return list;
		}

	}

	public List<Object> getResourceLibraryList(int totalItem) {
		List<Object> results = new ArrayList<Object>();
		if (totalItem == 0) {
			return results;
		}
		if (totalItem <= 0) {
			totalItem = 10;
		}
		return results;
	}

	/**
	 * Parses createDate with the default-locale date-only format, or with the year-character
	 * pattern when the string contains that character. It returns true when fewer than 3 whole
	 * days have passed. Days are truncated, so 2 days 23 hours counts as 2 and gives true. A parse
	 * failure makes getElapsedDays return -1, and a future date gives a negative count, so both
	 * also give true.
	 */
	public boolean isShowHotImg(String createDate) {
		DateFormat dateFormat = DateFormat.getDateInstance();
		if (this.isYearCharacterOfDateFormat(createDate)) {
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		}

		int numberOfdays = 3;
		long elapsedDays = this.getElapsedDays(dateFormat, createDate);
		if (elapsedDays >= numberOfdays) {
			return false;
		}
		return true;
	}

	/**
	 * Queries PublicInformation rows of one info type, restricted by the ACL and org-unit filter,
	 * sorted newest first and capped at totalItem. It then stamps each row with a display date.
	 */
	private List<Object> getPublicInfor(String inforType, int totalItem) {
		List<Object> list = new ArrayList<Object>();

		// A non-positive count or an empty type skips the query and returns an empty list.
		if (totalItem > 0 && !StringUtils.isEmpty(inforType)) {
			String sql = new StringBuilder("where po.infoType = '").append(
					inforType).append("' ").toString();

			// Two "now" strings are built: beginDate is compared with the current time to the
			// second, while endDate is compared with today's date only.
			String currentDate = FastDateFormat.getInstance("yyyy-MM-dd")
					.format(Calendar.getInstance());

			String currentTime = FastDateFormat.getInstance(
					"yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance());
			sql += "and po.beginDate<='" + currentTime + "' and po.endDate>='"
					+ currentDate + "'";

			// The ACL clause is joined with "and", so whatever it returns must be a plain SQL
			// condition.
			sql += " and "
					+ AclHelper
							.getAclAndOrgUnitFilteringSql("com.dravotro.oa.po.publicinformation.PublicInformation");
			String sortSql = "";

			// The four listed types sort pinned items first via isTop DESC; any other type sorts
			// only by begin date, then creation time.
			if (inforType.equals(Constants.Public_Information_News)
					|| inforType.equals(Constants.Public_Information_Notice)
					|| inforType
							.equals(Constants.Public_Information_Enterprise)
					|| inforType.equals(Constants.Public_Information_Affiche)) {
				sortSql = "isTop DESC,beginDate DESC, createTime DESC";
			} else {
				sortSql = "beginDate DESC, createTime DESC";
			}
			// Fetches from offset 0 up to totalItem rows, naming the entity by its simple class
			// name.
			list = objectDao.findBySql(PublicInformation.class.getSimpleName(),
					sql, 0, totalItem, sortSql);
			// Each fetched row then gets a homePageDate in the configured list date format.
			SystemconfigureBean systemconfigureBean = systemconfigureManager.getSystemconfigure();
			String dateFormat = systemconfigureBean.getCommonListDateFormat();
			list = this.subStringBeginDateFromList(list , dateFormat);
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Sets each PublicInformation's homePageDate from its beginDate in dateFormat. When that
	 * yields a blank result, for example because FastDateFormat rejects the pattern and
	 * dateFormatByRule returns null, it falls back to yyyy-MM-dd. Entries are changed in place and
	 * the same list is returned; a null list gives null. Every element must be a
	 * PublicInformation, or the cast throws ClassCastException.
	 */
	private List<Object> subStringBeginDateFromList(List<Object> list , String dateFormat){
		if(list!=null){
			for(int i=0; i<list.size();  i++){  
				PublicInformation pif = (PublicInformation) list.get(i);
				String date = this.dateFormatByRule(pif.getBeginDate(), dateFormat);
				if(StringUtils.isBlank(date)){
					date = this.dateFormatByRule(pif.getBeginDate(), "yyyy-MM-dd");
				}
				pif.setHomePageDate(date);
				list.set(i, pif);
	        } 
			return list;
		}
		return null;
	}
	
	/**
	 * Picks the parser from the shape of dateStr: the year-character pattern if it contains that
	 * character, a full timestamp pattern if it is 19 characters long, else the default-locale
	 * date-only format. The parsed Date is re-rendered in targetFormat with FastDateFormat, so a
	 * 19-character timestamp with target "MM-dd" keeps only month and day. Any parse or format
	 * error is printed, and null is returned.
	 */
	public String dateFormatByRule(String dateStr,String targetFormat){
		DateFormat dateFormat = DateFormat.getDateInstance();
		if (this.isYearCharacterOfDateFormat(dateStr)) {
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		} else if(this.isTimeOfDateFormat(dateStr)){
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		try {
			Date date = dateFormat.parse(dateStr);
			String formatDateStr = FastDateFormat.getInstance(targetFormat).format(date);
			return formatDateStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * True only for a non-blank string containing the year character; null and blank input give
	 * false.
	 */
	private boolean isYearCharacterOfDateFormat(String date){
		if(StringUtils.isNotBlank(date) && StringUtils.indexOf(date,"年")!=-1){
			return true;
		} else{
			return false;
		}
	}
	
	/**
	 * Treats any 19-character string as a full timestamp, the length of yyyy-MM-dd HH:mm:ss.
	 */
	private boolean isTimeOfDateFormat(String date){
		if(date.length() == 19){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Computes whole days between createDate and now as the millisecond difference divided by
	 * 86,400,000, truncated toward zero, so 50 hours gives 2. On ParseException it prints the
	 * trace and keeps the initial -1.
	 */
	private long getElapsedDays(DateFormat dateFormat, String createDate) {

		long elapsedDays = -1;
		try {
			Date cDate = dateFormat.parse(createDate);
			Date curDate = Calendar.getInstance().getTime();
			elapsedDays = (curDate.getTime() - cDate.getTime())
					/ (1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return elapsedDays;
	}

	/**
	 * Ignores totalItem and returns the options the HTTP option manager gives for id "cons",
	 * copied into a new list.
	 */
	public List<Object> getConstantList(int totalItem) {
		List<HttpOption> optionList = httpOptionManager
				.getHttpOptionListById("cons");
		return new ArrayList(optionList);

	}

	/**
	 * Affiche entities from getAfficheList, flattened to display maps.
	 */
	public List getPortalAfficheList(int totalItem) {
		List list = this.getAfficheList(totalItem);
		return this.getJSONStringFromPublicInformationList(list);
	}

	public String getPortalAllEfficientVotes(int totalItem) {
		return null;
	}

	public String getPortalCommissionCertificateList(int totalItem) {
		return null;
	}

	public String getPortalCommonContractList(int totalItem) {
		return null;
	}

	/**
	 * Maps each HttpOption to id, title (option text), optionValue and an empty isShowHotImg, so
	 * constant entries never carry the hot marker.
	 */
	public List getPortalConstantList(int totalItem) {
		List list = this.getConstantList(totalItem);
		List voList = new ArrayList();
		if (list != null) {
			for (Object obj : list) {
				HttpOption o = (HttpOption) obj;
				Map m = new HashMap();
				m.put("id", o.getId());
				m.put("title", o.getOptionText());
				m.put("optionValue", o.getOptionValue());
				m.put("isShowHotImg", "");
				voList.add(m);
			}
			return voList;
		} else {
			return voList;
		}

	}

	public List getPortalEnterpriseList(int totalItem) {
		List list = this.getEnterpriseList(totalItem);
		return this.getJSONStringFromPublicInformationList(list);
	}

	public String getPortalIntroductionLetterList(int totalItem) {
		return null;
	}

	/**
	 * Returns one map per PublicInformation holding title, id as a string, begin date in the
	 * configured list format, isTop, and isShowHotImg. isShowHotImg is "true" when
	 * DateTools.isNewInfo places the begin date inside the new-notice window, and empty otherwise.
	 */
	private List getJSONStringFromPublicInformationList(List list) {
		List voList = new ArrayList();
		if (list != null) {
			SystemconfigureBean systemconfigureBean = systemconfigureManager
					.getSystemconfigure();
			// The window defaults to 3 days and is replaced only by a non-blank, all-digit
			// setting: "7" gives 7, while "-1" or "7d" keep 3.
			String showDays = systemconfigureBean.getNewNoticeShowDays();
			int newNoticeShowDays = 3;
			if (StringUtils.isNotBlank(showDays)
					&& StringUtils.isNumeric(showDays)) {
				newNoticeShowDays = Integer.valueOf(showDays);
			}
			String dateFormat = systemconfigureBean.getCommonListDateFormat();

			for (Object obj : list) {
				PublicInformation o = (PublicInformation) obj;

				// A blank configured format falls back to yyyy-MM-dd; once set, it stays for the
				// rest of the loop.
				if (StringUtils.isBlank(dateFormat)) {
					dateFormat = "yyyy-MM-dd";
				}
				// A begin date that cannot be parsed leaves date null in the map.
				String date = this.dateFormatByRule(o.getBeginDate(),
						dateFormat);
				Map m = new HashMap();
				m.put("title", o.getTitle());
				// getId() must be non-null, since toString is called on it.
				m.put("id", o.getId().toString());
				m.put("date", date);
				m.put("isTop", o.getIsTop());
				if (DateTools.isNewInfo(o.getBeginDate(), newNoticeShowDays,
						DateTools.COMMON_DATE_PATTEN)) {
					m.put("isShowHotImg", "true");
				} else {
					m.put("isShowHotImg", "");
				}
				voList.add(m);
			}
			return voList;
		} else {
			return voList;
		}
	}

	/**
	 * News entities from getNewsList, flattened to display maps.
	 */
	public List getPortalNewsList(int totalItem) {
		List list = this.getNewsList(totalItem);
		return this.getJSONStringFromPublicInformationList(list);
	}

	/**
	 * Notice entities from getNoticeList, flattened to display maps.
	 */
	public List getPortalNoticeList(int totalItem) {
		List list = this.getNoticeList(totalItem);
		return this.getJSONStringFromPublicInformationList(list);
	}

	public String getPortalPrimaryProjectList(int totalItem) {
		return null;
	}

	/**
	 * Maps each FolderAndFileVO to title (its name), linkUrl, id as a string and attachFileId.
	 */
	public List getPortalResourceLibraryList(int totalItem) {
		List list = this.getResourceLibraryList(totalItem);
		List voList = new ArrayList();
		if (list != null) {
			for (Object obj : list) {
				FolderAndFileVO o = (FolderAndFileVO) obj;
				Map m = new HashMap();
				m.put("title", o.getName());
				m.put("linkUrl", o.getLinkUrl());
				m.put("id", o.getId().toString());
				m.put("attachFileId", o.getAttachFileId());
				voList.add(m);
			}
			return voList;
		} else {
			return voList;
		}

	}

	public List getPortalTodoList(int totalItem) {
		List list = this.getTodoList(totalItem);
		List voList = new ArrayList();
		if (list != null) {
			for (Object obj : list) {
				TodoVo o = (TodoVo) obj;
				Map m = new HashMap();
				m.put("title", o.getName());
				m.put("date", o.getCreateDate());
				m.put("id", o.getId().toString());
				m.put("viewLinkUrl", o.getViewLinkUrl());
				m.put("formID", o.getFormID());
				voList.add(m);
			}
			return voList;
		} else {
			return voList;
		}
	}

	private String getStringFromVoList(List<HomePageVo> voList) {
		Map m = new HashMap();
		m.put("rows", voList);
		JSONObject jsonObject = JSONObject.fromObject(m);
		return jsonObject.toString();
	}

	/**
	 * Loads the user's customised portal columns and the default portal, storing both in the
	 * result under portalColumns and defaultList. portalVoList maps each portlet items type to its
	 * display list. Each portlet in the user's columns writes the freshly fetched list for its
	 * type, so two portlets of one type keep the later one's list. The whole map goes through
	 * json-lib with a JsonPropertyFilter built from the names temPortlets and portalColumn.
	 */
	public String getAllPortalListDataByCurrentUser() {
		List<PortalColumn> pcList = portalManager.getCurrentUserCustomizePortal();
		List<PortalColumn> defaultList = portalManager.getDefaultPortal();
		
		Map allPortalInfo = new HashMap();
		
		Map portalVoList = new HashMap();
		allPortalInfo.put("portalColumns", pcList);
		allPortalInfo.put("defaultList", defaultList);
		
		// Types present only in the default portal get an empty list. Types in the user's columns
		// are filled by the loop below, so neither step overwrites the other.
		this.iniPortalVoList(defaultList, pcList, portalVoList);
		
		// pcList must be non-null here; this loop has no null check, unlike
		// getPortletItemsTypeSet.
		for (PortalColumn pc : pcList) {
			Set<Portlet> portlets = pc.getPortlets();
			for (Portlet p : portlets) {
				String portletItemsType = p.getPortletItemsType();
				Integer itemsAmount = p.getItemsAmount();
				// itemsAmount is unboxed to int, so a portlet with no amount throws
				// NullPointerException. A zero amount lets each builder fall back to its
				// configured or default count. An unknown type stores null for that key.
				List list = this.getVoList(portletItemsType,itemsAmount);
				portalVoList.put(portletItemsType, list);
			}
		}
		allPortalInfo.put("portalVoList", portalVoList);
		JsonConfig jc = new JsonConfig();
		PropertyFilter propertyFilter = new JsonPropertyFilter(
				new String[] { "temPortlets", "portalColumn" });
		jc.setJsonPropertyFilter(propertyFilter);
		JSONObject jsonObject = JSONObject.fromObject(allPortalInfo, jc);
		String portalDataJsonStr = jsonObject.toString();
		//去掉Json字符串中转义后的换行符
		portalDataJsonStr = portalDataJsonStr.replaceAll("\\\\r", "");
		// In Java source "\\\\n" is the regex \\n, which matches a backslash followed by n in the
		// JSON text, not a raw line break.
		portalDataJsonStr = portalDataJsonStr.replaceAll("\\\\n", "");
		return portalDataJsonStr;
	}
	
	/**
	 * For each portlet type in the default portal that the user's columns lack, it puts an empty
	 * list into portalVoList. The JSON then carries an empty array for that type instead of
	 * omitting the key.
	 */
	private void iniPortalVoList(List<PortalColumn> defaultList,List<PortalColumn> pcList,Map portalVoList){
		Set<String> defaultListTypeSet = this.getPortletItemsTypeSet(defaultList);
		Set<String> currentTypeSet = this.getPortletItemsTypeSet(pcList);
		for(String type :defaultListTypeSet){
			if(!currentTypeSet.contains(type)){
				portalVoList.put(type, new ArrayList());
			}
		}
	}
	
	/**
	 * Collects the distinct portlet items types across all portlets of the given columns. A null
	 * list gives an empty set, but each column's portlet set must be non-null.
	 */
	private Set<String> getPortletItemsTypeSet(List<PortalColumn> list){
		Set<String> set = new HashSet<String>();
		if(list!=null){
			for (PortalColumn pc : list) {
				Set<Portlet> portlets = pc.getPortlets();
				for (Portlet p : portlets) {
					set.add(p.getPortletItemsType());
				}
			}
			return set;
		}else{
			return set;
		}
	}

	public List getPmsContractList(int totalItem) {
		List voList = new ArrayList();
		return voList;
	}

	public List getPortalInnerEmailList(int totalItem) {
		List list = this.getInnerEmailList(totalItem);
		List voList = new ArrayList();
		return voList;
	}
	
	public List<Object> getInnerEmailList(int totalItem) {
		SystemconfigureBean systemconfigureBean = systemconfigureManager.getSystemconfigure();
		if (totalItem == 0) {
			totalItem = Integer.valueOf(systemconfigureBean.getHomepageEmailInforItems());
			totalItem = 10;
		}
		String emailDisplayType = systemconfigureBean.getHomepageEmailDisplayType();
		if (totalItem <= 0) {
			totalItem = 10;
		}
		return new ArrayList<Object>();
	}

	public List getPortalEmailList(int totalItem) {
		List list = this.getEmailList(totalItem);
		List voList = new ArrayList();
		return voList;
	}

	public List getRentList(int totalItem) {
		List voList = new ArrayList();
		return voList;
	}

	public List getCustomerList(int totalItem) {
		List list = new ArrayList();
		if (totalItem <= 0) {
			totalItem = 10;
		}
		String sql = " where 1=1 and po.deleted=0";
		sql += " and "+ AclHelper.getAclAndOrgUnitFilteringSql("com.dravotro.crm.customer.model.Customer");
		List voList = new ArrayList();
		return voList;
	}
	
	/**
	 * Matches the portlet items type string exactly and case-sensitively, and passes totalItem
	 * through to the chosen builder. A null or unmatched type returns null.
	 */
	private List getVoList(String inforType,int totalItem){
		if("news".equals(inforType)){
			return this.getPortalNewsList(totalItem);
		}else if("notice".equals(inforType)){
			return this.getPortalNoticeList(totalItem);
		}else if("affiche".equals(inforType)){
			return this.getPortalAfficheList(totalItem);
		}else if("enterprise".equals(inforType)){
			return this.getPortalEnterpriseList(totalItem);
		}else if("todo".equals(inforType)){
			return this.getPortalTodoList(totalItem);
		}else if("email".equals(inforType)){
			return this.getPortalEmailList(totalItem);
		}else if("constantuse".equals(inforType)){
			return this.getPortalConstantList(totalItem);
		}else if("knowledge".equals(inforType)){
			return this.getPortalResourceLibraryList(totalItem);
		}else if("innerEmail".equals(inforType)){
			return this.getPortalInnerEmailList(totalItem);
		}else if("rent".equals(inforType)){
			return this.getRentList(totalItem);
		}else if("pmsContract".equals(inforType)){
			return this.getPmsContractList(totalItem);
		}else if("customer".equals(inforType)){
			return this.getCustomerList(totalItem);
		}
		return null;
	}

	public List<Object> getEmailList(int totalItem) {
		SystemconfigureBean systemconfigureBean = systemconfigureManager.getSystemconfigure();
		if (totalItem == 0) {
			totalItem = Integer.valueOf(systemconfigureBean.getHomepageEmailInforItems());
			totalItem = 10;
		}
		String homepageEmailDisplayType = systemconfigureBean.getHomepageEmailDisplayType();
		if (totalItem <= 0) {
			totalItem = 10;
		}
		return new ArrayList<Object>();
	}
}
