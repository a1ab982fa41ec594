/*
 * Base Spring MVC form controller for creating and editing public-information items, where each
 * subclass fixes the item type through getPubInfoType. formBackingObject prepares the form. With
 * an id parameter it loads the stored item, splits the begin timestamp into a date for the form
 * field and a time put in the request, and may record the viewer as a reader. Without an id it
 * builds a new item with defaults taken from the session user. onSubmit saves attachments, stamps
 * the creation time and type, joins the date back with the chosen time, submits the item and sets
 * a success message that differs for new and edited items.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.po.publicinformation.PublicInformationReader;
import com.dravotro.oa.web.service.HomePageModelManager;
import com.dravotro.oa.web.service.PublicInformationManager;
import com.dravotro.oa.web.service.PublicInformationReaderManager;
import com.dravotro.security.model.User;
import com.dravotro.tools.Constants;
import com.dravotro.tools.Date.DateTools;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 抽象控制器
 */
public abstract class AbstractPublicInforController extends SimpleFormController {

	private PublicInformationManager publicInformationManager;

	private PublicInformationReaderManager publicInformationReaderManager;

	private AttachFileManager attachFileManager;
	
	private AcegiHelper acegiHelper;
	
	private HomePageModelManager homePageModelManager ;
	
	private SysUserManager sysUserManager;
	
	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}
	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}
	public void setHomePageModelManager(HomePageModelManager homePageModelManager) {
		this.homePageModelManager = homePageModelManager;
	}
	public void setPublicInformationManager(
			PublicInformationManager publicInformationManager) {
		this.publicInformationManager = publicInformationManager;
	}
	public void setAttachFileManager(AttachFileManager attachFileManager) {
		this.attachFileManager = attachFileManager;
	}

	/**
	 * Request parameters are bound onto the PublicInformation object that formBackingObject
	 * supplies.
	 */
	public AbstractPublicInforController() {
		setCommandClass(PublicInformation.class);
	}
	
	public void setPublicInformationReaderManager(
			PublicInformationReaderManager publicInformationReaderManager) {
		this.publicInformationReaderManager = publicInformationReaderManager;
	}

	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
            Object command, BindException errors) throws Exception {
		
		PublicInformation form = (PublicInformation) command;
		/** 保存附件 */
		attachFileManager.saveAttachFiles(request, command);
		
		// Creation time is reset on every submit, edits included.
		form.setCreateTime(FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance()));
		form.setInfoType(getPubInfoType());
		// Read before submit, so getMessage can tell a new item (null id) from an edit.
		Long id = form.getId();
		String time = request.getParameter("selectTime");
		// The form holds only the date part; selectTime '09:30' appends ' 09:30:00', and an empty
		// selectTime appends the current time of day.
		form.setBeginDate(form.getBeginDate()+coalitionNowPromulgateTime(time));
		
		publicInformationManager.submit(form);
		
		request.setAttribute("tipMsgKey", getMessage(id,getPubInfoType()));
		return new ModelAndView(getSuccessView());
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		String id = request.getParameter("id");
		PublicInformation po=null;
		// Only a non-empty id means edit; a non-numeric id makes Long.parseLong throw
		// NumberFormatException, which propagates.
		if(StringUtils.isNotEmpty(id)){
			String targetDateFormat = "yyyy-MM-dd";
			String targetTimeFormat = "HH:mm";
			po = publicInformationManager.getById(Long.parseLong(id));
			String beginDate = po.getBeginDate();
			// Both parts come from the same stored beginDate: the date goes back into the form
			// field, and the time goes to the request attribute newBeginTime for the view.
			String newBeginDate = homePageModelManager.dateFormatByRule(beginDate, targetDateFormat);
			String newBeginTime = homePageModelManager.dateFormatByRule(beginDate, targetTimeFormat);
			request.setAttribute("newBeginTime", newBeginTime);
			// Reader tracking applies only when the item's flag is exactly the string 'true'.
			if("true".equals(po.getIsRecordReader())){
				PublicInformationReader publicInformationReader = new PublicInformationReader();
				publicInformationReader.setPublicInformation(po);
				publicInformationReader.setReadDts(new Date());
				publicInformationReader.setReaderName(acegiHelper.getSessionUser().getUserName());
				publicInformationReader.setDept(acegiHelper.getSessionUser().getDirectOrgUnitNamesWhereUserBelong());
				// A record is saved only when the manager finds no existing match, so opening the
				// same item again does not add another row.
				if(publicInformationReaderManager.getByPublicInformationReader(publicInformationReader)==null){
					publicInformationReaderManager.saveOrUpdate(publicInformationReader);
				};
			}
			// Date-only text replaces the full timestamp so the date field can show it; onSubmit
			// appends the time again.
			po.setBeginDate(newBeginDate);
		}else{
			po=new PublicInformation();
			po.setBeginDate(FastDateFormat.getInstance("yyyy-MM-dd").format(Calendar.getInstance()));
			// New items default to ending 90 days after today.
			po.setEndDate(DateTools.getAfterDaysOfDate(90));
			// Editors and administrators are semicolon-separated principal tokens, either USERID_
			// followed by a user name or a role name; the display string lists the matching names
			// in the same order.
			po.setEditors("USERID_"+acegiHelper.getSessionUser().getUserName());
			po.setAuthorName(acegiHelper.getSessionUser().getUserFullName());
			// Needs a directory user for the session name; a null result fails on the next line.
			User user = acegiHelper.getUserByLoginUserDataName(acegiHelper.getSessionUser().getUserName());
			po.setDept(user.getOrgUnitNames());
			po.setAdministrators("ROLE_ADMINISTRATOR_0;USERID_"+acegiHelper.getSessionUser().getUserName());
			po.setAdministratorsForDisplay("系统管理员;"+acegiHelper.getSessionUser().getUserFullName());
		}
		return po;
	}

	/**
	 * 具体业务Controller中实现
	 * @return
	 */
	protected abstract String getPubInfoType();
	
	/**
	 * 根据新闻类型显示正确的提示消息
	 * @param id
	 * @return
	 */
	private String getMessage(Long id,String infoType){
		String msg = "";
		// A null id before submit means a new item, which gets the publish wording; any other id
		// gets the edit wording.
		if(id==null){
			msg = "发布"+getInfoTypeName(infoType)+"成功!";
		}else{
			msg = "修改"+getInfoTypeName(infoType)+"成功!";
		}
		
		return msg;
	}
	/**
	 * 根据新闻类型常量获取中文显示类型名
	 * @param infoType
	 * @return
	 */
	private String getInfoTypeName(String infoType){
		// An unrecognised type leaves the name empty, so the message has no type word; a null
		// infoType throws.
		String infoTypeName = "";
		if(infoType.equals(Constants.Public_Information_News)){
			infoTypeName = "新闻";
		}else if(infoType.equals(Constants.Public_Information_Notice)){
			infoTypeName = "通知";
		}else if(infoType.equals(Constants.Public_Information_Affiche)){
			infoTypeName = "公告";
		}else if(infoType.equals(Constants.Public_Information_Enterprise)){
			infoTypeName = "企业文化";
		}else if(infoType.equals(Constants.Public_Information_XiaWeiHua)){
			infoTypeName = "王明远文集";
		}else if(infoType.equals(Constants.Public_Information_InformationPlatform)){
			infoTypeName = "共享信息平台";
		}
		return infoTypeName;
	}
	/**
	 * 将填入发布时间的时间与当前时分秒进行合成
	 * @param time
	 * @return
	 */
	private String coalitionNowPromulgateTime (String time){
		// Empty or missing input falls back to the current time of day, giving for example '
		// 14:05:33'; a given '09:30' becomes ' 09:30:00'. The leading space separates the time
		// from the date it is appended to.
		if(time==null||time.equals("")){
			String hour = FastDateFormat.getInstance("HH:mm:ss").format(Calendar.getInstance());
			return " "+hour;
		}else{
			return " "+time+":00";
		}
	}
}
