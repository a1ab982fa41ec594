/*
 * Declares the contract for saving, finding and deleting Operation objects, comparing a database
 * list of them with a set read from XML, and checking operations held by roles and users.
 */
package com.dravotro.security.service;

import com.dravotro.security.model.Operation;

import java.util.List;
import java.util.Set;

public interface OperationManager {

    public void saveOrUpdate(Operation object);

    public void delete(Operation object);

    public void deleteAll();

    public Operation getById(String id);

    public List<Operation> findAll();

    public Operation getByOperationId(String operationId);

    public void removeDBOperationNotInXml(List<Operation> operationListFromDB, Set<Operation> operationListFromXml);

    public void updateOperationToDB(List<Operation> currentOperationListFromDB, Set<Operation> operationListFromXml);

    public Set<Operation> getOperationListFromXml();

    public void updateOperationsForRole(String roleId, String[] operationIds);

    /**
     * A user's operation ids arrive as one String rather than a collection, so implementations
     * decide how to split it.
     */
    public boolean isUserHasOperation(String operationId, String userOperationIds);

    public String getOperationIdsBySessionUser();

    public List<String> getAllUserFullNameByOperationId(String operationId);

    public boolean isCurrentUserHaveAnyOperation(String operationIds);
}
