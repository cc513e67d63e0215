package util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new background thread. When it returns, its value is kept for get() and
 * finished() runs on the Swing event dispatch thread. An exception out of construct() ends the
 * thread, and finished() is not called.
 */
public abstract class SwingWorker {

private volatile Object value;

public abstract Object construct();

public void finished()
{
}

public Object get()
{
	return value;
}

public void start()
{
	new Thread(new Runnable()
	{
		public void run()
		{
			value = construct();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					finished();
				}
			});
		}
	}).start();
}

}
