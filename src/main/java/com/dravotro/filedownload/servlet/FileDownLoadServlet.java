/*
 * Serves file downloads over HTTP, choosing a route from the loadType parameter and delegating the
 * bytes to the FileDownLoadManager bean looked up by name on each request. "word" and "template"
 * stream without setting headers, and "open" shows an attachment inline when its extension has a
 * known content type and otherwise downloads it. "inner" downloads a Word body under a fixed name,
 * and anything else downloads the attachment. A missing id or file name produces an HTML page
 * whose script alerts and goes back one page; POST is handled exactly like GET.
 */
package com.dravotro.filedownload.servlet;

import com.dravotro.filedownload.service.FileDownLoadManager;
import com.dravotro.tools.SpringBeanManger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 功能描述：文件下载，根据httpRequest携带的参数(通常是文件ID)，将文件下载 
 * 若没有相关的文件，则会有JS弹出提示!
 */
public class FileDownLoadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setCharacterEncoding("utf-8");
		// Must run before the first getParameter call, otherwise parameters would already be
		// decoded with the container default.
		request.setCharacterEncoding("utf-8");
		String loadType = request.getParameter("loadType");
		String id = request.getParameter("id");//附件的id
		if (StringUtils.isEmpty(id)) {
			notFindAttachFile(response);
			return;
		}
		FileDownLoadManager fileDownLoadManager=(FileDownLoadManager)SpringBeanManger.getBean("fileDownLoadManager");
		// "word" writes the raw blob with no content type or disposition header, leaving the
		// browser to guess.
		if (StringUtils.equals(loadType,"word")) {
			OutputStream out = response.getOutputStream();
			//下载正文word
			fileDownLoadManager.downLoadComoseFileWord(request.getParameter("objectName"), id, out);
		}else if(StringUtils.equals(loadType, "open")||StringUtils.equals(loadType, "'open'")){
			//打开附件，而不是下载，例如打开PDF
			directOpenAttachFile(response, id, fileDownLoadManager);
		} else {
			if (StringUtils.equals(loadType,"template")) {
				//下载流程单
				OutputStream out = response.getOutputStream();
				fileDownLoadManager.downLoadTemplateFile(id, out);
			} else if(StringUtils.equals(loadType, "inner")){
				downloadInnerFile(request, response, id, fileDownLoadManager);
			}else{
				//下载附件文件
				downloadAttachFile(response, id, fileDownLoadManager);
			}
		}
	}
	
	/**
	 * 若当前文件为PDF等直接阅读的文件，则采取直接打开模式
	 * @param response
	 * @param id
	 * @param fileDownLoadManager
	 * @throws IOException
	 */
	private void directOpenAttachFile(HttpServletResponse response,String id,FileDownLoadManager fileDownLoadManager) throws IOException{
		String fileName=getAttachFileName(id, fileDownLoadManager);
		String contentType=fileDownLoadManager.getContentType(fileName);
		// null means the extension is not one getContentType knows, so the file is sent as a
		// normal download instead.
		if(contentType!=null){
			openAttachFile(response, id, fileDownLoadManager, fileName,contentType);
		}else{//非直接可以打开的文件类型，则采取下载模式
			downloadAttachFile(response, id, fileDownLoadManager);
		}
	}
	private String getAttachFileName(String id,FileDownLoadManager fileDownLoadManager)
			throws UnsupportedEncodingException {
		String fileName = fileDownLoadManager.getAttachFileName(id);
		return fileName;
	}
	/**
	 * 直接打开附件
	 * @param response
	 * @param id
	 * @param fileDownLoadManager
	 * @param fileName
	 * @param contentType
	 * @throws IOException
	 */
	private void openAttachFile(HttpServletResponse response, String id,
			FileDownLoadManager fileDownLoadManager, String fileName,
			String contentType) throws IOException {
		if(!fileDownLoadManager.isPDFFile(fileName)){//PDF文件不设置内容类型
			response.setContentType(contentType);
		}
		// The name is encoded to GBK bytes and each byte is taken as one ISO-8859-1 character so
		// the header carries the bytes unchanged; "报告.pdf" becomes 8 header characters that a
		// GBK-decoding browser shows as the original name.
		response.addHeader("Content-Disposition", "inline;filename="+new String(fileName.getBytes("GBK"),"ISO8859_1"));
		OutputStream out = response.getOutputStream();
		fileDownLoadManager.downLoadAttachFile(id,out);
	}
	/**
	 * 下载附件
	 * @param response
	 * @param id
	 * @param fileDownLoadManager
	 * @throws IOException
	 */
	private void downloadAttachFile(HttpServletResponse response, String id,
			FileDownLoadManager fileDownLoadManager) throws IOException {
		String fileName = getAttachFileName(id, fileDownLoadManager);
		// This check must come before getOutputStream, since notFindAttachFile uses getWriter and
		// the servlet API forbids getWriter once getOutputStream has been called.
		if (StringUtils.isEmpty(fileName)) {
			notFindAttachFile(response);
			return;
		}
		// The generic binary type together with the attachment disposition makes the browser save
		// the file rather than display it.
		response.setContentType("application/octet-stream");
		response.addHeader("Content-Disposition",
				"attachment;filename=" + new String(fileName.getBytes("GBK"),"ISO8859_1"));
		OutputStream out = response.getOutputStream();
		fileDownLoadManager.downLoadAttachFile(id,out);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request,response);
	}
	/**
	 * 通知没有找到文件
	 * 			response 响应
	 * */
	private void notFindAttachFile(HttpServletResponse response) {
		// Sent as a small HTML page so the browser shows an alert and returns to the previous page
		// instead of saving a file.
		response.setContentType("text/html; charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.println("<html>");
			out.println("<head><title>下载信息</title></head>");
			out.println("<body>");
			out.println("<script type=\"text/javascript\" >alert(\"没有找到要下载的文件！\");history.go(-1);</script>");
			out.println("</body></html>");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载内部文件
	 * 			request，用于获取objectName参数
	 * 			response
	 * 			id 返回的文件名对应的主键id
	 * 			fileDownLoadManager 根据id，获取文件
	 * @throws IOException 
	 * */
	private void downloadInnerFile(HttpServletRequest request,
			HttpServletResponse response, String id,
			FileDownLoadManager fileDownLoadManager) throws IOException {
		// Fixed download name for every inner file; objectName and id pick the WordDocText row
		// whose blob is streamed, as on the word route but with attachment headers.
		String fileName = "内部文件";
		response.setContentType("application/octet-stream");
		response.addHeader("Content-Disposition",
				"attachment;filename=" + new String(fileName.getBytes("GBK"),"ISO8859_1"));
		OutputStream out = response.getOutputStream();
		fileDownLoadManager.downLoadComoseFileWord(request.getParameter("objectName"), id, out);
	}
}
