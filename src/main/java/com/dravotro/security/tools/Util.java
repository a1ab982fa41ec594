/*
 * Static helpers that turn roles into operation data. One gathers the operations of the session
 * user's roles into a set, and the other flattens operations into a delimited code string.
 */
package com.dravotro.security.tools;

import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Role;

import java.util.HashSet;
import java.util.Set;

public class Util {

	/** 登录用户所有角色（含继承的角色）的操作。 */
	public static Set<Operation> getOperationsBySessionUser(SysUserManager sysUserManager) {
		Set<Operation> operations = new HashSet<Operation>();
		for (Role role : sysUserManager.getSessionUserAllRoles()) {
			operations.addAll(role.getOperations());
		}
		return operations;
	}

	/** 操作代码串，形如 ",a,b,"；没有操作时为 ","。 */
	public static String operationIds2String(Set<Operation> operations) {
		StringBuilder ids = new StringBuilder(",");
		for (Operation operation : operations) {
			// Every code is followed by a comma, so codes a and b give ",a,b,", and a lookup for
			// ",a," cannot match inside ",ab,".
			ids.append(operation.getOperationId()).append(",");
		}
		return ids.toString();
	}
}
