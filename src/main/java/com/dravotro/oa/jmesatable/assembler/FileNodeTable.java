/*
 * Declares the columns of a paged HTML table of FileNode records: a checkbox on the id, a name
 * linking to the file form, and sortable creation date and creator columns.
 */
package com.dravotro.oa.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;

/**
 * 网络硬盘中级目录下的记录表格
 */
public class FileNodeTable extends AbstractHtmlTableUsingLimit {

    @Override
    protected String getPoName() {
        return "FileNode";
    }

    @Override
    public void initiColumns() {
        this.addCheckBoxColumn("id", "id", "8%");
        // The URL carries the row's id and its folder's id as $v{...} placeholders, so each row
        // needs a folder with an id.
        this.addLinkColumn("name", "名称", "60%", this.getWebContext() + "/networkdisk/addFileForm.mhtml?id=$v{id}&folderKeyId=$v{folder.id}", true, true);
        this.addColumn("createDate", "创建日期", "17%", true, true);
        this.addColumn("creator", "创建者", "15%", true, true);
    }

}
