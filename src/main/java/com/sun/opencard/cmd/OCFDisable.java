package com.sun.opencard.cmd;

/**
 * This class disables support for smart cards.
 *
 */
public class OCFDisable extends OCFCommand
{

    /**
     * To disable all support for smart cards.
     */
    public void disable() throws Exception
    {
	// Should be root to disable
	if (OCFAdmin.getuid(null) != 0)
	    prtError("Cmd.ShouldBeRoot");
 
	disableCDEForSC();
	disablePAMForSC();
    }

    /**
     * To disable CDE support for smart cards.
     */
    public void disableCDEForSC() throws Exception
    {
 	DesktopConfig.setProp(OCFAppPropNames.CDE_PROP_NAME[0], "False");
 
     }

    /**
     * To disable PAM support for smart cards.
     */
    public void disablePAMForSC() throws Exception
    {
	PAMscriptAdmin.runPAMscript("-d");
    }
 
    /**
     * To run the disable command with arguments
     *
     * @param argv[] command line arguments
     */
    @Override
    public void run(String argv[]) throws Exception
    {
       	initialize();
	disable();
    }
 
}
