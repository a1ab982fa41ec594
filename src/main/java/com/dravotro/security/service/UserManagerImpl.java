/*
 * Reads and stores User entities through the injected ObjectDao and, on login, turns a user into a
 * Spring Security principal. Roles come from SysUserManager: their names become the granted
 * authorities, and their operations become the session's operation string. Organization data for
 * the session comes partly from DirectoryHelper's static methods and partly from the injected
 * instance. All three collaborators are set by setters and must be in place before any query.
 */
package com.dravotro.security.service;

import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.service.DirectoryHelper;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.model.UserAttribute;
import com.dravotro.security.tools.Util;
import com.dravotro.security.userdetails.UserContainsSessionUser;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.providers.encoding.Md5PasswordEncoder;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;
import org.springframework.security.userdetails.UsernameNotFoundException;

/**
 * 用户的查询与保存（密码以不加盐的十六进制 MD5 保存），也是登录时按登录名读取用户的 UserDetailsService。
 */
public class UserManagerImpl implements UserManager, UserDetailsService {
	private ObjectDao objectDao;
	private SysUserManager sysUserManager;
	private DirectoryHelper directoryHelper;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	public void setDirectoryHelper(DirectoryHelper directoryHelper) {
		this.directoryHelper = directoryHelper;
	}

	public List<User> getAllUser() {
		// Entity names are passed as User's simple class name, so HQL sees the entity "User".
		return objectDao.findAllObjects(User.class.getSimpleName());
	}

	public User getUserByFullName(String fullName) {
		return (User) objectDao.getByProperty(User.class.getSimpleName(), "fullName", fullName);
	}

	public User getUserByUserId(String userId) {
		// The userId argument is matched against the name property, which holds the login name.
		return (User) objectDao.getByProperty(User.class.getSimpleName(), "name", userId);
	}

	/** 登录名对应的姓名，查无此人时返回登录名。 */
	public String getUserNameByUserId(String userId) {
		User user = getUserByUserId(userId);
		return user == null ? userId : user.getFullName();
	}

	public void delUserByIds(String userIds) {
		objectDao.delete(User.class.getSimpleName(), userIds);
	}

	public void remove(Object obj) {
		objectDao.delete(obj);
	}

	/** 保存用户，passwd 中的明文密码编码为 MD5 后保存。 */
	public void save(Object obj) {
		// Each call encodes whatever passwd holds, so a user whose passwd is already a hash gets
		// hashed again. Other objects are saved unchanged.
		if (obj instanceof User) {
			User user = (User) obj;
			user.setPasswd(encode(user.getPasswd()));
		}
		objectDao.saveOrUpdate(obj);
	}

