/*
 * Groups the parsed system parameters: fifteen text-node lists, one for each parameter, plus one
 * SystemconfigureBean of configuration values. The service classes read the part they need from
 * what SystemParameterDao.getSystemParameterBeanFromXml returns. SpaceSizeManagerImpl reads
 * spaceSizeBean, and SystemconfigureManagerImpl reads systemconfigureBean. Every field starts null
 * and changes only through its setter, so a getter returns null for any part that was never set.
 */
package com.dravotro.systemsetting.xml.bean;

public class SystemParameterBean {
	/**
	 * Each of these fields holds the entries of one parameter as text nodes. The getter hands back
	 * the stored bean, so adding to its list changes the list held here.
	 */
	private SystemParamTextNodeOperateBean securityLevelBean;
	private SystemParamTextNodeOperateBean interFileCategoryBean;
	private SystemParamTextNodeOperateBean emergentLevelBean;
	private SystemParamTextNodeOperateBean comAuthorizedWordBean;
	private SystemParamTextNodeOperateBean expenseTypesBean;
	private SystemParamTextNodeOperateBean numberUnitBean;
	private SystemParamTextNodeOperateBean projectTypeBean;
	private SystemParamTextNodeOperateBean materialProductBean;
	private SystemParamTextNodeOperateBean customerTypeBean;
	private SystemParamTextNodeOperateBean spaceBean;
	/**
	 * getSpaceSize calls getSystemParamTextList on this value directly, so it must be set before
	 * that service method is used.
	 */
	private SystemParamTextNodeOperateBean spaceSizeBean;
	private SystemParamTextNodeOperateBean advertTypeBean;
	private SystemParamTextNodeOperateBean contractTypeBean;
	private SystemParamTextNodeOperateBean industryBean;
	private SystemParamTextNodeOperateBean marketTypeBean;
	/**
	 * This is the only field that is not a text-node list. When saved, its string properties are
	 * flattened by property name under the node "systemConfigure".
	 */
	private SystemconfigureBean systemconfigureBean;

	/**
	 * Accessors neither copy nor check values. A setter stores the reference it is given, null
	 * included, and a getter returns that same reference.
	 */
	public SystemParamTextNodeOperateBean getEmergentLevelBean() {
		return emergentLevelBean;
	}

	public void setEmergentLevelBean(SystemParamTextNodeOperateBean emergentLevelBean) {
		this.emergentLevelBean = emergentLevelBean;
	}

	public SystemParamTextNodeOperateBean getSecurityLevelBean() {
		return securityLevelBean;
	}

	public void setSecurityLevelBean(SystemParamTextNodeOperateBean securityLevelBean) {
		this.securityLevelBean = securityLevelBean;
	}

	public SystemParamTextNodeOperateBean getComAuthorizedWordBean() {
		return comAuthorizedWordBean;
	}

	public void setComAuthorizedWordBean(SystemParamTextNodeOperateBean comAuthorizedWordBean) {
		this.comAuthorizedWordBean = comAuthorizedWordBean;
	}

	public SystemconfigureBean getSystemconfigureBean() {
		return systemconfigureBean;
	}

	public void setSystemconfigureBean(SystemconfigureBean systemconfigureBean) {
		this.systemconfigureBean = systemconfigureBean;
	}

	public SystemParamTextNodeOperateBean getInterFileCategoryBean() {
		return interFileCategoryBean;
	}

	public void setInterFileCategoryBean(SystemParamTextNodeOperateBean interFileCategoryBean) {
		this.interFileCategoryBean = interFileCategoryBean;
	}

	public SystemParamTextNodeOperateBean getExpenseTypesBean() {
		return expenseTypesBean;
	}

	public void setExpenseTypesBean(SystemParamTextNodeOperateBean expenseTypesBean) {
		this.expenseTypesBean = expenseTypesBean;
	}

	public SystemParamTextNodeOperateBean getNumberUnitBean() {
		return numberUnitBean;
	}

	public void setNumberUnitBean(SystemParamTextNodeOperateBean numberUnitBean) {
		this.numberUnitBean = numberUnitBean;
	}

	public SystemParamTextNodeOperateBean getProjectTypeBean() {
		return projectTypeBean;
	}

	public void setProjectTypeBean(SystemParamTextNodeOperateBean projectTypeBean) {
		this.projectTypeBean = projectTypeBean;
	}

	public SystemParamTextNodeOperateBean getMaterialProductBean() {
		return materialProductBean;
	}

	public void setMaterialProductBean(SystemParamTextNodeOperateBean materialProductBean) {
		this.materialProductBean = materialProductBean;
	}

	public SystemParamTextNodeOperateBean getCustomerTypeBean() {
		return customerTypeBean;
	}

	public void setCustomerTypeBean(SystemParamTextNodeOperateBean customerTypeBean) {
		this.customerTypeBean = customerTypeBean;
	}

	public SystemParamTextNodeOperateBean getSpaceBean() {
		return spaceBean;
	}

	public void setSpaceBean(SystemParamTextNodeOperateBean spaceBean) {
		this.spaceBean = spaceBean;
	}

	public SystemParamTextNodeOperateBean getSpaceSizeBean() {
		return spaceSizeBean;
	}

	public void setSpaceSizeBean(SystemParamTextNodeOperateBean spaceSizeBean) {
		this.spaceSizeBean = spaceSizeBean;
	}

	public SystemParamTextNodeOperateBean getAdvertTypeBean() {
		return advertTypeBean;
	}

	public void setAdvertTypeBean(SystemParamTextNodeOperateBean advertTypeBean) {
		this.advertTypeBean = advertTypeBean;
	}

	public SystemParamTextNodeOperateBean getContractTypeBean() {
		return contractTypeBean;
	}

	public void setContractTypeBean(SystemParamTextNodeOperateBean contractTypeBean) {
		this.contractTypeBean = contractTypeBean;
	}

	public SystemParamTextNodeOperateBean getIndustryBean() {
		return industryBean;
	}

	public void setIndustryBean(SystemParamTextNodeOperateBean industryBean) {
		this.industryBean = industryBean;
	}

	public SystemParamTextNodeOperateBean getMarketTypeBean() {
		return marketTypeBean;
	}

	public void setMarketTypeBean(SystemParamTextNodeOperateBean marketTypeBean) {
		this.marketTypeBean = marketTypeBean;
	}
}
