package com.sun.opencard.cmd;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class forms the base class for all commands for Open Card Framework
 */
public abstract class OCFCommand {

	/** Run the command, parsing the command line
		args[] parameter passed to the command
	 *@throws Exception 
	 */
	public abstract void run(String argv[])
		throws Exception;
		
	/**
	 *Prints error message
	 *@param errorStr a <code>String</code>
	 */
	protected void prtError(String errorStr)
	{
		System.out.println( messages.getString(errorStr) );
		System.exit(1);
	}
	
    /**
	 * Initialise the message resource bundle
	 */
	protected static void initialize()
	{
		try
		{
            Locale msgLocale = CmdUtils.initLocale();
			msgFormatter = new MessageFormat("");
			msgFormatter.setLocale(msgLocale);
			messages = CmdUtils.getMessageBundle(msgLocale);
		}
		catch (Exception e)
		{
			System.out.println (e.getMessage());
			System.exit(1);
		}
	}
	
	protected static ResourceBundle messages;
	protected static MessageFormat msgFormatter;
}
