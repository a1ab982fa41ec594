/*
 * Changes the logged-in user's directory password. changeUserPassword reads the session user
 * through AcegiHelper, loads its User record and compares the stored hash with the MD5 of the old
 * password. Only on a match does it call modifyUserPassword, which replaces the unicodePwd
 * attribute through LdapTemplate, and then it saves the record. All four collaborators are
 * injected by setters and must be set before use.
 */
package com.dravotro.directory.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.User;
import com.dravotro.security.service.UserManager;

import java.io.UnsupportedEncodingException;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.springframework.ldap.core.LdapTemplate;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;

/** 
 * <p>描述: 修改修改域账号密码</p> 
 * **/  
public class AdUserManagement {
	private LdapTemplate ldapTemplate;
	private UserManager userManager;
	/**
	 * Suffix that is stripped from each user DN so the DN becomes relative to the LdapTemplate
	 * context.
	 */
	private String base;
	private AcegiHelper acegiHelper;

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setLdapTemplate(LdapTemplate ldapTemplate) {
		this.ldapTemplate = ldapTemplate;
	}

	/**
	 * 修改用户密码
	 * 
	 * @param oldPassword:原密码
	 * @param newPassword:新密码
	 * @return boolean
	 */
	public boolean changeUserPassword(String oldPassword, String newPassword) {
		boolean changeUserPassword = false;
		LoginUserData loginUserData = acegiHelper.getSessionUser();
		User user = userManager.getUserByUserId(loginUserData.getUserName());
		String password = user.getPasswd();
		String dn = user.getDn();
		// Encodes with a null salt, so a match needs an unsalted MD5 hash in the stored value; on
		// a mismatch it returns false and changes nothing.
		if (password.equals(new Md5PasswordEncoder().encodePassword(oldPassword, null))) {
			try {
				// The directory is written first; if encoding fails the flag stays false and the
				// record is not saved, while LDAP runtime exceptions propagate.
				modifyUserPassword(dn, newPassword);
				changeUserPassword = true;
				user.setPasswd(newPassword);
				userManager.save(user);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return changeUserPassword;
	}

	/**
	 * 通过域管理员的身份修改域用户密码
	 * 
	 * @param dn:用户DN
	 * @param newPassword:新密码
	 * @throws UnsupportedEncodingException
	 */
	public void modifyUserPassword(String dn, String newPassword) throws UnsupportedEncodingException {
		// Active Directory expects unicodePwd as the password wrapped in double quotes and encoded
		// as UTF-16LE bytes.
		String newpass = "\"" + newPassword + "\"";
		byte[] newUnicode = newpass.getBytes("UTF-16LE");
		Attribute newattr = new BasicAttribute("unicodePwd", newUnicode);
		ModificationItem repitem = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, newattr);
		String userBase = ","+base;
		String lowerUserBase = userBase.toLowerCase();
		String lowerdn = dn.toLowerCase();
		// Case-insensitive search for ",base": with DN CN=Li,OU=Staff,DC=corp,DC=local and base
		// dc=corp,dc=local, the relative DN is CN=Li,OU=Staff. If the base is absent, indexOf
		// gives -1 and substring throws.
		int userDnIndex = lowerdn.indexOf(lowerUserBase);
		String userDn = dn.substring(0, userDnIndex);
		ldapTemplate.modifyAttributes(userDn, new ModificationItem[] { repitem });
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

}
