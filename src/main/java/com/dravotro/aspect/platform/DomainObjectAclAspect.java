/*
 * Keeps access-control entries on domain objects in step with their saves. After the save or
 * submit methods of three managers, the object's reader, editor and administrator lists are pushed
 * to the ACL manager. After a workflow form is submitted, entries are granted to the selected
 * users, who are then appended to the form's readers. When a new form is saved as a draft, its
 * creator receives administration permission once the save finishes. Collaborating beans are
 * fetched from the Spring context inside each advice.
 */
package com.dravotro.aspect.platform;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.security.acls.AclFieldsObject;
import com.dravotro.security.service.AclManager;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.workflow.directory.WorkflowUser;
import com.dravotro.workflow.form.WorkflowForm;
import com.dravotro.workflow.util.WorkflowUtilInterface;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.security.acls.domain.BasePermission;
import org.springframework.security.acls.sid.PrincipalSid;

@Aspect
public class DomainObjectAclAspect {

  /**
   * The args binding only matches methods taking exactly one argument assignable to
   * AclFieldsObject. The first branch matches PublicInformationManagerImpl in any package under
   * com.dravotro.
   */
  @Pointcut(value = "((execution(* com.dravotro..PublicInformationManagerImpl.submit(..)) && args(aclFieldsObject)) || ((execution(* com.chinapost.app.service.AppManagerImpl.save(..)) && args(aclFieldsObject)) || (execution(* com.dravotro.oa.wordtemplate.service.TemplateManagerImpl.save(..)) && args(aclFieldsObject))))", argNames = "aclFieldsObject")
  void updateDomainObjectAces(final AclFieldsObject aclFieldsObject) {
  }

  /**
   * args(user, workflowForm) requires exactly two arguments, a WorkflowUser followed by a
   * WorkflowForm.
   */
  @Pointcut(value = "(execution(* com.dravotro.workflow.service.FormManagerImpl.submitDocument(..)) && args(user, workflowForm))", argNames = "user,workflowForm")
  void addWorkflowFormObjectAccess(final WorkflowUser user, final WorkflowForm workflowForm) {
  }

  @Pointcut(value = "(execution(* com.dravotro.workflow.service.FormManagerImpl.saveDocument(..)) && args(user, workflowForm))", argNames = "user,workflowForm")
  void addDraftWorkflowFormObjectAces(final WorkflowUser user, final WorkflowForm workflowForm) {
  }

  /**
   * After-advice runs even when the intercepted save throws. Readers, editors and administrators
   * are updated in that order. The company id from the login user is set only when it is not
   * blank, and this happens before the reader org-unit call runs.
   */
  @After(value = "updateDomainObjectAces(aclFieldsObject)", argNames = "aclFieldsObject")
  public void afterUpdateDomainObjectAces(final AclFieldsObject aclFieldsObject) {
    AclManager aclManager = (AclManager) SpringBeanManger.getBean("aclManager");
    String readers = aclFieldsObject.getReaders();
    aclManager.updateReaders(aclFieldsObject, readers);
    String editors = aclFieldsObject.getEditors();
    aclManager.updateEditors(aclFieldsObject, editors);
    String administrators = aclFieldsObject.getAdministrators();
    aclManager.updateAdministrators(aclFieldsObject, administrators);
    String companyId = AcegiHelper.getLoginUser().getCurrentCompanyId();
    if (StringUtils.isNotBlank(companyId))
      aclFieldsObject.setCompanyId(companyId);
    aclManager.setAclFieldsObjectReaderOrgUnitCodeValue(aclFieldsObject);
  }

  @After(value = "addWorkflowFormObjectAccess(user, workflowForm)", argNames = "user,workflowForm")
  public void afterAddWorkflowFormObjectAccess(final WorkflowUser user, final WorkflowForm workflowForm) {
    String userIdsWithPrefix = workflowForm.getSelectedUserIds();
    // The current user's id gets the "USERID_" prefix so it matches the format of the selected ids
    // that are passed alongside it.
    String currentUserIdWithPrefix = new StringBuilder("USERID_").append(user.getUserId()).toString();
    WorkflowUtilInterface workflowUtil = (WorkflowUtilInterface) SpringBeanManger.getBean("workflowUtil");
    workflowUtil.addWorkflowFormObjectAces(currentUserIdWithPrefix, userIdsWithPrefix, workflowForm);
    // Once the workflow entries are added, the same selected ids are merged into the form's
    // readers string.
    addReadersEditorsInfoForIndex(workflowForm);
  }

  @Around(value = "addDraftWorkflowFormObjectAces(user, workflowForm)", argNames = "user,workflowForm,joinPoint")
  public Object aroundAddDraftWorkflowFormObjectAces(final WorkflowUser user, final WorkflowForm workflowForm, final org.aspectj.lang.ProceedingJoinPoint joinPoint) throws Throwable {
    String currentUserId = null;
    // Newness is read before the save proceeds. The user id is kept only for a new form, and a
    // non-blank id afterwards is what triggers the grant.
    if (workflowForm.isNewForm()) {
      currentUserId = user.getUserId();
    }
    // Proceeds with the same two arguments. If the save throws, the exception propagates and no
    // permission is added.
    Object retVal = joinPoint.proceed(new Object[] { user, workflowForm });
    if (StringUtils.isNotBlank(currentUserId)) {// 如果保存文件的current用户id不为空，
      // 表明是在新建id下进行文件保存，这时需要给当前用户增加对data的操作
      // 权限为administration.
      AclManager aclManager = (AclManager) SpringBeanManger.getBean("aclManager");
      aclManager.addPermission(workflowForm, new PrincipalSid(currentUserId), BasePermission.ADMINISTRATION, true);
    }
    return retVal;
  }

  private void addReadersEditorsInfoForIndex(final WorkflowForm workflowForm) {
    // The form is treated as an AclFieldsObject to reach its readers string.
    AclFieldsObject aclObject = (AclFieldsObject) workflowForm;
    String selectedUserIdsWithPrefix = workflowForm.getSelectedUserIds();
    // With no selected ids, the readers are left unchanged.
    if (selectedUserIdsWithPrefix == null)
      return;
    String currentReaders = aclObject.getReaders();
    // A trailing ";" is ensured so that appended ids stay separated. For example, readers
    // "USERID_a" with selection "USERID_a,USERID_b" becomes "USERID_a;" and then
    // "USERID_a;USERID_b;".
    if (!currentReaders.endsWith(";"))
      currentReaders = new StringBuilder(String.valueOf(currentReaders)).append(";").toString();
    String selectedUserIdsWithPrefixArray[] = selectedUserIdsWithPrefix.split(",");
    String userIds[] = selectedUserIdsWithPrefixArray;
    int length = userIds.length;
    for (int i = 0; i < length; i++) {
      String userIdWithPrefix = userIds[i];
      // An id is skipped when it already occurs anywhere in the readers string as a substring.
      if (currentReaders.indexOf(userIdWithPrefix) == -1)
        currentReaders = new StringBuilder(String.valueOf(currentReaders)).append(userIdWithPrefix).append(";").toString();
    }

    aclObject.setReaders(currentReaders);
  }

}
