/*
 * Replacement for the community SDK's download worker, which is not available here.
 */
package com.brasanix.android.service.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;

/**
 * Reads the connection's body into the file from the start offset on, up to the end offset
 * when that is known, counting the bytes of this run.
 */
public class MCLibFileDownloadThread extends Thread {

	private final File file;
	private final int startPosition;
	private final int endPosition;
	private final URLConnection connection;

	private volatile int downloadSize;
	private volatile boolean finished;
	private volatile boolean stopRequested;
	private volatile boolean removeRequested;

	public MCLibFileDownloadThread(File file, int startPosition, int endPosition, URLConnection connection) {
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.connection = connection;
	}

	@Override
	public void run() {
		// An end before the start means the length is unknown: read until the body ends.
		long limit = endPosition >= startPosition ? endPosition - startPosition + 1L : Long.MAX_VALUE;
		byte[] buffer = new byte[8192];
		try {
			InputStream in = connection.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.seek(startPosition);
				int read;
				while (!stopRequested && !removeRequested && downloadSize < limit
						&& (read = in.read(buffer, 0, (int) Math.min(buffer.length, limit - downloadSize))) != -1) {
					out.write(buffer, 0, read);
					downloadSize += read;
				}
				finished = !stopRequested && !removeRequested;
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			// Not finished: the download can be resumed from what was written.
		}
		if (removeRequested) {
			file.delete();
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
	}

	/**
	 * Stops the download and drops its file.
	 */
	public void setRemoveRequested(boolean removeRequested) {
		this.removeRequested = removeRequested;
		if (removeRequested && !isAlive()) {
			file.delete();
		}
	}
}
