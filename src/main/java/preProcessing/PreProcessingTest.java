/*
 * JUnit 3 tests for the pre-processing run. Each test builds a PreProcessing from its own
 * subdirectory of one fixed analysis directory and calls buildIndices. That call writes index and
 * stats files there as a side effect. The test then checks the string form of the first normalized
 * SampleStats against an expected string. Tests share no state, since each constructs its own
 * instance, and suite() gathers the five cases by method name.
 */
package preProcessing;

import indexing.LookupDataMatrix;

import java.io.File;
import java.io.IOException;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import stats.SampleStats;

public class PreProcessingTest extends TestCase {

	LookupDataMatrix rMatrix;
	static final String PATH = "/Users/exampleuser/Documents/labdata/localData/PatternBrowser/frontalCortex/unitTests/analysis";
	
	/**
	 * The name passed up to TestCase picks which test method the framework runs, and suite()
	 * relies on this to build each case.
	 */
	protected PreProcessingTest(String s) {
		super(s);
	}

	@Override
	public void setUp() {}

	public void testOne() throws IOException {
		System.out.println("\nTest 1");
		PreProcessing p = new PreProcessing(new File(PATH, "test1"));
		// buildIndices is protected, so this call works only because the test sits in the same
		// package; run() would do the same work.
		p.buildIndices();
		
		// The list holds one entry per data sample, each being the normalized stats of the first
		// region, so index 0 is the first sample.
		List<SampleStats> statsList = p.getNormStats();
		System.out.println("norm stats: " + statsList);
		// The check is exact string equality, trailing newline included, so any change to field
		// order or number formatting in SampleStats.toString fails it.
		String statsTestString = "sample=test_1,padValue=0.0,count=12,min=1.7777778,max=7.214286,mean=4.451306,std=1.7261449625418857,firstQuartile=2.928571,median=4.214286,thirdQuartile=5.285714\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}
	
	public void testTwo() throws IOException {
		System.out.println("\nTest 2");
		PreProcessing p = new PreProcessing(new File(PATH, "test2"));
		p.buildIndices();
		
		List<SampleStats> statsList = p.getNormStats();
		String statsTestString = "sample=test_1,padValue=0.0,count=12,min=0.24642465,max=1.0,mean=0.61701225,std=0.23926766772843455,firstQuartile=0.40594,median=0.584158,thirdQuartile=0.732673\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}

	public void testThree() throws IOException {
		System.out.println("\nTest 3");
		PreProcessing p = new PreProcessing(new File(PATH, "test3"));
		p.buildIndices();
		
		List<SampleStats> statsList = p.getNormStats();
		String statsTestString = "sample=test_2,padValue=0.0,count=12,min=1.0,max=8.0,mean=4.89629625,std=2.803634520093455,firstQuartile=1.3,median=6.0,thirdQuartile=6.9\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}
	
	public void testFour() throws IOException {
		System.out.println("\nTest 4");
		PreProcessing p = new PreProcessing(new File(PATH, "test4"));
		p.buildIndices();
		
		List<SampleStats> statsList = p.getNormStats();
		String statsTestString = "sample=test_3,padValue=0.0,count=12,min=1.0,max=8.0,mean=5.4149796666666665,std=2.467904680170917,firstQuartile=2.571428,median=6.0,thirdQuartile=6.785714\n";
		String statsString = statsList.get(0).toString();
		assertTrue(statsTestString.equals(statsString));
	}
	
	public void testFive() throws IOException {
		System.out.println("\nTest 5");
		PreProcessing p = new PreProcessing(new File(PATH, "test5"));
		p.buildIndices();

		List<SampleStats> statsList = p.getNormStats();
		String statsTestString = "sample=H3K4me3_HS0367_ht7_step1,padValue=0.0,count=15441,min=1.0,max=24.5,mean=5.224312822550338,std=2.760085405443659,firstQuartile=3.371752,median=4.726619,thirdQuartile=6.638889\n";
		String statsString = statsList.get(0).toString();
		// Quoting both strings exposes stray whitespace when the equality check fails.
		System.out.println("'" + statsTestString + "'");
		System.out.println("'" + statsString + "'");
		assertTrue(statsTestString.equals(statsString));
	}
	
	
	/**
	 * Only the methods named here run through suite(), so a new test method must also be added to
	 * this list.
	 */
	public static Test suite() {

		TestSuite suite = new TestSuite();
		suite.addTest(new PreProcessingTest("testOne"));
		suite.addTest(new PreProcessingTest("testTwo"));
		suite.addTest(new PreProcessingTest("testThree"));
		suite.addTest(new PreProcessingTest("testFour"));
		suite.addTest(new PreProcessingTest("testFive"));

		return suite;

	}

}
