/*
 * A HibernateDaoSupport subclass that builds HQL from an entity name plus a caller's condition and
 * runs it through HibernateTemplate. The private where and from helpers normalise the condition,
 * so the finders, the counter and the paged query all share one form: "from Name po <condition>".
 * Single-result getters reuse the list finders and take the first element. Deletion by ids walks a
 * split list through getByKeyId.
 */
package com.dravotro.tools.hibernate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 通用DAO：实体名加上以 po 为别名的条件语句，如 findBySql("User", "where po.name='a'")。
 * 实体名可以是简单类名或全限定类名。
 */
public class ObjectDao extends HibernateDaoSupport {

	/** 条件语句可以以 where/Where 开头，也可以不带 where 关键字，或只有 order by。 */
	private String where(String sql) {
		String s = StringUtils.trimToEmpty(sql);
		String lower = s.toLowerCase();
		// For example, "" gives "", "po.a=1" gives "where po.a=1", and "order by po.b" is kept as
		// is. The check ignores case, but the original text is returned.
		if (s.length() == 0 || lower.startsWith("where") || lower.startsWith("order by")) {
			return s;
		}
		return "where " + s;
	}

	private String from(String poName, String sql) {
		return "from " + poName + " po " + where(sql);
	}

	/** 当前事务中的 Hibernate Session。 */
	public Session getHibernateSession() {
		return getSession();
	}

	public void save(Object o) {
		getHibernateTemplate().save(o);
	}

	public void saveOrUpdate(Object o) {
		getHibernateTemplate().saveOrUpdate(o);
	}

	public void update(Object o) {
		getHibernateTemplate().update(o);
	}

	public void delete(Object o) {
		getHibernateTemplate().delete(o);
	}

	/** 按以 ";" 或 "," 分隔的主键删除。 */
	public void delete(String poName, String ids) {
		// A null ids value becomes "", which yields no ids. Runs of separators count as one, so
		// "3;,5" deletes 3 and 5. Ids that are not numeric or not found are skipped.
		for (String id : StringUtils.split(StringUtils.defaultString(ids), ";,")) {
			Object o = getByKeyId(poName, id.trim());
			if (o != null) {
				delete(o);
			}
		}
	}

	public void deleteAll(Collection list) {
		getHibernateTemplate().deleteAll(list);
	}

	public void flush() {
		getHibernateTemplate().flush();
	}

	/** 保存对象，返回其属性（如生成的 id）的字符串值。 */
	public String saveAndReturnProperty(Object o, String property) {
		save(o);
		try {
			// The property is read after save, so a generated identifier assigned by save is
			// visible. A missing property becomes an IllegalArgumentException that names it.
			return String.valueOf(PropertyUtils.getProperty(o, property));
		} catch (Exception e) {
			throw new IllegalArgumentException(property, e);
		}
	}

	/** 执行本地 SQL 更新语句。 */
	public int excuteSQL(final String sql) {
		return ((Number) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) {
				// Runs in the template's session and returns the affected row count, which is
				// unboxed through Number.
				return session.createSQLQuery(sql).executeUpdate();
			}
		})).intValue();
	}

	public List findByHql(String hql) {
		return getHibernateTemplate().find(hql);
	}

	public List findAllObjects(String poName) {
		return getHibernateTemplate().find("from " + poName);
	}

	public List findBySql(String poName, String sql) {
		return getHibernateTemplate().find(from(poName, sql));
	}

	/** 分页查询；orderBy 可为空，如 "sequenceNumber asc"。 */
	public List findBySql(String poName, String sql, final int first, final int max, String orderBy) {
		// first is a zero-based offset and max is the page size, so first 20 with max 10 gives
		// rows 21 to 30 in the given order.
		final String hql = from(poName, sql) + (StringUtils.isBlank(orderBy) ? "" : " order by " + orderBy);
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) {
				return session.createQuery(hql).setFirstResult(first).setMaxResults(max).list();
			}
		});
	}

	/** 一条记录，没有时返回 null。 */
	public Object getBySql(String poName, String sql) {
		List list = findBySql(poName, sql, 0, 1, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public int countObjectBySql(String poName, String sql) {
		String hql = "select count(*) " + from(poName, sql);
		// Cuts off any order by clause. For example, the condition "order by po.b" counts with
		// "select count(*) from Name po".
		int orderBy = hql.toLowerCase().indexOf(" order by ");
		if (orderBy > 0) {
			hql = hql.substring(0, orderBy);
		}
		return ((Number) getHibernateTemplate().find(hql).get(0)).intValue();
	}

	public int countObject(String poName) {
		return countObjectBySql(poName, "");
	}

	public List findByProperty(String poName, String property, Object value) {
		return getHibernateTemplate().find("from " + poName + " po where po." + property + " = ?", value);
	}

	/** 按属性取一条记录，没有时返回 null。 */
	public Object getByProperty(String poName, String property, Object value) {
		List list = findByProperty(poName, property, value);
		return list.isEmpty() ? null : list.get(0);
	}

	public List findByIds(String poName, List ids) {
		// A null or empty id list returns a new empty list without querying, so no empty in clause
		// is ever built.
		if (ids == null || ids.isEmpty()) {
			return new ArrayList();
		}
		return getHibernateTemplate().findByNamedParam(from(poName, "where po.id in (:ids)"), "ids", ids);
	}

	/** 按字符串形式的主键取对象，主键为整数。 */
	public Object getByKeyId(String poName, String id) {
		if (!StringUtils.isNumeric(id) || StringUtils.isBlank(id)) {
			return null;
		}
		// The digit string is parsed as a Long and matched against the entity's id property.
		return getByProperty(poName, "id", Long.valueOf(id));
	}
}
