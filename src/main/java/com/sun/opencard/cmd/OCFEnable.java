package com.sun.opencard.cmd;

import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardException;
import com.sun.smartcard.SmartcardNoSuchPropertyException;

/**
 * This class prepares the environment to support smart cards
 * @see com.sun.opencard.cmd.OCFCommand
 */
public class OCFEnable extends OCFCommand
{

	/**
	 * Prepares the environment to support smart cards
	 */
	public void enable() throws Exception
	{
		// Should be root to enable
		if (OCFAdmin.getuid(null) != 0)
			prtError("Cmd.ShouldBeRoot");

		enableCDEForSC();
		enablePAMForSC();
	}

    /**
     * To set CDE properties for enabling smart card support
     * @throws Exception in case of error
     */
    public void enableCDEForSC() throws Exception
     {
	int i = 0;
	try {
	    DesktopConfig.setProp(OCFAppPropNames.CDE_PROP_NAME[0],
		OCFAppPropNames.CDE_PROP_DEFAULT[0]);
	    for (i = 1; i < OCFAppPropNames.CDE_PROP_NAME.length; i++)
	    {
		if (DesktopConfig.getProp(OCFAppPropNames.CDE_PROP_NAME[i]) == null)
		    DesktopConfig.setProp(OCFAppPropNames.CDE_PROP_NAME[i], OCFAppPropNames.CDE_PROP_DEFAULT[i]);
	    }
	}
	catch(Exception e)
	{
	    throw(e);
	}

    }
 
    /**
     * To check is the smart card property is present
     * @param sc {@link Smartcard}
     * @param name Property to be checked
     * @throws SmartcardException In case of error
     */
    protected boolean isPropertyPresent(Smartcard sc, String name)
	throws SmartcardException {
	String tmp = null;
	try {
	    tmp = sc.getClientProperty(name);
	} catch (SmartcardNoSuchPropertyException settingDNE) {
	    return false;
	}

	if (tmp == null)
	    return false;

	return true;
    }

    /**
     * To enable PAM support for smart cards
     */
    public void enablePAMForSC() throws Exception
    {
	PAMscriptAdmin.runPAMscript("-e");
    }

	/**
	 * To run the enable command with arguments
	 *@param argv a <code>String[]</code> arguments
     * @throws Exception In case of error
	 */
    @Override
    public void run(String argv[]) throws Exception
    {
       	initialize();
	enable();
    }
  
}
