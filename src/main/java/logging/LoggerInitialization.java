package logging;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 
 * LoggerInitialization
 * 
 * Configures the logging for GUI/command line mode.
 *
 */
public class LoggerInitialization
{
	private static FileHandler fileTxt;
	private static SimpleFormatter formatterTxt;
	private static PopupHandler popup;

	/**
	 * Configures the logging output.
	 * 
	 * @param useDialogs
	 * 			whether the logger should use dialogs to output
	 * @throws IOException
	 * 			if problem accessing the file to write logs
	 */
	public static void setup(boolean useDialogs) throws IOException 
	{

		// get the root logger to configure it
		Logger logger = Logger.getLogger("");

		logger.setLevel(Level.INFO);
		fileTxt = new FileHandler("Log.txt");

		// create a TXT formatter
		formatterTxt = new SimpleFormatter();
		fileTxt.setFormatter(formatterTxt);
		logger.addHandler(fileTxt);
		
		// set to use dialog popup messages
		if(useDialogs)
		{
			popup = new PopupHandler();
			logger.addHandler(popup);
		}
	}

}
