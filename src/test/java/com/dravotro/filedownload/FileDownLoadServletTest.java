/*
 * Drives FileDownLoadServlet directly with mock GET requests to the download path. A single
 * attachment is uploaded through the template form and then fetched three ways: as a plain
 * download, opened inline, and through its template. An unknown id must produce the not-found page
 * and no disposition header.
 */
package com.dravotro.filedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.filedownload.servlet.FileDownLoadServlet;
import com.dravotro.oa.wordtemplate.model.TemplateWord;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

/** Attachments downloaded by id through the download servlet. */
public class FileDownLoadServletTest {

	/**
	 * Builds a new servlet for each call; loadType is added only when it is non-null, so null
	 * gives the default download.
	 */
	private MockHttpServletResponse get(String id, String loadType) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/servlet/FileDownLoadServlet");
		request.addParameter("id", id);
		if (loadType != null) {
			request.addParameter("loadType", loadType);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FileDownLoadServlet().service(request, response);
		return response;
	}

	@Test
	public void anAttachmentDownloadsByIdOpensInlineAndIsTheTemplatesFirst() throws Exception {
		TemplateWord template = AttachFileTest.postTemplateForm("下载模板",
				new MockMultipartFile("attach_0", "readme.txt", "text/plain", "第一个附件".getBytes("UTF-8")));
		// getAttachFiles holds the attachment id string, which serves as the download id here.
		String id = template.getAttachFiles();

		MockHttpServletResponse download = get(id, null);
		// Without loadType the servlet sends a generic octet-stream type and an attachment
		// disposition; with "open" it sends the file's own type, inline.
		assertEquals("application/octet-stream", download.getContentType());
		assertEquals("attachment;filename=readme.txt", download.getHeader("Content-Disposition"));
		assertArrayEquals("第一个附件".getBytes("UTF-8"), download.getContentAsByteArray());

		MockHttpServletResponse open = get(id, "open");
		assertEquals("text/plain", open.getContentType());
		assertEquals("inline;filename=readme.txt", open.getHeader("Content-Disposition"));
		assertArrayEquals("第一个附件".getBytes("UTF-8"), open.getContentAsByteArray());

		// With loadType "template" the id is the template's own id, and the response is the
		// template's first attachment.
		assertArrayEquals("第一个附件".getBytes("UTF-8"), get(template.getId().toString(), "template").getContentAsByteArray());
	}

	@Test
	public void anUnknownIdGivesTheNotFoundPage() throws Exception {
		MockHttpServletResponse response = get("999999", null);
		// No Content-Disposition header is set when nothing is found, so the browser shows the
		// page instead of downloading it.
		assertTrue(response.getContentAsString().contains("没有找到要下载的文件"));
		assertEquals(null, response.getHeader("Content-Disposition"));
	}
}
