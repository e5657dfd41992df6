package stats;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.List;

/**
 * Class for writing RegionStats
 * 
 * Line of the form: sample=<sampleName>,
 *  bin=<binDuration>,fixedLen=true,padValue=<padValue>,count=<count>,
 * 	min=<min>,max=<max>,mean=<mean>,std=<std>,
 * 	firstQuartile=<firstQuartile>,median=<median>,thirdQuartile=<thirdQuartile>
 * 
 */
public class RegionStatsWriter
{
	// 1 line for each sample stat
	private List<SampleStats> fStats;

	private static Charset charset = Charset.forName("ISO-8859-15");
	private static CharsetEncoder encoder = charset.newEncoder();

	/**
	 * Constructor
	 * 
	 * @param stats
	 */
	public RegionStatsWriter(List<SampleStats> stats)
	{
		fStats = stats;
	}

	/**
	 * Write stats to fn
	 * @param fn
	 */
	public void writeStats (String fn)
	{
		// FileOutputStream truncates an existing file. The try block closes the stream and its
		// channel.
		try (FileOutputStream fos = new FileOutputStream(new File(fn)))
		{
			FileChannel oFc = fos.getChannel();

			// Put stats in the buffer for 1 write
			String text = "";
			// Each toString ends in "\n", so this gives one line per sample. An empty list writes
			// an empty file.
			for (int i = 0; i < fStats.size(); i++)
				text += fStats.get(i).toString();

			// Write
			oFc.write(encoder.encode(CharBuffer.wrap(text)));
		}
		catch (FileNotFoundException x)
		{
			System.err.println("WigMatrixWriter: Error: " + x);
			System.exit(1);
		}
		catch (IOException x)
		{
			System.err.println("WigMatrixWriter: Error: " + x);
			System.exit(1);
		}
	}

}
