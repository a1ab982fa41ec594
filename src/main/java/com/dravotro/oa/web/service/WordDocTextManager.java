package com.dravotro.oa.web.service;

import com.dravotro.wordtext.model.WordDocText;

import org.springframework.web.multipart.MultipartFile;

/**
 * Stores Word document text and the uploaded files on disk, and finds or removes them again.
 */
public interface WordDocTextManager {
	/**
	 * 将Word文档文本存入数据库
	 * @param docTexts
	 */
	public void saveWordDocTextToDB(WordDocText docTexts);
	/**
	 * 将上传的文件保存到指定目录
	 * @param file
	 */
	public String saveWordDocTextToDir(MultipartFile file,String dirPath);
	/**
	 * 根据fileId和格式查找记录
	 * @param fileId
	 */
	public WordDocText getWordDocTextById(String fileId,String mimeTypes);
	/**
	 * 根据fileName查找记录
	 * @param fileName
	 */
	public WordDocText getWordDocTextByFileName(String fileName);
	/**
	 * 根据filePath删除临时文件
	 * @param filePath
	 */
	public void deleteWordDocTextTemp(String filePath);
}
