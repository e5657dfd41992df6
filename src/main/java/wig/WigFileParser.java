package wig;

import fixedStep.FixedStepLookupFeature;

import indexing.FileWrapper;
import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Parses a fixedStep WIG file into a LookupFile of FixedStepLookupFeatures, one per block.
 */
public class WigFileParser {

	protected static int maxSize = 100000000;  // 100MB - maximum memory to request at a time
	protected File fFileName;

	public WigFileParser(File fileName) {
		fFileName = fileName;
	}

	public LookupFile parseFile() {
		System.out.println("\n" + fFileName);

		LookupFile file = new LookupFile();
		FileWrapper fileWrapper = new FileWrapper(fFileName);
		String sampleName = null;
		try {
			// Files larger than maxSize bytes are mapped and parsed in consecutive chunks that end
			// with a whole block; a chunk grows when it holds no whole block.
			FileChannel fc = fileWrapper.getFileChannel();
			long sz = fc.size();
			long pos = 0;
			int requestSize = maxSize;
			while (pos < sz) {
				requestSize = (int) Math.min(requestSize, sz - pos);
				// one char a byte: decoded into a buffer of the chunk's size, which decode(ByteBuffer) may double past 2^31
				CharBuffer cb = CharBuffer.allocate(requestSize);
				// The decoder is shared across chunks, so its state is reset before each decode.
				fileWrapper.getDecoder().reset().decode(fc.map(FileChannel.MapMode.READ_ONLY, pos, requestSize), cb, true);
				cb.flip();
				IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(cb);
				// Only the first chunk can hold the track line.
				if (pos == 0)
					sampleName = buffer.getSampleName();

				List<WigLookupFeatureBuffer> blocks = new Vector<WigLookupFeatureBuffer>();
				for (WigLookupFeatureBuffer b : buffer)
					blocks.add(b);
				long next = pos + requestSize;
				if (next < sz) { // the last block may go on in the next chunk
					// The last block is dropped here and re-read from its header in the next
					// chunk. A start of 0 means the chunk holds no block that ends inside it.
					int lastStart = blocks.isEmpty() ? 0 : blocks.remove(blocks.size() - 1).getStartOffset();
					if (lastStart == 0) {
						if (requestSize == Integer.MAX_VALUE)
							throw new IOException("a fixedStep block longer than " + requestSize + " bytes at " + pos);
						// Doubling stops at Integer.MAX_VALUE; a file with no header keeps growing
						// until the exception above.
						requestSize = (int) Math.min(2L * requestSize, Integer.MAX_VALUE);
						continue;
					}
					// For example, with pos 0 and the last header at 99,000,000, the next chunk
					// starts at byte 99,000,000.
					next = pos + lastStart;
				}
				for (WigLookupFeatureBuffer b : blocks) {
					// Offsets within the chunk become file offsets by adding pos.
					file.addFeature(new FixedStepLookupFeature(sampleName, b.getChr(), b.getStart(), b.getEnd(),
							b.getStep(), fileWrapper, pos + b.getStartOffset(), pos + b.getEndOffset(), 0));
				}
				pos = next;
				requestSize = maxSize;
			}
		}
		catch (IOException x) {
			System.out.println(fFileName + ": " + x);
			// Any read failure ends the whole process.
			System.exit(1);
		}

		// sort the feature list by chromosome and position
		List<LookupFeature> features = file.getFeatures();
		Collections.sort(features);
		file.setFeatures(features);
		return file;
	}
}
