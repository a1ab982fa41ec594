/*
 * Declares a group-management service type that has no operations.
 */
package com.dravotro.security.service;

public interface GroupManager {
}
