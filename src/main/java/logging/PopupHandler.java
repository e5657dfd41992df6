/*
 * Shows each log record at or above a level threshold as a Swing error dialog with the record's
 * message. The constructor installs a filter that reads the mutable level field, so setLevel also
 * moves that filter's threshold.
 */
package logging;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;

/**
 * 
 * PopupHandler
 * 
 * Class to create and display popup messages.
 *
 */
public class PopupHandler extends Handler
{
	
	private Level level = Level.INFO;
	
	/**
	 * Default constructor.
	 */
	public PopupHandler()
	{
		Filter filter = new Filter()
		{
			public boolean isLoggable(LogRecord r)
			{
				// only log at or above desired level
				if(r.getLevel().intValue() >= level.intValue()) return true;
				return false;
			}
		};
		setFilter(filter);
	}

	@Override
	public void close() throws SecurityException
	{
		
	}

	@Override
	public void flush()
	{
		
	}

	@Override
	public void publish(LogRecord logRecord)
	{
		// publish applies the filter itself, so a filter must still be installed.
		if(!getFilter().isLoggable(logRecord))
		{
			return;
		}
		
		String message = logRecord.getMessage();
		
		// show message in dialog
		JOptionPane.showMessageDialog(null, 
			    message,
			    new Exception().getMessage(),
			    JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void setLevel(Level l)
	{
		// With setLevel(WARNING), INFO records (800 < 900) no longer show.
		level = l;
		super.setLevel(l);
	}
}
