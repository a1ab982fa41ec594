/*
 * Handles Word document bodies in two ways. Uploaded files are written under the wordDocText
 * folder of the web application root with a new GUID name, and records are saved or looked up
 * through ObjectDao by entity name and id. getWordDocTextByFileName turns a file in that folder
 * into an unsaved WordDocText whose Blob holds the file bytes, and deleteWordDocTextTemp removes
 * such a file. File lookups go through getUploadFile, which drops any directory part of the given
 * name. The file methods and the record methods share no state.
 */
package com.dravotro.oa.web.service;

import com.dravotro.tools.guid.GUIDGenerator;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;
import com.dravotro.wordtext.model.WordDocText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Word正文：第一次保存时上传的Word文件存入上传目录（Web应用根下的wordDocText）并改名，
 * 修改时Word文件存入objectName所指实体（WordDocText的子类）记录的Blob。
 */
public class WordDocTextManagerImpl implements WordDocTextManager {

	private static final Logger log = Logger.getLogger(WordDocTextManagerImpl.class);

	private ObjectDao objectDao;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/** 上传目录 */
	public static File getUploadFolder() {
		// The folder is resolved again on every call, so it follows whatever
		// StringTools.getWebAppRoot returns at that moment.
		return new File(StringTools.getWebAppRoot(), "wordDocText");
	}

	public void saveWordDocTextToDB(WordDocText docTexts) {
		// A null record is ignored rather than passed to the DAO.
		if (docTexts == null) {
			return;
		}
		objectDao.saveOrUpdate(docTexts);
	}

	/**
	 * 把上传的文件存入上传目录，文件名为新的GUID加原文件名的扩展名。
	 * @param fileName 原文件名，为空时用上传文件自己的文件名
	 * @return 新文件名；没有文件时为空串
	 */
	public String saveWordDocTextToDir(MultipartFile file, String fileName) {
		if (file == null || file.isEmpty()) {
			return "";
		}
		// Only the extension is kept from the original name: "report.final.doc" gives ".doc", and
		// a name without a dot gives an empty extension.
		String originalFileName = StringUtils.isBlank(fileName) ? file.getOriginalFilename() : fileName;
		String postfix = originalFileName.lastIndexOf(".") < 0 ? "" : originalFileName.substring(originalFileName.lastIndexOf("."));
		// A fresh GUID means two uploads with the same original name get different stored files.
		String newFileName = GUIDGenerator.genGUID() + postfix;
		File folder = getUploadFolder();
		// The result of mkdirs is ignored; if the folder cannot be created, transferTo fails and
		// the error is rethrown as IllegalStateException.
		folder.mkdirs();
		try {
			file.transferTo(new File(folder, newFileName));
		} catch (IOException e) {
			throw new IllegalStateException("保存Word文件出错：" + newFileName, e);
		}
		return newFileName;
	}

	/**
	 * @param objectName 实体名（WordDocText的子类）
	 * @param id 记录id
	 */
	public WordDocText getWordDocTextById(String objectName, String id) {
		// Blank arguments return null before Long.valueOf is reached; a non-numeric id still
		// throws NumberFormatException.
		if (StringUtils.isBlank(objectName) || StringUtils.isBlank(id)) {
			return null;
		}
		return (WordDocText) objectDao.getByProperty(objectName, "id", Long.valueOf(id));
	}

	/** 上传目录中的文件读成WordDocText（Blob为文件内容），文件不存在时返回null。 */
	public WordDocText getWordDocTextByFileName(String fileName) {
		File file = getUploadFile(fileName);
		// A blank name, a missing file or a path that is a directory all return null.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			WordDocText wordDocText = new WordDocText();
			// The whole file is read into memory before the Blob is built.
			wordDocText.setWordDocBinary(Hibernate.createBlob(IOUtils.toByteArray(in)));
			return wordDocText;
		} catch (IOException e) {
			log.error("读取Word文件出错：" + fileName, e);
			return null;
		} finally {
			// closeQuietly accepts null, which covers the case where opening the stream threw
			// before in was assigned.
			IOUtils.closeQuietly(in);
		}
	}

	public void deleteWordDocTextTemp(String filePath) {
		File file = getUploadFile(filePath);
		if (file != null && file.isFile()) {
			// The result of delete is ignored, so a file that cannot be removed stays without any
			// error.
			file.delete();
		}
	}

	/** 上传目录中的文件，只取名字部分 */
	private File getUploadFile(String fileName) {
		if (StringUtils.isBlank(fileName)) {
			return null;
		}
		// Only the last path segment is kept, so "a/b/x.doc" resolves to x.doc inside the upload
		// folder.
		return new File(getUploadFolder(), new File(fileName).getName());
	}
}
