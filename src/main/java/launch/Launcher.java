package launch;

import gui.GUI;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import kMeansClustering.KMeansClusterGenerator;

import logging.LoggerInitialization;

import preProcessing.PreProcessing;

/**
 * 
 * Launcher
 * 
 * This is the main application class.
 *
 */
public class Launcher
{

	private static Logger logger = Logger.getLogger(Launcher.class.getName());
	
	/**
	 * The main method. Takes several arguments.
	 * <br>
	 * <br>
	 * e.g.
	 * <br>
	 * <b>java -jar PatternBrowser-0.7.3.jar</b>
	 * <br>
	 * Launches the GUI.
	 * <br>
	 * <br>
	 * <b>java -jar PatternBrowser-0.7.3.jar -p -a analysis</b>
	 * <br>
	 * Uses the analysis directory analysis for preprocessing.
	 * <br>
	 * <br>
	 * <b>java -jar PatternBrowser-0.7.3.jar -c -a analysis</b>
	 * <br>
	 * Uses the analysis directory analysis for clustering.
	 * <br>
	 * <br>
	 * <b>java -jar PatternBrowser-0.7.3.jar -h</b>
	 * <br>
	 * Prints usage to the console.
	 * 
	 * @param args
	 * 			the arguments specified
	 */
	public static void main(String[] args)
	{
		
		String version = "0.7.3";
		
		String name = "PatternBrowser";
		String eName = name+"-"+version+".jar";
		String helpString = "\n"+name+"v"+version+"\nusage:\n";
		helpString += "java -jar "+eName+" (GUI mode)\n";
		helpString += "java -jar "+eName+" -p -a directoryPath (Proprocessing mode)\n";
		helpString += "java -jar "+eName+" -c -a directoryPath (Clustering mode)\n";
		helpString += "\noptions:\n";
		helpString += "-h [--help]\n";
		helpString += "-p [--preprocessing] - Uses preprocessing mode\n";
		helpString += "-c [--clustering]    - Uses clustering mode\n";
		helpString += "-a [--analysisDir]   - Specifies the analysis directory to use\n";
		helpString += "If no options are specified, the GUI is launched. ";
		helpString += "Only one of -p or -c should be specified.\n";
		
		// should use dialog boxes instead of command line output for log
		boolean useDialogs = args.length == 0;
		
		// initialize logging files
		try 
		{
			// Logging is set up before any branch runs, so GUI and command-line modes both log
			// through it; dialogs are used only when there are no arguments, which is GUI mode.
			LoggerInitialization.setup(useDialogs);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// Startup stops here if the log files cannot be created, after the stack trace is
			// printed.
			throw new RuntimeException("Problem creating the log files");
		}
		
		// no arguments means GUI
		if(args.length == 0)
		{
			logger.fine("GUI mode");
			GUI g = new GUI();
			g.run();
		}
		// help requested
		else if(args.length == 1 && (args[0].equals("-h") || args[0].equals("--help")))
		{
			System.out.println(helpString);
			// Help is the only path that exits with status 0 through System.exit.
			System.exit(0);
		}
		// check if valid arguments specified
		else if(args.length > 2)
		{
			// More than two arguments are needed here, so the shortest valid form is "-p -a dir".
			// Two arguments, or one that is not help, fall to the final else.
			String aDir = "";
			boolean p = false;
			boolean c = false;
			// loop through arguments
			for(int i = 0; i < args.length; i++)
			{
				String arg = args[i];
				if(arg.equals("-a") || arg.equals("--analysisDir"))
				{
					// must specify the analysis directory if -a used
					if(i == args.length-1)
					{
						// A trailing -a has no directory after it, so usage is printed and the
						// process exits with status 1.
						System.out.println(helpString);
						System.exit(1);
					}
					// get the analysis directory
					aDir = args[i+1];
					// Skips the consumed directory so it is not parsed as an option. Given "-a
					// -p", "-p" is taken as the directory. If -a is repeated, the last one wins.
					i++;
				}
				else if(arg.equals("-p") || arg.equals("--preprocessing"))
				{
					p = true;
				}
				else if(arg.equals("-c") || arg.equals("--clustering"))
				{
					c = true;
				}
				else
				{
					// unknown argument
					logger.severe("Unexpected arg: '"+arg+"'\n");
					System.out.println(helpString);
					System.exit(1);
				}
			}
			
			// only allow one of p or c to be specified
			if(p && c)
			{
				// This is checked only after every argument is parsed, so the order of -p and -c
				// does not matter.
				logger.severe("Can only specify one of '-p' or '-c' options\n");
				System.out.println(helpString);
				System.exit(1);
			}
			
			// do the preprocessing
			if(p)
			{
				// If neither -p nor -c was given (e.g. "-a x -a y"), no mode runs and main simply
				// returns.
				logger.fine("Preprocessing mode");
				try
				{
					PreProcessing pp = new PreProcessing(new File(aDir));
					pp.run();
				}
				// handle errors
				catch(IOException e)
				{
					// Failures are logged and main returns without System.exit(1).
					logger.severe(e.getMessage());
				}
				catch(IllegalArgumentException e)
				{
					logger.severe(e.getMessage());
				}
			}
			// do the clustering
			else if(c)
			{
				logger.fine("K-means clustering mode");
				try
				{
					KMeansClusterGenerator cg = 
							new KMeansClusterGenerator(new File(aDir));
					cg.run();
				}
				// handle errors
				catch(IOException e)
				{
					logger.severe(e.getMessage());
				}
				catch(IllegalArgumentException e)
				{
					logger.severe(e.getMessage());
				}
				
			}
		}
		else
		{
			// This covers one non-help argument or exactly two arguments.
			System.out.println(helpString);
			String eString = "Unexpected arguments:\n";
			for(String argument : args)
			{
				eString += "'"+argument+"'\n";
			}
			logger.severe(Launcher.class.getName()+": " +
					""+eString);
			System.exit(1);
		}
	}
}
