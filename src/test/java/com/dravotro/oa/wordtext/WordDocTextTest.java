/*
 * Posts a Word body to the wordDocText controller in two ways. Without a record, it stores the
 * bytes under a newly generated file name and returns that name in the request. With objectName
 * and wordTextId, it writes the upload into that record, which fileDownLoadManager then streams
 * back. Both tests compare the stored or downloaded bytes with the uploaded ones exactly.
 */
package com.dravotro.oa.wordtext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.filedownload.service.FileDownLoadManager;
import com.dravotro.oa.web.service.WordDocTextManager;
import com.dravotro.wordtext.model.WordDocText;

import java.io.ByteArrayOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/** A Word body uploaded through the controller: into the upload folder, or into the Blob of a record. */
public class WordDocTextTest {

	@Test
	public void anUploadedBodyIsStoredUnderANewNameAndReadBackByteForByte() throws Exception {
		// Fills 3000 bytes with i*7 cut to a byte. Since 7 and 256 share no factor, every value
		// 0..255 appears; for example, byte 40 is 280 - 256 = 24.
		byte[] body = new byte[3000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 7);
		}
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.addParameter("fileName", "正文.doc");
		request.addFile(new MockMultipartFile("wordFile", "x.doc", "application/msword", body));
		ModelAndView mav = AttachFileTest.controller("/wordtext/wordDocText.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("/wordtext/wordDocTextSuccess", mav.getViewName());
		// The controller returns the generated name in the fileName attribute. It keeps the .doc
		// extension but differs from the name submitted.
		String fileName = (String) request.getAttribute("fileName");
		assertTrue(fileName.endsWith(".doc") && !fileName.equals("正文.doc"));

		WordDocTextManager manager = (WordDocTextManager) TestContext.getBean("wordDocTextManager");
		WordDocText stored = manager.getWordDocTextByFileName(fileName);
		assertArrayEquals(body, IOUtils.toByteArray(stored.getWordDocBinary().getBinaryStream()));
		// After deleteWordDocTextTemp, the lookup by the same name returns null.
		manager.deleteWordDocTextTemp(fileName);
		assertNull(manager.getWordDocTextByFileName(fileName));
	}

	@Test
	public void anUploadReplacesTheBodyOfARecordWhichDownloadsByteForByte() throws Exception {
		WordDocTextManager manager = (WordDocTextManager) TestContext.getBean("wordDocTextManager");
		WordDocText row = new WordDocText();
		// Saving the empty record first gives it the id that the upload's wordTextId targets.
		manager.saveWordDocTextToDB(row);
		byte[] body = "正文内容".getBytes("UTF-8");
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.addParameter("objectName", "WordDocText");
		request.addParameter("wordTextId", row.getId().toString());
		request.addFile(new MockMultipartFile("wordFile", "正文.doc", "application/msword", body));
		AttachFileTest.controller("/wordtext/wordDocText.mhtml").handleRequest(request, new MockHttpServletResponse());

		ByteArrayOutputStream download = new ByteArrayOutputStream();
		((FileDownLoadManager) TestContext.getBean("fileDownLoadManager")).downLoadComoseFileWord("WordDocText", row.getId().toString(), download);
		assertArrayEquals(body, download.toByteArray());
	}
}
