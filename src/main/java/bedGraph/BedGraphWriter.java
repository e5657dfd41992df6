/*
 * Writes regions to a bedGraph file in which every region has the same value. It writes a track
 * line that uses the label as both name and description, then one line per region. All text is
 * encoded as ISO-8859-15 through one shared encoder.
 */
package bedGraph;

import annotations.gComponent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Vector;

public class BedGraphWriter {

	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetEncoder encoder = charset.newEncoder();

	public void writeConstantValue(String fileName, String trackLabel, Vector<gComponent> regions, int value) {
		try {
			FileOutputStream fos = new FileOutputStream(new File(fileName));
			FileChannel oFc = fos.getChannel();
	
			String text = "track type=bedGraph name=\"" + trackLabel + '"' + " description=" + '"' + trackLabel + '"' + "\n";
			oFc.write(encoder.encode(CharBuffer.wrap(text)));
	
			for (int rIndex = 0; rIndex < regions.size(); rIndex++) {
				gComponent region = regions.get(rIndex);
				writeConstantValueLine(region, oFc, value);
			}
	
			oFc.close();
		}
		catch (FileNotFoundException e) {
			System.err.println("ClusterWriter:writeTree Error\n" + e);
			System.exit(1);
		}
		catch (IOException e) {
			System.err.println("ClusterWriter:writeTree Error\n" + e);
			System.exit(1);
		}
	}

	/**
	 * Writes chr, start, end and value separated by single spaces, adding chr when the name lacks
	 * it, so region 5 from 10 to 20 with value 1 becomes chr5 10 20 1. An encoding or write error
	 * prints the stack trace and ends the process.
	 */
	public void writeConstantValueLine(gComponent region, FileChannel oFc, int value) {
		try {
			String chr = region.getSeqName();
			if (!chr.startsWith("chr"))
				chr = "chr" + chr;
			
			String text = chr + " " + region.getStart() + " " + region.getEnd() + " " + value + "\n"; 
			oFc.write(encoder.encode(CharBuffer.wrap(text)));
		}
		catch (CharacterCodingException e) {
			e.printStackTrace();
			System.exit(1);
		}
		catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
}
