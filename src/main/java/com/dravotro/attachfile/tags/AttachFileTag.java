/*
 * JSP tag that writes attachment-upload markup: a placeholder span, then, when editing is enabled,
 * an add-file link with file input "attach_0" and a file-list div, and finally a script that sets
 * page variables from the tag attributes. The script optionally calls displayAttachFiles with
 * poObjectName. The input's "attach_" prefix is the one AttachFileManagerImpl reads from multipart
 * requests.
 */
package com.dravotro.attachfile.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class AttachFileTag extends TagSupport
{
    private static final long serialVersionUID = 1L;
    
    private boolean enableEditField = true;           //enable edit field, otherwise only display attach files
    /**
     * When false, the script still sets its variables but does not call displayAttachFiles.
     */
    private boolean enableShowAttachFiles = true;
    /**
     * Written into the script as shareAttachFiles; not otherwise read by this tag.
     */
    private boolean shareAttachFiles = false;
    
    /**
     * Passed as the argument of displayAttachFiles; a null value prints as "null".
     */
    private String poObjectName;
    

    public boolean getEnableEditField()
    {
	return enableEditField;
    }

    public void setEnableEditField(boolean enableEditField)
    {
	this.enableEditField = enableEditField;
    }

    public String getPoObjectName()
    {
	return poObjectName;
    }



    public void setPoObjectName(String poObjectName)
    {
	this.poObjectName = poObjectName;
    }



    public boolean isEnableShowAttachFiles()
    {
	return enableShowAttachFiles;
    }



    public void setEnableShowAttachFiles(boolean enableShowAttachFiles)
    {
	this.enableShowAttachFiles = enableShowAttachFiles;
    }



    public boolean isShareAttachFiles()
    {
	return shareAttachFiles;
    }



    public void setShareAttachFiles(boolean shareAttachFiles)
    {
	this.shareAttachFiles = shareAttachFiles;
    }



    @Override
    public int doEndTag() throws JspException
    {
	return super.doEndTag();
    }

    @Override
    public int doStartTag() throws JspException
    {
	// The whole markup is built in one buffer and written at once; an IOException on writing is
	// printed, not rethrown, and EVAL_PAGE lets the rest of the page render.
	JspWriter out = pageContext.getOut();
	
	StringBuffer outBuffer = new StringBuffer();
	
	outBuffer.append(getShowUploadFileSpan());
	
	if(enableEditField)
	{
	    outBuffer.append(getAddFileUrl());
	    outBuffer.append(getFileListDiv());
	} //end of if
	
	
	outBuffer.append(getUploadFilesEndDivAndScript());
	
	try
	{
	    out.println(outBuffer.toString());	    
	} catch (IOException e)
	{
	    e.printStackTrace();
	}
	
	return TagSupport.EVAL_PAGE;
    }
    
    @Override
    public void release()
    {
	super.release();
    }

    
    private String  getShowUploadFileSpan()
    {
	String spanStr = "<span id=\"showUpload\"></span>";
	return spanStr;
    } //end of getShowUploadFileSpan();
    
    
    private String getUploadFilesEndDivAndScript()
    {
	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

	String ctx = request.getContextPath();
	
	// Example: context "/app", editing on, sharing off and name "Order" give
	// webCtxRoot="/app";enableEditField= true;shareAttachFiles=false;displayAttachFiles("Order");
	// inside one script element.
	String	displayAttachFileListScript = new StringBuilder("<script type=\"text/javascript\">webCtxRoot=\"").append(ctx)
	.append("\";enableEditField= ").append(getEnableEditField())
	.append(";shareAttachFiles=").append(isShareAttachFiles())
	.append(";")
	.toString();
	
	if(enableShowAttachFiles)
	{
	    displayAttachFileListScript = new StringBuilder(String.valueOf(displayAttachFileListScript))
	    .append("displayAttachFiles(\"").append(getPoObjectName()).append("\");").toString();
	} //end of if
		
	displayAttachFileListScript = new StringBuilder(String.valueOf(displayAttachFileListScript))
	.append("</script>")
	.toString();
		
	return displayAttachFileListScript;
    }
    
    private String getFileListDiv()
    {
	String fileListDiv = "<div id=\"filelist\"></div>";
	return fileListDiv;
    }
    
    private String getAddFileUrl()
    {
	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();

	String ctx = request.getContextPath();
	    
	// The icon path is prefixed with the context path so it resolves from any page; the anchor
	// wraps the file input and is closed before the size hint span.
	String  urlStr = new StringBuilder("<a id=\"filebutton\" class=\"addAttachFileUrl\"  href=\"javascript:void(0)\"  hidefocus=\"true\"><img src='")
	.append(ctx).append("/images/accessories.gif' align='absMiddle'  border='0' style='margin-right:5px;'>增加附件")
	.toString();
	    
	    
	urlStr = new StringBuilder(String.valueOf(urlStr))
	.append("<input hidefocus=\"true\" type=\"file\" name=\"attach_0\" id=\"attach_0\" class=\"file\" onchange=\"addFile(this)\" />").toString();
	    
	urlStr = new StringBuilder(String.valueOf(urlStr))
	.append("</a><span style='color:#666'>&nbsp;&nbsp;提示：您能发送的附件总容量最大为50M</span><br/>").toString();
	
	return urlStr;	    

    } //end of getAddFileUrl
   
}
