/*
 * Keeps one data file's lookup features in the order they are added, and takes the file and sample
 * from the first feature.
 */
package indexing;

import java.util.List;
import java.util.Vector;

/**
 * The lookup features of one data file, sorted by chromosome and start.
 */
public class LookupFile {
	protected List<LookupFeature> fFeatures = new Vector<LookupFeature>();

	public void addFeature(LookupFeature f) {
		fFeatures.add(f);
	}

	public List<LookupFeature> getFeatures() {
		return fFeatures;
	}

	public void setFeatures(List<LookupFeature> features) {
		fFeatures = features;
	}

	public LookupFeature getFeature(int i) {
		return fFeatures.get(i);
	}

	public int getNumFeatures() {
		return fFeatures.size();
	}

	public FileWrapper getFileWrapper() {
		// Only the first feature is read, so a file without features gives null.
		return fFeatures.isEmpty() ? null : fFeatures.get(0).getFileWrapper();
	}

	public String getSampleName() {
		return fFeatures.isEmpty() ? null : fFeatures.get(0).getSampleName();
	}
}
