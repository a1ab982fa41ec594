/*
 * Streams stored blobs to an output stream and answers file-type questions for the download
 * servlet. Attachment ids arrive as comma-separated number lists that isIdList checks before they
 * are concatenated into HQL run through objectDao. A single matching AttachFile, or a WordDocText
 * found by entity name, hands its Blob to getAttachFileStream, which copies it and then closes the
 * output stream. Every content-type check funnels into isEqualsFileExtendName.
 */
package com.dravotro.filedownload.service;

import com.dravotro.attachfile.model.AttachFile;
import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.attachfile.vo.AttachFileVO;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.wordtext.model.WordDocText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FileDownLoadManagerImpl implements FileDownLoadManager {
	
	/**
	 * Must be injected via setObjectDao before any lookup; only downLoadTemplateFile goes through
	 * attachFileManager instead.
	 */
	private ObjectDao objectDao;
	
	private AttachFileManager attachFileManager;
	
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	public void setAttachFileManager(AttachFileManager attachFileManager) {
		this.attachFileManager = attachFileManager;
	}
	/**
	 * 下载附件文件
	 * 			id 附件id
	 * */
	public void downLoadAttachFile(String id ,OutputStream out )
	{
		try {
			// Anything that is not a plain number list is never put into the query; it is handled
			// like a miss, closing the stream.
			if (StringUtils.isEmpty(id) || !isIdList(id)) {
				notFindAttachFile(out);
				return;
			}
			String hql=" where po.id in ("+id+")";
			List<AttachFile> attachFileNameList=objectDao.findBySql(AttachFile.class.getSimpleName(), hql);
			// Exactly one row is required, so a list such as "3,4" matching two attachments is
			// treated as not found.
			if(attachFileNameList!=null&&attachFileNameList.size()==1)
			{
				AttachFile attachFile=attachFileNameList.get(0);
				getAttachFileStream(out,attachFile.getAttachFileBinary());
			}
			else
			{
				notFindAttachFile(out);
			}
		} catch (IOException e) {
		}
	}
		
	/**
	 * 下载与文件相关联的word文件
	 * 			objectName 文件对象名
	 * 			id 	相关联的文件对象表id
	 * 			out  输出流
	 * */
	public void downLoadComoseFileWord(String objectName,String id,OutputStream out)
	{
		if (StringUtils.isBlank(objectName)) 
		{
			log.error("与Word文件相关联的PO为空！");
			return;
		}
		// objectName must name an entity whose instances are WordDocText, and id must parse as a
		// long or Long.valueOf throws NumberFormatException.
		WordDocText composeWordDoc = (WordDocText)objectDao.getByProperty(objectName,"id",Long.valueOf(id) );
		if(composeWordDoc==null)
		{
			log.error("找不到Word文件！");
			return;
		}
		Blob wordBlob=composeWordDoc.getWordDocBinary();
		try {
			getAttachFileStream(out,wordBlob);
		} catch (IOException e) {
		}
	}
	
	/**
	 * 得到附件文件名
	 * 			id 附件ID
	 * */
	public String getAttachFileName(String id)
	{
		// Invalid ids and empty results both yield "", which the servlet reads as file not found.
		String attachFileName="";
		if (StringUtils.isEmpty(id) || !isIdList(id)) 
		{
			return attachFileName;
		}
		String hql="select po.fileName as fileName from "+"AttachFile"+" po where po.id in ("+id+")";
		List<String> attachFileNameList=objectDao.findByHql(hql);
		// Keeps only the first name the query returns, so for "5,6" one attachment's name comes
		// back.
		for (Iterator iterator = attachFileNameList.iterator(); iterator.hasNext();) {
			String result = (String) iterator.next();
			attachFileName=result;
			break;
		}
		log.debug("下载文件名："+attachFileName);
		return attachFileName;
	}
	/**
	 * True only when the id list matches exactly one attachment row.
	 */
	public boolean isDirectOpenFile(String fileId){
		if(isOnlyOneAttachFile(fileId)){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * The first matching extension wins; a name matching none of the eight yields null.
	 */
	public String getContentType(String fileName){
		if(isPDFFile(fileName)){
			return "application/pdf";
		}else if(isWordFile(fileName)){
			return "application/msword";
		}else if(isExcelFile(fileName)){
			return "application/vnd.ms-excel";
		}else if(isTextFile(fileName)){
			return "text/plain";
		}else if(isJPEGFile(fileName)){
			return "image/jpeg";
		}else if(isJPGFile(fileName)){
			return "image/jpg";
		}else if(isGifFile(fileName)){
			return "image/gif";
		}else if(isPNGFile(fileName)){
			return "image/png";
		}
		else{
			return null;
		}
	}
	/**
	 * 通知没有找到文件
	 * 			out 输出流
	 * */
	private void notFindAttachFile(OutputStream out) 
	{
		// out must be the servlet response stream or the cast throws ClassCastException; closing
		// it ends the response with no body.
		ServletOutputStream outer = (ServletOutputStream)out;
		try {
			log.error("没有找到要下载的文件！！");
			outer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * 根据wordBlob对象的数据，生成文件的二进制
	 * 			out输出流，
	 * 			wordBlob blob对象
	 * */
	private void getAttachFileStream(OutputStream out,Blob wordBlob ) throws IOException
	{
		int len=0;
		// Copies in chunks of 1024*100 = 102400 bytes until read returns -1.
		byte [] buffer = new byte[1024*100];
		InputStream is=null;
		try {
			is = wordBlob.getBinaryStream();
		    while((len = is.read (buffer)) != -1)
		    {
		    	out.write (buffer, 0, len);
		    }
		    out.close();
		    is.close();
		} catch (Exception e) {
			log.error("下载正文出错！");
		}
		finally
		{
			// out is closed on every return path, so callers cannot write to the response
			// afterwards.
			if(out!=null)
			{
				out.close();
			}
			if(is!=null)
		    {
				is.close();
		    }
		}
	}
	/**附件表中是否只有一个文件，若只有一个则可以打开该文件*/
	private boolean isOnlyOneAttachFile(String fileId){
		if(StringUtils.isNotBlank(fileId) && isIdList(fileId)){
			String hql=" where po.id in("+fileId+")";
			int attachFiles=objectDao.countObjectBySql(AttachFile.class.getName(), hql);
			if(attachFiles==1){
				return true;
			}
		}
		return false;
	}
	/**id是否为以逗号分隔的数字列表，用于拼接查询语句前的校验*/
	private boolean isIdList(String id){
		// Digits separated by commas with optional whitespace: " 12, 7 " matches, while "", "12,"
		// and "12;7" do not.
		return id.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*");
	}
		
	public boolean isPDFFile(String fileName){
		return isEqualsFileExtendName(fileName, "pdf");
	}
	private boolean isWordFile(String fileName){
		return isEqualsFileExtendName(fileName, "doc");
	}
	private boolean isExcelFile(String fileName){
		return isEqualsFileExtendName(fileName, "xls");
	}
	private boolean isTextFile(String fileName){
		return isEqualsFileExtendName(fileName, "txt");
	}
	
	private boolean isGifFile(String fileName){
		return isEqualsFileExtendName(fileName, "gif");
	}
	private boolean isJPEGFile(String fileName){
		return isEqualsFileExtendName(fileName, "jpeg");
	}
	private boolean isPNGFile(String fileName){
		return isEqualsFileExtendName(fileName, "png");
	}	
	private boolean isJPGFile(String fileName){
		return isEqualsFileExtendName(fileName, "jpg");
	}	
	private boolean isEqualsFileExtendName(String fileName,String fileTypeName){
		if(StringUtils.isNotBlank(fileName)&&StringUtils.isNotBlank(fileTypeName)){
			// Both sides are lower-cased, so "Report.PDF" finds ".pdf" at index 6 and matches; a
			// name that is only ".pdf" gives index 0 and does not.
			int lastIndex=fileName.toLowerCase().lastIndexOf("."+fileTypeName.toLowerCase());
			if(lastIndex>0){
				return true;
			}
		}
		return false;
	}

	public void downLoadTemplateFile(String formId, OutputStream out) {
		// Only the first "TemplateWord" attachment of the form is streamed; with none, nothing is
		// written and the stream stays open.
		List<AttachFileVO> templateAttachFiles=attachFileManager.getAttachFilesIdAndFileName("TemplateWord", formId);
		if(templateAttachFiles!=null&&templateAttachFiles.size()>0){
			String tempId=templateAttachFiles.get(0).getId().toString();
			downLoadAttachFile(tempId, out);
		}
	}
	public InputStream getAttachFileInputStream(String attachFileId){
		InputStream is=null;
		if(StringUtils.isBlank(attachFileId)){
			return is;
		}
		AttachFile attachFile=(AttachFile)objectDao.getByProperty(AttachFile.class.getSimpleName(), "id", Long.valueOf(attachFileId));
		if(attachFile!=null){
			Blob blob=attachFile.getAttachFileBinary();
			if(blob!=null){
				try {
					is=blob.getBinaryStream();
				}catch (SQLException e) {
					e.printStackTrace();
					log.error("获得附件输入流出错!");
				}
			}
		}
		// null means a blank id, no attachment, no blob, or a failure opening it; a returned
		// stream is left open for the caller to close.
		return is;
	}
	
	static final Logger log=Logger.getLogger(FileDownLoadManagerImpl.class);
}
