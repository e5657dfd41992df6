package stats;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Scanner;

/**
 * Class for parsing region statistics file
 *
 */
public class RegionStatsParser {
	/**
	 * The parser reads with the same ISO-8859-15 charset that RegionStatsWriter writes with, so
	 * any character the writer can encode decodes back unchanged.
	 */
	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetDecoder decoder = charset.newDecoder();


	/**
	 * Read stats file containing only 1 line. TODO: Handle stats file
	 * reading of variable length stats vectors
	 */
	public SampleStats readStats (String fName)
	{
		SampleStats stats = null;

		try
		{
			FileInputStream fis = new FileInputStream(new File(fName));
			FileChannel iFc = fis.getChannel();
			// The whole file is mapped and decoded into iCb before the stream is closed, so the
			// scanner reads from that in-memory copy.
			MappedByteBuffer bb = iFc.map(FileChannel.MapMode.READ_ONLY, 0,
					iFc.size());
			CharBuffer iCb = decoder.decode(bb);
			fis.close();

			Scanner s = new Scanner(iCb).useDelimiter("\n");

			int lineCount = 0;
			while (s.hasNext())
			{
				String line = s.next();

				// Check if the line is a sample stats line
				if (line.startsWith("sample"))
				{
					String fields[] = line.split(",");

					// Fields are read by position: sample, padValue, count, min, max, mean, std,
					// firstQuartile, median, thirdQuartile. Any other field count ends the
					// program.
					if (fields.length != 10)
					{
						System.err
								.println("WigMatrixStatsParser:readStats() Error\n"
										+ "Expect each line to have exactly 10 fields; found "
										+ fields.length);
						System.exit(1);
					}

					// Parse sample name
					String sampleName = fields[0].split("=")[1];

					// Parse padValue
					float padValue = Float.parseFloat(fields[1].split("=")[1]);

					// Create stats line
					stats = new SampleStats(sampleName, padValue);

					// Parse and set count
					stats.setCount(Integer.parseInt(fields[2].split("=")[1]));

					// Parse and set min
					stats.setMin(Float.parseFloat(fields[3].split("=")[1]));

					// Parse and set max
					stats.setMax(Float.parseFloat(fields[4].split("=")[1]));

					// Parse and set mean
					stats.setMean(Double.parseDouble(fields[5].split("=")[1]));

					// Parse and set standard deviation
					stats.setStdDev(Double.parseDouble(fields[6].split("=")[1]));

					// Parse and set firstQuartile, median, thirdQuartile
					stats.setFirstQuartile(Double.parseDouble(fields[7]
							.split("=")[1]));
					stats.setMedian(Double.parseDouble(fields[8].split("=")[1]));
					stats.setThirdQuartile(Double.parseDouble(fields[9]
							.split("=")[1]));
				}
				else
				{
					System.err
							.println("WigMatrixStatsParser:readStats() Error\n"
									+ "Expect each line to start with 'sample='");
					System.exit(1);
				}

				// The line is counted after it is parsed, so a second line is parsed in full
				// before the program exits.
				lineCount++;
				if (lineCount > 1)
				{
					System.err.println(getClass() + " error:\n"
							+ "Expect stats file to have exactly one line; found " + lineCount);
					System.exit(1);
				}
			}

			// An empty file never enters the loop, so null is returned.
			return stats;
		}
		catch (FileNotFoundException x)
		{
			System.err.println("WigMatrixStatsParser: Error: " + x);
			System.exit(1);
		}
		catch (IOException x)
		{
			System.err.println("WigMatrixStatsParser: Error: " + x);
			System.exit(1);
		}

		return stats;
	}

}
