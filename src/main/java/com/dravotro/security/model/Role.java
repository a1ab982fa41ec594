/*
 * Role entity mapped through its getters, with persistent fields, many-to-many links and transient
 * strings for forms and display. Role writes the join tables SS_ROLE_RESC, SS_ROLE_OPERATION and
 * SS_ROLE_INHERIT, and children is read back from other roles' parents. The derived getters build
 * delimited lists from the loaded sets on first call and then keep them. Identity rests on the
 * database id, or on the object itself while no id exists.
 */
package com.dravotro.security.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;

/**
 * 角色。name 为 "ROLE_<简称>_<公司代码>"，作为 Spring Security 的权限名；descn 为显示名称。
 * 角色可以继承父角色（parents），继承关系存放在 SS_ROLE_INHERIT 中。
 */
@Entity
@Table(name = "SS_ROLES")
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String descn;
	private String simpleName;
	private String companyId;

	private Set<User> users = new HashSet<User>();
	private Set<Resource> rescs = new HashSet<Resource>();
	private Set<Operation> operations = new HashSet<Operation>();
	/**
	 * In a newly built role, LinkedHashSet keeps parents in insertion order, so the id and name
	 * lists built from them come out in a stable order.
	 */
	private Set<Role> parents = new LinkedHashSet<Role>();
	private Set<Role> children = new LinkedHashSet<Role>();

	private String companyName;
	private String parentIds;
	private String parentNames;
	private String userIds;
	private boolean visted = false;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescn() {
		return descn;
	}
	public void setDescn(String descn) {
		this.descn = descn;
	}
	public String getSimpleName() {
		return simpleName;
	}
	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/** 与 User.roles 同为 SS_USER_ROLE 的维护方：角色保存时（RoleManagerImpl.setRoleUser）写入其用户。 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SS_USER_ROLE", joinColumns = @JoinColumn(name = "ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "USER_ID"))
	public Set<User> getUsers() {
		return users;
	}
	public void setUsers(Set<User> users) {
		this.users = users;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SS_ROLE_RESC", joinColumns = @JoinColumn(name = "ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "RESC_ID"))
	public Set<Resource> getRescs() {
		return rescs;
	}
	public void setRescs(Set<Resource> rescs) {
		this.rescs = rescs;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SS_ROLE_OPERATION", joinColumns = @JoinColumn(name = "ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "OPERATION_ID"))
	public Set<Operation> getOperations() {
		return operations;
	}
	public void setOperations(Set<Operation> operations) {
		this.operations = operations;
	}

	/**
	 * Each row of SS_ROLE_INHERIT links ROLE_ID, the child, to PARENT_ID, and this side writes it.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SS_ROLE_INHERIT", joinColumns = @JoinColumn(name = "ROLE_ID"), inverseJoinColumns = @JoinColumn(name = "PARENT_ID"))
	public Set<Role> getParents() {
		return parents;
	}
	public void setParents(Set<Role> parents) {
		this.parents = parents;
	}

	/**
	 * This is the inverse view of parents: the roles that list this one as a parent. It is filled
	 * from the table and never written from here.
	 */
	@ManyToMany(mappedBy = "parents", fetch = FetchType.LAZY)
	public Set<Role> getChildren() {
		return children;
	}
	public void setChildren(Set<Role> children) {
		this.children = children;
	}

	@Transient
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/** 父角色 id，以逗号分隔；未设置时由 parents 得出。 */
	@Transient
	public String getParentIds() {
		// The list is built only when nothing was set and parents has entries, and it is then
		// cached. Parents with ids 3 then 7 give "3,7". An empty set leaves the value null, and
		// later changes to parents go unseen until setParentIds(null).
		if (parentIds == null && parents != null && !parents.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (Role parent : parents) {
				ids.append(ids.length() == 0 ? "" : ",").append(parent.getId());
			}
			parentIds = ids.toString();
		}
		return parentIds;
	}
	public void setParentIds(String parentIds) {
		this.parentIds = parentIds;
	}

	/** 父角色的显示名称，以 ";" 分隔；未设置时由 parents 得出。 */
	@Transient
	public String getParentNames() {
		// Uses the same caching as getParentIds but joins descn values, so two parents shown as A
		// and B give "A;B".
		if (parentNames == null && parents != null && !parents.isEmpty()) {
			StringBuilder names = new StringBuilder();
			for (Role parent : parents) {
				names.append(names.length() == 0 ? "" : ";").append(parent.getDescn());
			}
			parentNames = names.toString();
		}
		return parentNames;
	}
	public void setParentNames(String parentNames) {
		this.parentNames = parentNames;
	}

	/** 角色下的用户，形如 "USERID_登录名;…"；未设置时由 users 得出。 */
	@Transient
	public String getUserIds() {
		if (userIds == null && users != null && !users.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (User user : users) {
				// Users with login names admin and guest give "USERID_admin;USERID_guest", in set
				// order.
				ids.append(ids.length() == 0 ? "" : ";").append("USERID_").append(user.getName());
			}
			userIds = ids.toString();
		}
		return userIds;
	}
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	/** 角色拥有的操作的 operationId。 */
	@Transient
	public String[] getOperationIdArr() {
		// The array gets one slot per operation, so a role with no operations gives an empty
		// array.
		String[] ids = new String[operations.size()];
		int i = 0;
		for (Operation operation : operations) {
			ids[i++] = operation.getOperationId();
		}
		return ids;
	}

	/** 继承关系遍历时的访问标记。 */
	@Transient
	public boolean getVisted() {
		return visted;
	}
	public void setVisted(boolean visted) {
		this.visted = visted;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A role without an id equals only itself, so two unsaved roles never merge in a set.
		if (!(o instanceof Role) || id == null) {
			return false;
		}
		return id.equals(((Role) o).getId());
	}

	public int hashCode() {
		// Before saving, the hash is the identity hash. Once an id is assigned it becomes the id's
		// hash, so a hash set that held the role from before may not find it afterward.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
