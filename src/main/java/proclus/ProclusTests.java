/*
 * Checks the initialization step of ProclusClustering against a fixed set of 30 points. JUnit
 * calls setUp before the named test method, so each run gets a fresh point list and a fresh
 * clustering object. The test is registered only through suite(), because its method name lacks
 * the test prefix that name-based discovery looks for.
 */
package proclus;

import clustering.DataPoint;
import clustering.SimpleDataMatrix;

import java.util.Arrays;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Class is for unit testing PROCLUS
 * 
 *
 */
public class ProclusTests extends TestCase
{
	/**
	 * Rebuilt by setUp before each test, so state left by one test never reaches the next.
	 */
	protected ProclusClustering c;

	/**
	 * Fixed-size list backed by the array from Arrays.asList, so adding or removing points throws
	 * UnsupportedOperationException.
	 */
	protected List<DataPoint> P;

	protected ProclusTests(String s)
	{
		super(s);
	}

	protected void setUp ()
	{
		// Thirty points, each a SimpleDataMatrix of eight floats with the argument 4. Changing,
		// adding or reordering any point can change what initialization returns and break the
		// assertions below.
		P = Arrays.asList(new DataPoint[] {
				new SimpleDataMatrix(new Float[] { .7f, .8f, 0.0f, 0.0f, .6f,
						.7f, 0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, 1.0f, .1f, 0.0f, 0.0f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .7f, 0.0f, 0.0f, .3f,
						0.0f, 0.0f, .7f }, 4),
				new SimpleDataMatrix(new Float[] { .8f, .6f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, .7f, 0.0f, .1f, .1f,
						0.0f, 0.0f, .6f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, .8f, .6f, 1f, .6f, .7f,
						0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { .9f, .9f, 0.0f, .1f, .8f,
						.8f, 0.0f, .9f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, .7f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .6f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, 1.0f, .1f, 0.0f, 0.0f,
						0.0f, 0.0f, 1.0f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, 1.0f, 0.0f, .1f, 0.0f,
						.2f, 0.0f, .7f }, 4),
				new SimpleDataMatrix(new Float[] { .9f, 1.0f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, .8f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { .0f, .2f, .1f, 0.0f, .3f,
						0.0f, 0.0f, .1f }, 4),
				new SimpleDataMatrix(new Float[] { .8f, .9f, 0.0f, .1f, .9f,
						.5f, 0.0f, .7f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, .6f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .6f, 0.0f, .1f, 0.0f,
						.1f, 0.0f, .9f }, 4),
				new SimpleDataMatrix(new Float[] { .9f, .8f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .9f }, 4),
				new SimpleDataMatrix(new Float[] { .9f, 1.0f, .2f, 0.0f, 0.0f,
						0.0f, 0.0f, .6f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, .8f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, .8f, 0.0f, 0.0f, .7f,
						.6f, 0.0f, .7f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .7f, 0.0f, 0.0f, .3f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { .8f, .6f, 0.0f, .1f, .7f,
						.5f, 0.0f, .6f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, 1.0f, 0.0f, 0.0f, 0.0f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { .6f, .8f, 0.0f, .1f, .8f,
						.7f, 0.0f, .7f }, 4),
				new SimpleDataMatrix(new Float[] { 0.0f, .1f, 0.0f, .9f, .1f,
						0.0f, 0.0f, .1f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .8f, 0.0f, .1f, 0.0f,
						0.0f, 0.0f, .5f }, 4),
				new SimpleDataMatrix(new Float[] { 1.0f, .9f, 0.0f, 0.0f, .6f,
						.9f, 0.0f, .9f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .6f, .2f, 0.0f, .6f,
						.7f, 0.0f, .8f }, 4),
				new SimpleDataMatrix(new Float[] { .7f, .9f, 0.0f, 0.0f, .9f,
						.9f, 0.0f, 1.0f }, 4),
				new SimpleDataMatrix(new Float[] { .5f, .6f, .3f, 0.0f, .7f,
						.7f, 0.0f, .8f }, 4), });
		c = new ProclusClustering(P, 2, 3);
	}

	/**
	 * Runs only through suite(), which passes this exact name to the constructor.
	 */
	public void initialization ()
	{
		List<Integer> M = c.initialization();

		// M.get(0) is unboxed, so == compares numbers, not Integer identity. M must hold at least
		// four values, or get throws IndexOutOfBoundsException and the test errors.
		assertTrue(M.get(0) == 21);
		assertTrue(M.get(1) == 16);
		assertTrue(M.get(2) == 28);
		assertTrue(M.get(3) == 4);
	}

	public static Test suite ()
	{
		TestSuite suite = new TestSuite();

		// The string must match the method name exactly, because TestCase finds the method to run
		// by reflection on this name.
		suite.addTest(new ProclusTests("initialization"));

		return suite;
	}
}
