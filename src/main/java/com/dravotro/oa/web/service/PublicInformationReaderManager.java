/*
 * Contract for saving, looking up and deleting the rows that record a reader of a public
 * information item.
 */
package com.dravotro.oa.web.service;

import com.dravotro.oa.po.publicinformation.PublicInformationReader;

public interface PublicInformationReaderManager {
	public void saveOrUpdate(PublicInformationReader publicInformationReader);

	public PublicInformationReader getByPublicInformationReader(PublicInformationReader publicInformationReader);
	public void deletePublicInformationReaderByPublicInformationId(Long id);
}
