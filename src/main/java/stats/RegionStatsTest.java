/*
 * Checks that SampleStats computes and formats the same statistics whether it is fed Integer or
 * Float values. setUp fills five SampleStats before each test. Each test calls calculateStats and
 * compares toString with an exact expected line, so any change to number formatting, field order
 * or the trailing newline makes it fail.
 */
package stats;

import java.util.List;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/*
 * Junit tests for identical RegionStats
 * 
 */
public class RegionStatsTest extends TestCase
{
	protected SampleStats rStats1;

	protected SampleStats rStats2;

	protected SampleStats rStats3;

	protected SampleStats rStats4;

	protected SampleStats rStats5;

	protected RegionStatsTest(String s)
	{
		super(s);
	}

	protected void setUp ()
	{
		// A float, so the same counter can be added directly to the Float lists and cast to int
		// for the Integer ones.
		float count = 1;

		rStats1 = new SampleStats("test1", 0);
		List<Integer> values1 = new Vector<Integer>();
		// Adds 1 through 10 twice, giving 20 values with mean 110/20 = 5.5.
		for (count = 1; count <= 10; count++)
		{
			values1.add((int) count);
			values1.add((int) count);
		}

		rStats1.addData(values1);

		rStats2 = new SampleStats("test2", 0);
		List<Float> values2 = new Vector<Float>();
		for (count = 1; count <= 10; count++)
		{
			values2.add(count);
			values2.add(count);
		}

		rStats2.addData(values2);

		rStats3 = new SampleStats("test3", 0);
		List<Integer> values3 = new Vector<Integer>();
		// In the expected line, the median 22 and quartiles 3 and 44 are single elements of the
		// sorted list 2,3,9,15,22,25,44,55,60,61, not averages of neighbours. The mean is 296/10 =
		// 29.6.
		values3.add(9);
		values3.add(3);
		values3.add(60);
		values3.add(55);
		values3.add(15);
		values3.add(22);
		values3.add(44);
		values3.add(25);
		values3.add(2);
		values3.add(61);

		rStats3.addData(values3);

		rStats4 = new SampleStats("test4", 0);
		List<Float> values4 = new Vector<Float>();
		values4.add(9f);
		values4.add(3f);
		values4.add(60f);
		values4.add(55f);
		values4.add(15f);
		values4.add(22f);
		values4.add(44f);
		values4.add(25f);
		values4.add(2f);
		values4.add(61f);

		rStats4.addData(values4);

		rStats5 = new SampleStats("test5", 0);

		rStats5.addData(values3);
	}

	public void testOne ()
	{
		rStats1.calculateStats();

		// The expected std 2.946898458772509 equals sqrt(165/19), the n−1 form: squared deviations
		// from 5.5 sum to 165 over the 20 values.
		assertTrue(rStats1
				.toString()
				.equals("sample=test1,bin=1,fixedLen=true,padValue=0.0,count=20,min=1.0,max=10.0,mean=5.5,std=2.946898458772509,firstQuartile=3.0,median=5.0,thirdQuartile=8.0\n"));
	}

	public void testTwo ()
	{
		rStats2.calculateStats();

		// Same line as testOne apart from the name, showing that Float input gives the same
		// results as Integer input.
		assertTrue(rStats2
				.toString()
				.equals("sample=test2,bin=1,fixedLen=true,padValue=0.0,count=20,min=1.0,max=10.0,mean=5.5,std=2.946898458772509,firstQuartile=3.0,median=5.0,thirdQuartile=8.0\n"));
	}

	public void testThree ()
	{
		rStats3.calculateStats();

		assertTrue(rStats3
				.toString()
				.equals("sample=test3,bin=1,fixedLen=true,padValue=0.0,count=10,min=2.0,max=61.0,mean=29.6,std=23.448288257828597,firstQuartile=3.0,median=22.0,thirdQuartile=44.0\n"));
	}

	public void testFour ()
	{
		rStats4.calculateStats();

		assertTrue(rStats4
				.toString()
				.equals("sample=test4,bin=1,fixedLen=true,padValue=0.0,count=10,min=2.0,max=61.0,mean=29.6,std=23.448288257828597,firstQuartile=3.0,median=22.0,thirdQuartile=44.0\n"));
	}

	public static Test suite ()
	{
		TestSuite suite = new TestSuite();

		suite.addTest(new RegionStatsTest("testOne"));
		suite.addTest(new RegionStatsTest("testTwo"));
		suite.addTest(new RegionStatsTest("testThree"));
		suite.addTest(new RegionStatsTest("testFour"));

		return suite;
	}
}