	/** 已有用户保留数据库中的密码；新用户的明文密码编码后保存。 */
	public void saveAndKeepPassword(User user) {
		// An unsaved user, one without an id, takes the normal save path, which encodes its
		// password.
		if (user.getId() == null) {
			save(user);
			return;
		}
		final Long id = user.getId();
		// read without auto-flush, which would first write the request's password on the loaded user
		List stored = objectDao.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) {
				return session.createQuery("select po.passwd from User po where po.id = ?").setParameter(0, id)
						.setFlushMode(FlushMode.MANUAL).list();
			}
		});
		// When no row matches the id, the user's passwd is saved as the caller set it.
		if (!stored.isEmpty()) {
			user.setPasswd((String) stored.get(0));
		}
		objectDao.saveOrUpdate(user);
	}

	private String encode(String password) {
		// Null stays null. The salt is null, so the result is the hex MD5 of the password alone,
		// and equal passwords give equal hashes.
		return password == null ? null : new Md5PasswordEncoder().encodePassword(password, null);
	}

	public Set<String> getAllOperationIds(User user) {
		// Because this is a set, an operation granted through several roles appears once.
		Set<String> ids = new HashSet<String>();
		for (Role role : sysUserManager.getAllRolesByUser(user)) {
			for (Operation operation : role.getOperations()) {
				ids.add(operation.getOperationId());
			}
		}
		return ids;
	}

	/** 在个人授权书中写有该用户姓名的用户。 */
	public List<User> getUsersByCurrentUserFullName(User user) {
		// The full name is wrapped in % wildcards, so any authorization text containing it
		// matches, including longer names that contain it.
		return objectDao.getHibernateTemplate().find(
				"from User po where po.userAttribute.personalAuthorizeWord like ?", "%" + user.getFullName() + "%");
	}

	public String[] getAllUserNameArray() {
		List<String> names = objectDao.findByHql("select po.name from User po");
		// An empty table gives an empty array.
		return names.toArray(new String[names.size()]);
	}

	public String[] getAllUserFullNameArray() {
		List<String> names = objectDao.findByHql("select po.fullName from User po");
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 登录时读取用户：权限为用户的全部角色（含继承的角色）的名称，会话数据见 {@link LoginUserData}。
	 */
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		User user = getUserByUserId(username);
		if (user == null) {
			// Spring Security treats this exception as a failed login for an unknown name.
			throw new UsernameNotFoundException(username);
		}
		Set<Role> roles = sysUserManager.getAllRolesByUser(user);
		// roles is a set, so its size gives one slot per role and the loop fills every slot.
		GrantedAuthority[] authorities = new GrantedAuthority[roles.size()];
		// The set merges operations shared by several roles before Util joins their codes into the
		// ",a,b," form.
		Set<Operation> operations = new HashSet<Operation>();
		int i = 0;
		for (Role role : roles) {
			authorities[i++] = new GrantedAuthorityImpl(role.getName());
			operations.addAll(role.getOperations());
		}

		LoginUserData data = new LoginUserData();
		data.setUserId(user.getId());
		data.setUserName(user.getName());
		data.setUserFullName(user.getFullName());
		data.setPassword(user.getPasswd());
		// Every user is expected to have a UserAttribute, from which the preference fields are
		// copied directly.
		UserAttribute attribute = user.getUserAttribute();
		data.setCommonUseNote(attribute.getCommonUseNote());
		data.setPersonalAuthorizeWord(attribute.getPersonalAuthorizeWord());
		data.setAutoRefreshInterval(attribute.getAutoRefreshInterval());
		data.setNewMsgPromptSound(attribute.isNewMsgPromptSound());
		data.setRefreshTime(attribute.getRefreshTime());
		data.setAddedMailAcount(user.getAddedMailAcount());
		data.setRoleIdsOfUser(user.getRoleIds());
		data.setUserOperationIds(Util.operationIds2String(operations));

		Set<OrgUnit> companies = user.getDirectBelongCompanies();
		String companyIds = "", companyNames = "", allCompanyIds = "";
		for (OrgUnit company : companies) {
			companyIds = join(companyIds, company.getOrgUnitCoding());
			companyNames = join(companyNames, company.getName());
		}
		// getAllBelongCompanies supplies its own code list, separate from the direct companies
		// joined above.
		for (OrgUnit company : user.getAllBelongCompanies()) {
			allCompanyIds = join(allCompanyIds, company.getOrgUnitCoding());
		}
		// With no direct company the current company is "0"; otherwise it is the first one the set
		// iterates.
		data.setCurrentCompanyId(companies.isEmpty() ? "0" : companies.iterator().next().getOrgUnitCoding());
		data.setDirectCompanyIdsWhereUserBelong(companyIds);
		data.setDirectCompanyNamesWhereUserBelong(companyNames);
		data.setAllCompanyIdsWhereUserBelong(allCompanyIds);
		// Only the first relation the set yields supplies the logon mode; with no relations the
		// mode stays unset.
		for (OrgUserRelation relation : user.getOrgUserRelations()) {
			data.setLogonMode(relation.getOrgUnit().getLogonMode());
			break;
		}

		// The first four lookups are static DirectoryHelper calls, and the rest go through the
		// injected instance.
		data.setFullPathOrgUnitCodesOfUser(DirectoryHelper.findFullPathOrgUnitCodesOfUser(user));
		data.setDirectOrgUnitCodesWhereUserBelong(DirectoryHelper.findDirectOrgUnitCodesWhereUserBelong(user));
		data.setDirectOrgUnitNamesWhereUserBelong(DirectoryHelper.findDirectOrgUnitNamesWhereUserBelong(user));
		data.setOrgUnitCodesWhereUserBelong(DirectoryHelper.findOrgUnitCodesWhereUserBelong(user));
		data.setDirectOrgUnitCodesWhereUserBelongIncludingChildren(directoryHelper.findOrgUnitCodesByUserIncludingChildren(user));
		data.setOrgUnitCodesDirectManagedByUser(directoryHelper.findOrgUnitCodesDirectManagedByUser(user));
		data.setOrgUnitCodesUnDirectManagedByUser(directoryHelper.findOrgUnitCodesUnDirectManagedByUser(user));
		data.setOrgUnitCodesManagedByUser(directoryHelper.findOrgUnitCodesManagedByUser(user));
		data.setOrgUnitCodesManagedByUserIncludingChildren(directoryHelper.findOrgUnitCodesManagedByUserIncludingChildren(user));

		// The password passed here is the stored hash, so checking a typed password needs the same
		// unsalted MD5 encoding.
		return new UserContainsSessionUser(user.getName(), user.getPasswd(), user.isEnabled(), authorities, data);
	}

	private static String join(String joined, String value) {
		// Joins with commas and no leading comma: "" with A01 gives "A01", which with B02 then
		// gives "A01,B02".
		return StringUtils.isEmpty(joined) ? value : joined + "," + value;
	}
}
