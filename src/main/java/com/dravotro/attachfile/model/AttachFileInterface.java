/*
 * Marks objects whose attachments are held as one string, with a comma separator constant.
 */
package com.dravotro.attachfile.model;

public interface AttachFileInterface {
  public static final String ATTACHFILES_SEPARATOR = ",";

  public abstract String getAttachFiles();

  public abstract void setAttachFiles(String attachFiles);
}
