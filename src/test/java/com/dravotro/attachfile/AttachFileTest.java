/*
 * Exercises attachments end to end against the shared test root context. postTemplateForm sends a
 * multipart form to a Spring MVC controller built over that context and reads the saved template
 * back by its name. The tests then list, delete and reference-count its files through
 * AttachFileManager, save uploads to a temporary folder, and render AttachFileTag into a mock
 * page. The assertions expect only files under attach_ parameter names to become attachments, and
 * files under other names to be skipped.
 */
package com.dravotro.attachfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.model.AttachFile;
import com.dravotro.attachfile.service.AttachFileManager;
import com.dravotro.attachfile.tags.AttachFileTag;
import com.dravotro.attachfile.vo.AttachFileVO;
import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.tools.hibernate.ObjectDao;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/** Attachments saved onto a record by the template form, listed and deleted through the DWR manager. */
public class AttachFileTest {
	/**
	 * Created lazily by controller and then reused by every later call in the same JVM.
	 */
	private static XmlWebApplicationContext mvc;

	/** A controller of the Spring MVC context (/WEB-INF/mvc-*.xml) over the test root context. */
	public static Controller controller(String url) throws Exception {
		if (mvc == null) {
			mvc = new XmlWebApplicationContext();
			// With the root context as parent, any bean not declared in the mvc files is looked up
			// there.
			mvc.setParent(TestContext.get());
			// The config path resolves against src/main/webapp on disk relative to the working
			// directory, so the tests must run from the project root.
			mvc.setServletContext(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
			mvc.setConfigLocations(new String[] { "/WEB-INF/mvc-*.xml" });
			mvc.refresh();
		}
		// The bean is looked up by the request URL, so url must match a bean name declared in the
		// mvc files.
		return (Controller) mvc.getBean(url);
	}

	/** Submits the template form with the files; returns the saved template. */
	public static TemplateWord postTemplateForm(String name, MockMultipartFile... files) throws Exception {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.setContextPath("/oa");
		request.addParameter("module", "1");
		// The name is also the key used to find the saved template afterwards, so each caller
		// passes a name no other test uses.
		request.addParameter("name", name);
		for (MockMultipartFile file : files) {
			request.addFile(file);
		}
		ModelAndView mav = controller("/template/templateform.mhtml").handleRequest(request, new MockHttpServletResponse());
		// A success view is the only sign that the controller saved; if it does not save, this
		// fails before the lookup.
		assertEquals("/common/success", mav.getViewName());
		return (TemplateWord) objectDao().getByProperty("TemplateWord", "name", name);
	}

	private static ObjectDao objectDao() throws Exception {
		return (ObjectDao) TestContext.getBean("objectDao");
	}

	private static AttachFileManager attachFileManager() throws Exception {
		return (AttachFileManager) TestContext.getBean("attachFileManager");
	}

	@Test
	public void theFormSavesTwoFilesOntoATemplateWhichAreListedThenDeletedOneAndAll() throws Exception {
		TemplateWord template = postTemplateForm("附件模板",
				new MockMultipartFile("attach_0", "a.txt", "text/plain", "aaa".getBytes()),
				new MockMultipartFile("attach_1", "说明.doc", "application/msword", new byte[] { 1, 2, 3 }),
				new MockMultipartFile("other", "c.txt", "text/plain", "not an attachment".getBytes()));
		// attachFiles holds the new attachment ids joined by commas. Two entries show that the
		// file posted as other was not saved.
		String[] ids = template.getAttachFiles().split(",");
		assertEquals(2, ids.length);

		List<AttachFileVO> files = attachFileManager().getAttachFilesIdAndFileName("TemplateWord", template.getId().toString());
		Set<String> names = new HashSet<String>();
		for (AttachFileVO file : files) {
			names.add(file.getAttachFileName() + " " + file.getContentType());
		}
		// Compared as sets because the listing order is not checked; each entry joins name and
		// content type, so a wrong type fails the test as well.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("a.txt text/plain", "说明.doc application/msword")), names);

		// Deleting through the record removes the file and drops its id from the template, leaving
		// only the second id with no comma.
		attachFileManager().deleteAttachFile("TemplateWord", template.getId().toString(), ids[0]);
		assertNull(attachFileManager().getById(ids[0]));
		assertEquals(ids[1], ((TemplateWord) objectDao().getByProperty("TemplateWord", "id", template.getId())).getAttachFiles());

		attachFileManager().deleteAllAttachFile(ids[1]);
		assertNull(attachFileManager().getById(ids[1]));
	}

	@Test
	public void anAttachmentTwoRecordsShareStaysUntilItsCountDropsToZero() throws Exception {
		// With one file, attachFiles is a single id with no comma, so it can be passed straight to
		// the count methods.
		String id = postTemplateForm("共享附件模板", new MockMultipartFile("attach_0", "s.txt", "text/plain", "s".getBytes())).getAttachFiles();
		TemplateWord second = new TemplateWord();
		second.setName("共享附件的第二个模板");
		second.setAttachFiles(id);
		objectDao().save(second);
		// Saving the second template does not raise the count, so it is raised by hand to model
		// two owners. The count becomes 2, drops to 1 after the first decrease, and the row is
		// gone at 0.
		attachFileManager().creaseReferenceCountByIds(id, 1);

		attachFileManager().decreaseReferenceCountByIds(id, 1);
		AttachFile kept = attachFileManager().getById(id);
		assertEquals(1, kept.getReferenceCount());
		attachFileManager().decreaseReferenceCountByIds(id, 1);
		assertNull(attachFileManager().getById(id));
	}

	@Test
	public void uploadedAttachmentsAreSavedToTheFileSystemUnderNewNames() throws Exception {
		File folder = Files.createTempDirectory("attach").toFile();
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.addFile(new MockMultipartFile("attach_0", "report.xls", "application/vnd.ms-excel", new byte[] { 9, 8, 7 }));
		request.addFile(new MockMultipartFile("picture", "p.gif", "image/gif", new byte[] { 1 }));
		request.addFile(new MockMultipartFile("attach_1", "README", "text/plain", new byte[] { 5 }));

		// The assertions expect the result to keep the order attach_0, attach_1 and to leave the
		// picture field out. The .xls name keeps its extension, and README, which has none, gets
		// no dot.
		String[] names = attachFileManager().saveAttachFilesToFileSystem(request, folder.getPath() + File.separator);
		assertEquals(2, names.length);
		assertTrue(names[0].endsWith(".xls"));
		assertEquals(-1, names[1].indexOf('.'));
		// Only the first file's bytes are read back, found in the temporary folder under the
		// returned name.
		assertArrayEquals(new byte[] { 9, 8, 7 }, Files.readAllBytes(new File(folder, names[0]).toPath()));
	}

	@Test
	public void theTagWritesTheFileFieldItsImageAndTheListScript() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/oa");
		MockHttpServletResponse response = new MockHttpServletResponse();
		AttachFileTag tag = new AttachFileTag();
		// The mock page context writes to this response, so the tag's output is read from it after
		// doStartTag.
		tag.setPageContext(new MockPageContext(new MockServletContext(), request, response));
		tag.setPoObjectName("TemplateWord");
		tag.doStartTag();

		String html = response.getContentAsString();
		// The image path carries the /oa context path set on the request.
		assertTrue(html.contains("<img src='/oa/images/accessories.gif'"));
		assertTrue(html.contains("name=\"attach_0\""));
		assertTrue(html.contains("displayAttachFiles(\"TemplateWord\");"));
	}
}
