package com.dravotro.oa.initdata.bean;

import java.io.Serializable;

/**
 * A public information item of the init file.
 */
public class PublicInformationBean implements Serializable {
	/**
	 * Declares no fields, so an instance carries no data of its own.
	 */
	private static final long serialVersionUID = 1L;
}
