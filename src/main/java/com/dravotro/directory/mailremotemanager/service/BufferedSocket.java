package com.dravotro.directory.mailremotemanager.service;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * Wraps the streams of a socket in a buffered reader and writer.
 */
public class BufferedSocket {

	private BufferedReader inputReader = null;
	private BufferedWriter outputWriter = null;

	/**
	 * @param newSocket
	 * @throws IOException
	 */
	public BufferedSocket(Socket newSocket) throws IOException {
		// Both streams use the platform default charset because no charset is given here or in the
		// writer below.
		this.inputReader = new BufferedReader(new InputStreamReader(newSocket.getInputStream()));
		this.outputWriter = new BufferedWriter(new OutputStreamWriter(newSocket.getOutputStream()));
	}

	/**
	 * @return the inputReader
	 */
	public BufferedReader getInputReader() {
		return this.inputReader;
	}

	/**
	 * @param inputReader
	 *            the inputReader to set
	 */
	public void setInputReader(BufferedReader inputReader) {
		this.inputReader = inputReader;
	}

	/**
	 * @return the outputWriter
	 */
	public BufferedWriter getOutputWriter() {
		return this.outputWriter;
	}

	/**
	 * @param outputWriter
	 *            the outputWriter to set
	 */
	public void setOutputWriter(BufferedWriter outputWriter) {
		this.outputWriter = outputWriter;
	}

	/**
	 * Closes the reader first, then the writer. Any IOException while closing is swallowed, so
	 * callers get no signal of a failed close.
	 */
	public void destroy() {
		try {
			this.inputReader.close();
			this.outputWriter.close();
		} catch (IOException e) {

		}
	}
}
