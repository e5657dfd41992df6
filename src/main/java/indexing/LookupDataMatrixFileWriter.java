package indexing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the index of one data file, one region after the other:
 * <pre>
 * file	dataFileName	sampleName	type
 * slice	chr	start	end	step
 * lookup	type	chr	start	end	step	startOffset	endOffset	valIndex
 * </pre>
 */
public class LookupDataMatrixFileWriter {

	public void writeMatrix(RegionLookupDataMatrix matrix, String fileName) {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(fileName)), "ISO-8859-15");
			LookupDataWindow first = matrix.getWindow(0, 0);
			FileWrapper fw = first.getFileWrapper();
			out.write("file\t" + (fw == null ? null : fw.getFileName()) + "\t" + first.getSampleName() + "\t"
					+ first.getType() + "\n");
			for (LookupDataSlice slice : matrix.getSlices()) {
				LookupDataWindow w = slice.getWindow(0);
				out.write("slice\t" + w.getChr() + "\t" + w.getStart() + "\t" + w.getEnd() + "\t" + w.getStep() + "\n");
				for (LookupFeature f : w.getLookups()) {
					out.write("lookup\t" + f.getType() + "\t" + f.getChr() + "\t" + f.getStart() + "\t" + f.getEnd()
							+ "\t" + f.getStep() + "\t" + f.getStartOffset() + "\t" + f.getEndOffset() + "\t"
							+ f.getValIndex() + "\n");
				}
			}
			out.close();
		}
		catch (IOException x) {
			System.err.println("LookupDataMatrixFileWriter: Error: " + x);
			System.exit(1);
		}
	}
}
