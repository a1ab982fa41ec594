/*
 * Declares the download operations: streaming Word bodies, template forms and attachments to a
 * caller-supplied output stream, plus lookups for an attachment's name, a single-match check, a
 * MIME type and a raw input stream.
 */
package com.dravotro.filedownload.service;

import java.io.InputStream;
import java.io.OutputStream;

public interface FileDownLoadManager {
	/**下载与文件相关联的word文件*/
	public void downLoadComoseFileWord(String objectName,String id,OutputStream out);
	/**下载流程单*/
	public void downLoadTemplateFile(String formId,OutputStream out);
	/**下载附件*/
	public void downLoadAttachFile(String id,OutputStream out);
	/**得到附件的文件名*/
	public String getAttachFileName(String id);
	/**文件id表示的是否只有一个附件，如果是则可以直接打开附件*/
	public boolean isDirectOpenFile(String fileId);
	/**得到常见文件类型*/
	public String getContentType(String fileName);
	/**文件名是否为pdf*/
	public boolean isPDFFile(String fileName);
	/**获取附件输入流，若没有找到，则为空**/
	public InputStream getAttachFileInputStream(String attachFileId);
}
