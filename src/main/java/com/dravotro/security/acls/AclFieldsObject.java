/*
 * Declares the accessors a domain object must expose for ACL filtering: readers, editors and
 * administrators lists, display forms of each, a company id and a reader org-unit code.
 */
package com.dravotro.security.acls;

/**
 *ACL机制要保护的对象的领域层对象需要实现的接口
 */
public interface AclFieldsObject {
	/**
	 * AclHelper splits charger lists on this separator.
	 */
	public static final String ACL_Field_Values_Separator = ";";
	public String getReaders();
	public void setReaders(String readers);
	public String getEditors();
	public void setEditors(String editors);
	public String getAdministrators();
	public void setAdministrators(String administrators);
	public String getReadersForDisplay();
	public void setReadersForDisplay(String readersForDisplay);
	public String getEditorsForDisplay();
	public void setEditorsForDisplay(String editorsForDisplay);
	public String getAdministratorsForDisplay();
	public void setAdministratorsForDisplay(String administratorsForDisplay);
	public String getCompanyId()  ;
	public void setCompanyId(String companyId);
	public String getReaderOrgUnitCode();
	public void setReaderOrgUnitCode(String readerOrgUnitCode);
}
