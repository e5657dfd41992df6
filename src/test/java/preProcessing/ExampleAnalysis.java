/*
 * Gives each test its own temporary copy of the example folder, read relative to the working
 * directory, optionally run through preprocessing and then k-means clustering, so tests can change
 * files without touching example/ or each other.
 */
package preProcessing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import kMeansClustering.KMeansClusterGenerator;


/** Copies of the example analysis, for the tests. */
public class ExampleAnalysis {

	/** A copy of example/ in a new temporary folder. */
	public static File copy() throws IOException {
		Path from = new File("example").toPath();
		Path to = Files.createTempDirectory("analysis");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a folder before what it contains, so each subfolder is made before
			// files are copied into it; the start folder itself is skipped since the target
			// already exists.
			for (Path p : (Iterable<Path>) files::iterator) {
				if (!p.equals(from))
					Files.copy(p, to.resolve(from.relativize(p).toString()));
			}
		}
		return to.toFile();
	}

	public static File preprocessed() throws IOException {
		File dir = copy();
		new PreProcessing(dir).run();
		return dir;
	}

	public static File clustered() throws IOException {
		File dir = preprocessed();
		new KMeansClusterGenerator(dir).run();
		return dir;
	}

	public static void write(File f, String text) throws IOException {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}
}
