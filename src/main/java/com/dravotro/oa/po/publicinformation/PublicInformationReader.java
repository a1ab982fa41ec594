/*
 * JPA entity recording one reader's view of a PublicInformation item: who read it, the reader's
 * department and when. AbstractPublicInforController.formBackingObject builds one when an item
 * that tracks readers is opened. It stores the entity only when the reader manager finds no
 * matching record. Entities are kept in the second-level cache with non-strict read-write
 * concurrency, so cached copies can briefly lag behind the database.
 */
package com.dravotro.oa.po.publicinformation;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class PublicInformationReader implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id;
	private PublicInformation publicInformation;
	private String readerName;
	private Date readDts;
	private String dept;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Many reader rows point to one item through the publicInformation_id foreign key column.
	 */
	@ManyToOne
	@JoinColumn(name="publicInformation_id")
	public PublicInformation getPublicInformation() {
		return publicInformation;
	}

	public void setPublicInformation(PublicInformation publicInformation) {
		this.publicInformation = publicInformation;
	}

	public String getReaderName() {
		return readerName;
	}

	public void setReaderName(String readerName) {
		this.readerName = readerName;
	}

	/**
	 * Set to the moment formBackingObject builds the record, not the moment it is saved.
	 */
	public Date getReadDts() {
		return readDts;
	}

	public void setReadDts(Date readDts) {
		this.readDts = readDts;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}
}
