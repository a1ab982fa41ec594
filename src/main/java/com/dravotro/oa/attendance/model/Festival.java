/*
 * JPA entity for one holiday period, a start date and an end date kept as strings. One sentence of
 * rules is held in the class comment.
 */
package com.dravotro.oa.attendance.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 节假日：从 startDate 到 endDate（含两端，yyyy-MM-dd）。
 */
@Entity
public class Festival {
	private Long id;
	/**
	 * As fixed-width yyyy-MM-dd strings, plain string comparison orders these values the same way
	 * as the dates they hold.
	 */
	private String startDate;
	private String endDate;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
