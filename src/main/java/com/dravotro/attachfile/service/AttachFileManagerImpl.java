/*
 * Stores uploaded or local files either as AttachFile database records holding a Blob or as files
 * in a folder, and keeps each owner's comma-separated attachment id string in step. Owners are
 * handled through AttachFileInterface: upload methods append new ids to its attach-files string,
 * and deleteAttachFile removes one id and deletes the record. Multipart methods read only parts
 * whose field name starts with "attach_". Reference counts are raised or lowered in bulk, and
 * lowering deletes records whose count reaches zero or below. Id lists pass through toSafeIdList
 * before being placed into HQL.
 */
package com.dravotro.attachfile.service;

import com.dravotro.attachfile.model.AttachFile;
import com.dravotro.attachfile.model.AttachFileInterface;
import com.dravotro.attachfile.vo.AttachFileVO;
import com.dravotro.tools.guid.GUIDGenerator;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.tools.string.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class AttachFileManagerImpl implements AttachFileManager
{
    
    /**
     * Set through setObjectDao; all database reads, saves and deletes in this class go through it,
     * so it must be injected before those methods run.
     */
    private ObjectDao  objectDao;
    
    public void setObjectDao(ObjectDao objectDao)
    { this.objectDao = objectDao;}
    
    
    
    /**
     * Deletes one AttachFile record per comma-separated id, without touching any owner's id
     * string; entries must be plain numbers with no spaces, or Long.valueOf throws
     * NumberFormatException, and blank input does nothing.
     */
    public void deleteAllAttachFile(String attachFileIds)
    {
	
	if(StringUtils.isNotBlank(attachFileIds))
	{
	    String[] attachfilesIdArr = attachFileIds.split(",");
	   
	    
	    for(String id : attachfilesIdArr)
	    {
		AttachFile attachFile = (AttachFile)objectDao.getByProperty("AttachFile", "id", Long.valueOf(id));
		objectDao.delete(attachFile);
	    }
	    
	} //end of if
	
    }
    
    
    /**
     * The owner is loaded by entity name and id, its id string is rewritten without attachFileId
     * and saved, then the record itself is deleted; a null argument returns before anything
     * changes.
     */
    public void deleteAttachFile(String formObjectName, String formId, String attachFileId)
    {
	if(formObjectName == null || formId == null || attachFileId == null)
	{
	    return;
	} //end of if
	
	AttachFileInterface attachFileInterface = (AttachFileInterface)objectDao.getByProperty(formObjectName, "id", Long.valueOf(formId));
 	if(attachFileInterface.getAttachFiles() != null)
	{
	    String[]  attachfilesArr= attachFileInterface.getAttachFiles().split(",");
	    
	    if(ArrayUtils.contains(attachfilesArr, attachFileId))
	    {
		// removeElement drops only the first match, e.g. "3,5,3" minus "3" gives "5,3".
		attachfilesArr = (String[])ArrayUtils.removeElement(attachfilesArr, attachFileId);
	    }
	    // An array emptied by the removal joins to an empty string rather than null.
	    attachFileInterface.setAttachFiles(StringUtils.join(attachfilesArr, ","));
	} //end of if

	objectDao.saveOrUpdate(attachFileInterface);
	
	//delete the attach file
	AttachFile attachFile = (AttachFile)objectDao.getByProperty("AttachFile", "id", Long.valueOf(attachFileId));
	objectDao.delete(attachFile);
		
    }
    
    
    public List<AttachFileVO> getAttachFilesIdAndFileName(String formObjectName, String formId)
    {
	List<AttachFileVO> list = new ArrayList<AttachFileVO>();
	if(!StringUtils.isBlank(formObjectName) && !StringUtils.isBlank(formId))
	{
	    // Blank arguments skip the lookup and a missing owner returns early, so both cases give an
	    // empty list.
	    AttachFileInterface attachFileInterface = (AttachFileInterface)objectDao.getByProperty(formObjectName, "id", Long.valueOf(formId));
	    if(attachFileInterface == null)
	    {
		return list;
	    } //end of if
	    
	    String attachFileKeyIds = attachFileInterface.getAttachFiles();
	    

	    list = getAttachFilesIdAndFileNameByAttachIds(attachFileKeyIds);
	    
	}   //end of if
	
	return list;
    }
    

    /**
     * Runs one HQL projection over all listed ids and maps each row to an AttachFileVO; no
     * ordering is requested, and blank input returns an empty list without a query.
     */
    public List<AttachFileVO> getAttachFilesIdAndFileNameByAttachIds(String attachFileIds)
    {
	List<AttachFileVO>  list = new ArrayList<AttachFileVO>();
	
	if(StringUtils.isBlank(attachFileIds))
	{
	    return list;
	} //end of if
	
	// The ids are rebuilt by toSafeIdList first, e.g. "4, 9" yields "... where po.id in (4,9)".
	String sql = new StringBuilder("select po.id as id, po.fileName as fileName, po.contentType as contentType from AttachFile po where po.id in (")
	.append(toSafeIdList(attachFileIds)).append(")").toString();
	List<Object[]>  attachFileList = objectDao.findByHql(sql);
	
	for(Object[]  result: attachFileList)
	{
	    AttachFileVO attachFileVO = new AttachFileVO();
	    // Row columns follow the select order: 0 id, 1 fileName, 2 contentType; the id is read
	    // through toString so any numeric type the query returns converts.
	    attachFileVO.setId(Long.valueOf(result[0].toString()));
	    attachFileVO.setAttachFileName((String)result[1]);
	    // contentType is set only when stored non-null, so the VO keeps its own default otherwise.
	    if(result[2] != null)
	    {
		attachFileVO.setContentType((String)result[2]);
	    } //end of if
	    list.add(attachFileVO);
	} //end of for
	
	return list;	
    }
    
    
    
    
    /**
     * Saves each non-empty "attach_" upload as a new AttachFile and appends its id to the owner's
     * string; the owner is only changed in memory, not saved here. request must be a
     * MultipartHttpServletRequest or the cast throws ClassCastException.
     */
    public void saveAttachFiles(HttpServletRequest request, Object object)
    {    
	if(object == null)
	{
	    return;
	} //end of if
	AttachFileInterface attachFileInterface = (AttachFileInterface)object;

	
	String attachfiles = attachFileInterface.getAttachFiles();

	
	MultipartHttpServletRequest multipartRequest =  (MultipartHttpServletRequest) request;
	Iterator it = multipartRequest.getFileNames();

	while(it.hasNext())
	{
	    String key = (String)it.next();
	    if(StringUtils.isBlank(key))
	    {
		continue;
	    } //end of if
	    
	    
	    if(!key.startsWith("attach_"))
	    {
		continue;
	    } //end of if


	    try
	    {
		MultipartFile file = multipartRequest.getFile(key);  
		if(file == null || file.isEmpty())
		{
		    continue;
		}  //end of if
		
		AttachFile attachFile = new AttachFile();
	 
		InputStream fileStream = file.getInputStream();
		Blob attachFileBlob = Hibernate.createBlob(fileStream);
		attachFile.setAttachFileBinary(attachFileBlob);
		attachFile.setFileName(file.getOriginalFilename());
		attachFile.setContentType(file.getContentType());
		
		// The generated id is read back after the save so it can be added to the owner's string.
		String id = objectDao.saveAndReturnProperty(attachFile, "id");
		attachfiles = StringTools.uniteTwoStringBySemicolon(attachfiles, id, ",");	    
	    }
	    catch (IOException e)
	    {	
		// An IOException on one part is printed and the loop moves to the next part; ids saved
		// earlier stay in attachfiles.
		e.printStackTrace();
	    }  //end of try-catch
	} //end of while
	
	attachFileInterface.setAttachFiles(attachfiles);

    }
    
    
    /**
     * The request is never read; a new empty set is returned.
     */
    public Set<AttachFile> getAttachFilesFromRequest(HttpServletRequest request)
    {
	Set<AttachFile> attachFiles = new HashSet<AttachFile>();
	
	return attachFiles;
    }
    
    
    /**
     * Writes each non-empty "attach_" upload into folder under a GUID name keeping the original
     * extension, and returns the written names in order, or null when none were written.
     */
    public String[] saveAttachFilesToFileSystem(HttpServletRequest request, String folder)
    {
	String[] fileNames = null;
	
	MultipartHttpServletRequest multipartRequest =  (MultipartHttpServletRequest) request;
	Iterator it = multipartRequest.getFileNames();

	while(it.hasNext())
	{
	    String key = (String)it.next();
	    if(StringUtils.isBlank(key))
	    {
		continue;
	    } //end of if
	    
	    
	    if(!key.startsWith("attach_"))
	    {
		continue;
	    } //end of if


	    try
	    {
		MultipartFile file = multipartRequest.getFile(key);  
		if(file == null || file.isEmpty())
		{
		    continue;
		}  //end of if

		InputStream fileStream = file.getInputStream();
		
		String microFileName = GUIDGenerator.genGUID();
		String originalFileName = file.getOriginalFilename();
		// The extension starts at the last dot: "report.v2.pdf" gives ".pdf", and a name without a
		// dot gives "".
		String postfix = originalFileName.lastIndexOf(".") >= 0 ? originalFileName.substring(originalFileName.lastIndexOf(".")) : "";
		String fileName = new StringBuilder(String.valueOf(microFileName)).append(postfix).toString();
		// saveFile returns false when the name already exists or writing fails; such uploads are
		// left out of the result.
		if(saveFile(fileStream,folder, fileName) == true)
		{
		    // ArrayUtils.add on a null array creates a one-element array, so the result grows one
		    // name at a time.
		    fileNames = (String[])ArrayUtils.add(fileNames, fileName);
		} //end of if
	    }
	    catch (IOException e)
	    {	
		e.printStackTrace();
	    }  //end of try-catch
	} //end of while
	
	return fileNames;
    }

    
    /**
     * Same naming and saving as the request version, but fileNames[i] supplies the extension for
     * files[i], so fileNames must be at least as long as files; null entries are skipped, and any
     * exception for one file is printed before the loop continues.
     */
    public String[] saveAttachFilesToFileSystem(File[] files, String[] fileNames, String folder)
    {
	String[] returnFileNames = null;
	
	for(int i = 0; i <files.length; i++)
	{
	    File file = files[i];
	    try
	    {
		if(file != null)
		{
		    InputStream fileStream = new FileInputStream(file);
		    
		    String microFileName = GUIDGenerator.genGUID();
		    String postfix = fileNames[i].lastIndexOf(".") >= 0 ? fileNames[i].substring(fileNames[i].lastIndexOf(".")) : "";
		    String fileName = new StringBuilder(String.valueOf(microFileName)).append(postfix).toString();
		    
		    if(saveFile(fileStream, folder, fileName) == true)
		    {
			returnFileNames = (String[])ArrayUtils.add(returnFileNames, fileName);
		    } //end of if		   
		} //end of if

	    }catch(Exception e)
	    {
		e.printStackTrace();
	    }	    
	} //end of for	
	
	return returnFileNames;
    }
    
    /**
     * Copies the stream to folder + fileName and closes both streams; false means the target
     * existed or an IO step failed. folder is joined without a separator, so it must end with one,
     * e.g. "/data/up/" + "x.pdf", and mkdir creates only the last directory level.
     */
    private boolean saveFile(InputStream fileStream, String folder, String fileName)
    {
	//create folder if needed
	File folderFile = new File(folder);
	if (!folderFile.isDirectory()) {
		folderFile.mkdir();
	}     
	
	//create file
	File f = new File(folder + fileName);
	if(f.exists())
	{
	    return false;
	} //end of if
	
	//write file to filesystem
	FileOutputStream fos = null;

	//create fileoutputstream
	if (!f.exists()) 
	{
	    try {	    	  				
			f.createNewFile();	
		    
			fos = new FileOutputStream(f);
	            byte[] b = new byte[1024];
	            int factReadBytes = -1;
	            
	            // read returns how many bytes it actually filled, so writing factReadBytes rather
	            // than b.length keeps the final short chunk exact.
	            while((factReadBytes = fileStream.read(b)) != -1)
	            {
	        	fos.write(b,0,factReadBytes);
	            } //end of while	                

	    } 
	    catch (IOException e) 
	    {
		e.printStackTrace();
		return false;
	    } finally //关闭输入输出流
	    {
	        // Runs after success or failure; a failing close also makes the result false.
	        try 
	        {
	            fos.close();
	            fileStream.close();
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	            return false;
	        } //end of try-catch
	    } //end of try-catch-finally
	} //end of if
	
	return true;	
    }
    

    /**
     * Stores one stream as a new AttachFile, appends its id to the owner's string and closes the
     * stream after the save; on IOException the owner's string is written back unchanged.
     */
    public void saveAttachFilesByInputStream(InputStream inputStream, Object object, String fileName, String contentType)
    {
	if(object == null)
	{
	    return;
	} //end of if
	AttachFileInterface attachFileInterface = (AttachFileInterface)object;

	
	String attachfiles = attachFileInterface.getAttachFiles();


	    AttachFile attachFile = new AttachFile();
	 
	    try
	    {
		Blob attachFileBlob = Hibernate.createBlob(inputStream);
		attachFile.setAttachFileBinary(attachFileBlob);
		attachFile.setFileName(fileName);
		attachFile.setContentType(contentType);
	    
		String id = objectDao.saveAndReturnProperty(attachFile, "id");
		attachfiles = StringTools.uniteTwoStringBySemicolon(attachfiles, id, ",");
	    
		inputStream.close();
	    } catch (IOException e)
	    {
		e.printStackTrace();
	    }
	
	attachFileInterface.setAttachFiles(attachfiles);    
    }

    /**
     * Returns the open input streams of non-empty "attach_" uploads, which the caller must close;
     * an IOException on any part returns null instead of a partial list.
     */
    public List<InputStream> getInputStreamFromAttachFile(HttpServletRequest request)
    {
	List<InputStream> imputStreamList = new ArrayList<InputStream>();
		

	MultipartHttpServletRequest multipartRequest =  (MultipartHttpServletRequest) request;
	Iterator it = multipartRequest.getFileNames();

	while(it.hasNext())
	{
	    String key = (String)it.next();
	    if(StringUtils.isBlank(key))
	    {
		continue;
	    } //end of if
	    
	    
	    if(!key.startsWith("attach_"))
	    {
		continue;
	    } //end of if


	    try
	    {
		MultipartFile file = multipartRequest.getFile(key);  
		if(file == null || file.isEmpty())
		{
		    continue;
		}  //end of if
		
		imputStreamList.add(file.getInputStream());
	    }
	    catch (IOException e)
	    {    	
		return null;
	    }  //end of try-catch
	} //end of while
	
	return imputStreamList;
    }

    public AttachFile getById(String id)
    {
	AttachFile attachFile = null;
	if(StringUtils.isNotBlank(id))
	{
	    // The class's simple name is used as the entity name; a blank id returns null without a
	    // lookup.
	    attachFile = (AttachFile)objectDao.getByProperty(AttachFile.class.getSimpleName(), "id", Long.valueOf(id));		
	}  //end of if
	
	return attachFile;
    }   


    /**
     * Calls creaseReferenceCount(number) on every record whose id is listed and saves each; blank
     * ids do nothing.
     */
    public void creaseReferenceCountByIds(String ids, int number)
    {
	if(StringUtils.isNotBlank(ids))
	{
	    // Only a where fragment using alias po is built; the entity name is passed to findBySql
	    // separately.
	    String sql = new StringBuilder(" where po.id in(").append(toSafeIdList(ids)).append(") ").toString();
	    List list = objectDao.findBySql(AttachFile.class.getSimpleName(), sql);
	    
	    for(Object o : list)
	    {
		AttachFile attachFile = (AttachFile)o;
		attachFile.creaseReferenceCount(number);
		objectDao.saveOrUpdate(attachFile);
	    }
	}  //end of if
	
    } //end of creaseReferenceCountByIds

    /**
     * Lowers each listed record's count, saves it, then deletes it if its count is now zero or
     * below.
     */
    public void decreaseReferenceCountByIds(String ids, int number)
    {
	if(StringUtils.isNotBlank(ids))
	{
	    String sql = new StringBuilder(" where po.id in(").append(toSafeIdList(ids)).append(") ").toString();
	    List list = objectDao.findBySql(AttachFile.class.getSimpleName(), sql);
	    
	    if(list != null)
	    {
		for(Object o : list)
		{
		    AttachFile attachFile = (AttachFile)o;
		    attachFile.decreaseReferenceCount(number);
		    objectDao.saveOrUpdate(attachFile);
		    
		    deleteAttachFileIfNoReference(attachFile);		   
		    
		} //end of for		
	    } //end of if	
	}  //end of if

    } //end of decreaseReferenceCountByids
    
    private void deleteAttachFileIfNoReference(AttachFile attachFile)
    {
	// The test is <= 0 rather than == 0, so a count pushed below zero also removes the record.
	if(attachFile.getReferenceCount() <= 0)
	{
	    objectDao.delete(attachFile);
	}  //end of if

    } //end of deleteAttachFileIfNoReference

    //rebuilds a comma separated id list from numeric ids only, so it can be put into a query
    private String toSafeIdList(String ids)
    {
	List<String> idList = new ArrayList<String>();
	for(String id : ids.split(","))
	{
	    if(StringUtils.isNotBlank(id))
	    {
		// Each non-blank entry is trimmed, parsed and reprinted, e.g. " 12, ,7" becomes "12,7"; a
		// non-numeric entry throws NumberFormatException.
		idList.add(String.valueOf(Long.parseLong(id.trim())));
	    } //end of if
	} //end of for
	return StringUtils.join(idList.toArray(), ",");
    } //end of toSafeIdList

}
