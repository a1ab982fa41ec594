/*
 * Data-access helper for AclSid entities that runs each operation on the Hibernate session bound
 * to the current context, using a SessionFactory looked up as the Spring bean "sessionFactory".
 * Every method logs at debug level and makes one session call. On a RuntimeException it logs the
 * error and rethrows the same exception, so callers must run where a current session is bound,
 * typically inside a transaction.
 */
package com.dravotro.security.acls.domain;

import com.dravotro.tools.SpringBeanManger;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.LockMode;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;

/**
 * Home object for domain model class AclSid.
 * @see com.dravotro.security.acls.domain.AclSid
 */
public class AclSidHome {

    private static final Log log = LogFactory.getLog(AclSidHome.class);

    /**
     * Resolved once, while the instance is being constructed, through the overridable lookup
     * below; all later calls reuse this factory.
     */
    private final SessionFactory sessionFactory = getSessionFactory();

    protected SessionFactory getSessionFactory() {
        SessionFactory sessionFactory = (SessionFactory) SpringBeanManger.getBean("sessionFactory");
        return sessionFactory;
    }

    public void persist(AclSid transientInstance) {
        log.debug("persisting AclSid instance");
        try {
            sessionFactory.getCurrentSession().persist(transientInstance);
            log.debug("persist successful");
        } catch (RuntimeException re) {
            log.error("persist failed", re);
            throw re;
        }
    }

    public void attachDirty(AclSid instance) {
        log.debug("attaching dirty AclSid instance");
        try {
            // saveOrUpdate inserts or updates depending on whether Hibernate considers the
            // instance new, and attaches it to the session.
            sessionFactory.getCurrentSession().saveOrUpdate(instance);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    public void attachClean(AclSid instance) {
        log.debug("attaching clean AclSid instance");
        try {
            // LockMode.NONE reattaches a detached instance without a version check or database
            // lock, so its state is taken as unchanged and is not written.
            sessionFactory.getCurrentSession().lock(instance, LockMode.NONE);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    public void delete(AclSid persistentInstance) {
        log.debug("deleting AclSid instance");
        try {
            sessionFactory.getCurrentSession().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public AclSid merge(AclSid detachedInstance) {
        log.debug("merging AclSid instance");
        try {
            // The returned object is the session-managed copy carrying the merged state; the
            // argument itself stays detached.
            AclSid result = (AclSid) sessionFactory.getCurrentSession().merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }

    public AclSid findById(java.lang.Long id) {
        log.debug("getting AclSid instance with id: " + id);
        try {
            // get returns null rather than throwing when no row has this id.
            AclSid instance = (AclSid) sessionFactory.getCurrentSession().get("com.dravotro.security.acls.domain.AclSid", id);
            if (instance == null) {
                log.debug("get successful, no instance found");
            } else {
                log.debug("get successful, instance found");
            }
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    public List<AclSid> findByExample(AclSid instance) {
        log.debug("finding AclSid instance by example");
        try {
            // Example matching ignores null-valued properties, so only the fields set on the probe
            // instance become restrictions.
            List<AclSid> results = (List<AclSid>) sessionFactory.getCurrentSession().createCriteria("com.dravotro.security.acls.domain.AclSid").add(Example.create(instance)).list();
            log.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }
}
