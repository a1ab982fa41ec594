package com.dravotro.workflow.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One signed opinion on a workflow form: who signed, when, the text and the signer's unit.
 */
public class Opinion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyId;

	private String signName;

	private Timestamp signTime;

	private String opinion;

	private String orgnizationUnit;

	public Opinion() {
		super();
	}

	/**
	 * @return 返回 opinion。
	 */
	public String getOpinion() {
		// A missing opinion is reported as an empty string, so callers never see null here, unlike
		// the other getters.
		if (opinion == null)
			return "";
		return opinion;
	}

	/**
	 * @param opinion
	 *            要设置的 opinion。
	 */
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	/**
	 * @return 返回 signName。
	 */
	public String getSignName() {
		return signName;
	}

	/**
	 * @param signName
	 *            要设置的 signName。
	 */
	public void setSignName(String signName) {
		this.signName = signName;
	}

	/**
	 * @return 返回 keyId。
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * @param keyId
	 *            要设置的 keyId。
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * @return 返回 orgnizationUnit。
	 */
	public String getOrgnizationUnit() {
		return orgnizationUnit;
	}

	/**
	 * @param orgnizationUnit
	 *            要设置的 orgnizationUnit。
	 */
	public void setOrgnizationUnit(String orgnizationUnit) {
		this.orgnizationUnit = orgnizationUnit;
	}

	/**
	 * @return 返回 signTime。
	 */
	public Timestamp getSignTime() {
		return signTime;
	}

	/**
	 * @param signTime
	 *            要设置的 signTime。
	 */
	public void setSignTime(Timestamp signTime) {
		this.signTime = signTime;
	}

}
