/*
 * Serializable holder that pairs a Long id with a JDBC Blob; its getters and setters pass both
 * values through unchanged.
 */
package com.dravotro.wordtext.model;

import java.io.Serializable;
import java.sql.Blob;

public class WordDocText implements Serializable{

    private static final long serialVersionUID = 1L;
	
    /**
     * A boxed Long, so it stays null until setId is called.
     */
    private Long id;
    /**
     * word文档的二进制流数据
     */
    private Blob wordDocBinary;

	

	public Blob getWordDocBinary() {
        return wordDocBinary;
    }

    public void setWordDocBinary(Blob wordDocBinary) {
        this.wordDocBinary = wordDocBinary;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
