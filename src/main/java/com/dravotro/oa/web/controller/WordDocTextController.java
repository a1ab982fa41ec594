/*
 * Form controller that receives an uploaded document body. Without a wordTextId parameter, the
 * upload and fileName go to saveWordDocTextToDir, and the returned name is exposed as the request
 * attribute fileName. With an id, the stored WordDocText is looked up by objectName and id, its
 * binary is replaced by the upload as a Blob, and the result goes to saveWordDocTextToDB, leaving
 * the fileName attribute empty. Both paths cast the request to a multipart request.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.oa.web.service.WordDocTextManager;
import com.dravotro.wordtext.model.WordDocText;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.validation.BindException;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class WordDocTextController extends SimpleFormController {
	
	private WordDocTextManager wordDocTextManager;

	public void setWordDocTextManager(WordDocTextManager wordDocTextManager) {
		this.wordDocTextManager = wordDocTextManager;
	}

	public WordDocTextController() {
	  		// Using Object as the command class binds no form fields, so every value is read
	  		// straight from request parameters.
	  		setCommandClass(Object.class);
	  	}


	/**
	 * Save or update.
	 * 
	 * @see org.springframework.web.servlet.mvc.SimpleFormController#onSubmit(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.Object, org.springframework.validation.BindException)
	 */
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
				Object command, BindException errors) throws Exception {
		String wordTextId = request.getParameter("wordTextId");
		String fileName = request.getParameter("fileName");
		String newFileName = "";
		// Blank means empty, whitespace-only or missing, so any of these takes the first-save
		// path.
		if(StringUtils.isBlank(wordTextId)){//第一次保存
			newFileName = wordDocTextManager.saveWordDocTextToDir(getMultipartFileComposeFileText(request),fileName);
		}else{//修改
			wordDocTextManager.saveWordDocTextToDB(getComposeWordDoc(request));
		}
		// On the update path this stays the empty string.
		request.setAttribute("fileName", newFileName);
		return new ModelAndView(getSuccessView());
	}
	
	
	/**
	 * 获取正文附件
	 * @param request
	 * @return
	 */
	private WordDocText getComposeWordDoc(HttpServletRequest request){
		String wordTextId = request.getParameter("wordTextId");
		String objectName = request.getParameter("objectName");
		WordDocText composeWordDoc = wordDocTextManager.getWordDocTextById(objectName, wordTextId);
		// A missing record or missing file gives null instead of an exception.
		if(composeWordDoc==null)return null;
		MultipartFile file = getMultipartFileComposeFileText(request);
		if(file==null)return null;
		try {
			InputStream word = file.getInputStream();
			// The upload stream is wrapped as a Blob; if opening the stream throws IOException,
			// the error is printed and the record is returned with its previous binary.
			Blob wordBlob = Hibernate.createBlob(word);
			composeWordDoc.setWordDocBinary(wordBlob);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return composeWordDoc;
	}
	
	
	
	/**
	  * 得到正文附件。
	  * @return MultipartFile
	  */
	private MultipartFile getMultipartFileComposeFileText(HttpServletRequest request) {
		  MultipartFile file = null;
		  // A request that is not multipart throws ClassCastException here.
		  MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		  Iterator it = multipartRequest.getFileNames();
		  String key = null;
		  // Only the last file field the iterator yields is kept, so earlier uploads are ignored;
		  // with no file fields the result is null.
		  while (it.hasNext()) {
		   key = (String)it.next();
		   file = multipartRequest.getFile(key);
		  }
		  return file;
	}
	
}
