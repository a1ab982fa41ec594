/*
 * Shows the latest version of each jBPM process definition in a table with id and name columns.
 * getItems looks up the objectDao bean, wraps its Hibernate session in a jBPM GraphSession and
 * returns findLatestProcessDefinitions as one unpaged list.
 */
package com.dravotro.oa.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableBasice;
import com.dravotro.tools.SpringBeanManger;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.Collection;
import java.util.List;

import org.jbpm.db.GraphSession;

/**
 * 流程管理
 */
public class WorkFlowManagerTable extends AbstractHtmlTableBasice {

    @Override
    protected void initiColumns() {
        this.addColumn("id", "ID", "6%", true, true);
        this.addColumn("name", "流程名称", "94%", true, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Collection<Object> getItems() {
        ObjectDao objectDao = (ObjectDao) SpringBeanManger.getBean("objectDao");
        // The GraphSession uses the DAO's Hibernate session, so the query runs inside that
        // session.
        GraphSession graphSession = new GraphSession(objectDao.getHibernateSession());
        List processDefinitionList = graphSession.findLatestProcessDefinitions();
        return processDefinitionList;
    }

}
