/*
 * Wraps one file and keeps an open input channel to it, together with an ISO-8859-15 decoder for
 * reading its bytes as text. The accessors are synchronized on the wrapper, so callers share one
 * channel under one lock.
 */
package indexing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.logging.Logger;

public class FileWrapper {
	private static Logger logger =
		Logger.getLogger(FileWrapper.class.getName());
	
	protected File file;
	protected FileInputStream fis;
	protected FileChannel iFc;
	protected Charset charset = Charset.forName("ISO-8859-15");
	protected CharsetDecoder decoder = charset.newDecoder();
	
	public FileWrapper(String fn) {
		// A null argument is logged and leaves the file and channel unset instead of throwing.
		if (fn == null) {
			logger.severe(FileWrapper.class.getName() + ": " +
					"input filename connot be null");
			return;
		}
		file = new File(fn);
		initializeChannel();
	}
	
	public FileWrapper(File f) {
		if (f == null) {
			logger.severe(FileWrapper.class.getName() + ": " +
					"input file connot be null");
			return;
		}
		file = f;
		initializeChannel();
	}
	
	protected void initializeChannel() {
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException ex) {
			logger.severe(FileWrapper.class.getName() + ": " +
					ex.getMessage());
			// A missing or unreadable file is rethrown as IllegalArgumentException, with the
			// original exception kept as the cause.
			throw new IllegalArgumentException(ex.getMessage(), ex);
		}
		iFc = fis.getChannel();
	}
	
	public synchronized CharsetDecoder getDecoder() {
		return decoder;
	}
		
	public synchronized FileChannel getFileChannel() {
		// A channel closed by an earlier reader is replaced by reopening the file before it is
		// returned.
		if (!iFc.isOpen()) {
			initializeChannel();
		}
		return iFc;
	}
	
	public synchronized File getFile() {
		return file;
	}
	
	public synchronized String getFileName() {
		return file.getName();
	}
}
