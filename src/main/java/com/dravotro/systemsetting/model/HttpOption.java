/*
 * JPA entity for one item of a named option list, read through its getters, with a generated key.
 * Items of one list share optionListId and are told apart by sequence.
 */
package com.dravotro.systemsetting.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 常用参数列表中的一项：optionListId 为所属列表，sequence 为列表中的顺序（从 1 开始）。
 */
@Entity
public class HttpOption implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String optionListId;// 参数列表id，如 cons
	/**
	 * Because this is an int, an unset sequence is 0, which sorts before an item numbered 1.
	 */
	private int sequence;// 排序值
	private String optionText;// 名称
	private String optionValue;// 值

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOptionListId() {
		return optionListId;
	}

	public void setOptionListId(String optionListId) {
		this.optionListId = optionListId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
}
