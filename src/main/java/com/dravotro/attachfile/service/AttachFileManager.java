/*
 * Declares the attachment service. It stores uploaded files taken from a request, an input stream
 * or file arrays, either tied to a business object or written to a temporary directory. It also
 * looks attachments up by object type and ids, streams uploads from a request, deletes attachments
 * and adjusts reference counts for id strings.
 */
package com.dravotro.attachfile.service;

import com.dravotro.attachfile.model.AttachFile;
import com.dravotro.attachfile.vo.AttachFileVO;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface AttachFileManager {
  /**
   * 通过上传文件，并通过上传文件的传入参数进行处理。
   */
  public void saveAttachFiles(HttpServletRequest request, Object bo);

  public void saveAttachFilesByInputStream(InputStream in, final Object bo, String attachFileName, String attachFileType);

  public String[] saveAttachFilesToFileSystem(HttpServletRequest request, String tmpDir);

  public String[] saveAttachFilesToFileSystem(final File files[], String fileNames[], String tmpDir);

  /**
   * attahFileIds and attachFileNames
   */
  public List<AttachFileVO> getAttachFilesIdAndFileName(final String objectType, final String attahFileIds);

  /**
   * attahFileIds and attachFileNames
   */
  public List<AttachFileVO> getAttachFilesIdAndFileNameByAttachIds(final String attahFileIds);

  public List<InputStream> getInputStreamFromAttachFile(HttpServletRequest request);

  public AttachFile getById(String id);

  public void deleteAttachFile(String objectType, String objectId, String attachFileId);

  public void deleteAllAttachFile(String objectType);

  /**
   * Both reference-count methods take the attachment ids as a single string plus an amount num.
   * The decrease and the increase are separate methods.
   */
  public void decreaseReferenceCountByIds(String attachFileIds, int num);
  
  public void creaseReferenceCountByIds(String attachFileIds, int num);
}
