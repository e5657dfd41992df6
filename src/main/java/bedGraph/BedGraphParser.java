package bedGraph;

import indexing.FileWrapper;
import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Maps each bedGraph file and indexes every line as a feature with its byte range, so values can
 * be read later without parsing the whole file again.
 */
public class BedGraphParser {

	private List<File> fFileNames;
	protected static int maxSize = 100000000;  // 100MB - maximum memory to request at a time
	/**
	 * ISO-8859-15 has one byte per character, so character positions in a decoded buffer equal
	 * byte positions in the mapped region. Feature offsets and chunk sizes depend on this.
	 */
	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetDecoder decoder = charset.newDecoder();

	public BedGraphParser(File fileName) {
		this.fFileNames = new Vector<File>(1);
		this.fFileNames.add(fileName);
	}

	public BedGraphParser(List<File> fileNames) {
		this.fFileNames = fileNames;
	}

	public List<LookupFile> parseFiles() {

		if (fFileNames.size() < 1) {
			System.out.println("Expect multiple file names for FixedStepParser:parseFiles()");
			System.exit(1);
		}

		List<LookupFile> bedGraphs = new Vector<LookupFile>();
		for (int i = 0; i < fFileNames.size(); i++) {
			LookupFile bedGraph = parse(fFileNames.get(i));
			bedGraphs.add(bedGraph);

		}
		return bedGraphs;
	}

	public LookupFile parseFile() {

		if (fFileNames.size() != 1) {
			System.out.println("Expect exactly one file name for FixedStepParser:parseFile()");
			System.exit(1);
		}

		LookupFile bedGraph = parse(fFileNames.get(0));
		return bedGraph;
	}

	public LookupFile parse(File fileName) {

		System.out.println("\n" + fileName);

		LookupFile file = new LookupFile();
		FileWrapper fileWrapper = new FileWrapper(fileName);
		String sampleName = "";

		FileChannel fc = fileWrapper.getFileChannel();
		try {

			//  Files larger than maxSize bytes are mapped and parsed in consecutive chunks of at most
			//  maxSize bytes, each cut after its last whole line; feature offsets are shifted by the
			//  position of the chunk in the file.

			System.out.println(fc.size());
			long sz = fc.size(); // file size in bytes
			System.out.println("file size: " + sz);
			// Large files are mapped in chunks so that a single request never exceeds maxSize
			// bytes.
			if (sz > maxSize) {
				int requestSize = maxSize;
				boolean parseHeader = false;

				for (long sizeSoFar = 0; sizeSoFar < sz;) {
					// determine size of request, usually maxSize
					if (sizeSoFar + maxSize < sz)
						requestSize = maxSize;
					else
						requestSize = (int) (sz - sizeSoFar);

					System.out.println("Requesting memory of size: " + requestSize + " and position " + sizeSoFar);
					MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, sizeSoFar, requestSize);
					CharBuffer cb = decoder.decode(bb);
					// Example: if the last newline in a 100000000-byte chunk ends at character
					// 99999950, the chunk is cut there and the next chunk starts 99999950 bytes
					// further on.
					if (sizeSoFar + requestSize < sz) { // the rest of a line that goes on in the next chunk is read with it
						int end = cb.limit();
						while (end > 0 && cb.get(end - 1) != '\n')
							end--;
						// When a chunk has no newline at all, it is kept whole.
						if (end > 0) {
							cb.limit(end);
							requestSize = end;
						}
					}

					// The track line only starts the first chunk, and later chunks have none, so
					// the sample name is taken once.
					if (!parseHeader) { // get the header only once
						sampleName = parseHeader(cb);
						parseHeader = true;
					}

					// sizeSoFar is the file position of character 0 of this chunk.
					file = parseFeatures(cb, file, sizeSoFar, fileWrapper, sampleName);
					sizeSoFar += requestSize;
				}
			} // if sz > maxSize
			else {
				MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, sz);
				CharBuffer cb = decoder.decode(bb);
				sampleName = parseHeader(cb);
				file = parseFeatures(cb, file, 0, fileWrapper, sampleName);
			}
			fc.close();
		}
		catch (IOException x) {
			System.out.println(fileName + ": " + x);
			System.exit(1);
		}

		// sort the feature list by chromosome and position

		List<LookupFeature> features = file.getFeatures();
		Collections.sort(features);
		file.setFeatures(features);

		return file;
	}

	/**
	 * The buffer must start with a track line that carries a name; otherwise the program exits.
	 */
	public String parseHeader(CharBuffer cb) {

		IterableBedGraphLookupBuffer buffer = new IterableBedGraphLookupBuffer(cb);
		String sampleName = buffer.getSampleName();
		if (sampleName == null) {
			System.out.println(getClass() + " Error:\nNo sample name found");
			System.exit(1);
		}
		return sampleName;
	}

	public LookupFile parseFeatures(CharBuffer cb, LookupFile lookupFile, long bOffset,
			FileWrapper fileWrapper, String sampleName) {

		IterableBedGraphLookupBuffer buffer = new IterableBedGraphLookupBuffer(cb);
		for (BedGraphLookupFeatureBuffer featureBuffer : buffer) {
			// A bedGraph feature's values always start at the first value of its line.
			int vIndex = 0;  // no value index for this type of file
			// Example: a line at characters 40 to 60 of the chunk at 100000000 gets offsets
			// 100000040 and 100000060.
			long sOffset = featureBuffer.getStartOffset() + bOffset;
			long eOffset = featureBuffer.getEndOffset() + bOffset;

			BedGraphLookupFeature feature = new BedGraphLookupFeature(sampleName, featureBuffer.getChr(),
					featureBuffer.getStart(), featureBuffer.getEnd(), fileWrapper, sOffset, eOffset, vIndex);
			lookupFile.addFeature(feature);
		}

		return lookupFile;
	}
}
