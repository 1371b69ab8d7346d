package com.sun.opencard.cmd;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class supports different functions specific to the smart card installation
 */
public class CmdUtils {

    /**
     * Does nothing.
     */
    public void CmdUtils() {
    }

    /**
     * initialise the locale of the system
     */
    public static Locale initLocale() {
	return Locale.getDefault();
    }

	
    /**
     * To get the message bundle based on the locale value passed
     * @param {@link Locale}
     * @return {@link ResourceBundle}
     */
    public static ResourceBundle getMessageBundle(Locale messageLoc) {
		
	ResourceBundle msg = null;
	try {
	    URL[] urlarray = {new URL("file:" + OCFMSG_LOCALE_DIR)};
                
	    URLClassLoader urlcl = new URLClassLoader(urlarray);
	    msg = ResourceBundle.getBundle( BASE_BUNDLE_NAME, messageLoc, 
					    urlcl );
	} catch (MalformedURLException mfue) {}
	catch (MissingResourceException mre) {
	    try {
		// no NLS message available
		msg = ResourceBundle.getBundle( BASE_BUNDLE_NAME, messageLoc );
	    } catch (MissingResourceException mre2) {
		throw mre2;
	    }
	}
	return msg;
    }
	
    /**
     * Method to convert inputstream data to byte array
     * @param {@link InputStream}
     * @return byte array
     * @throws IOException
     */
    public static byte[] inputStreamToByteArray(InputStream is) throws IOException{
	int bytesread;
	int initoffset;
	byte[] buffer = new byte[1024];
	byte[]mergedbyte = null;
			
	BufferedInputStream reader = new BufferedInputStream(is);
	while((bytesread = reader.read(buffer)) > 0){
	    byte[] mybyte = null;
	    initoffset = 0;
	    if (mergedbyte != null) {
		mybyte = new byte[bytesread + mergedbyte.length];
		initoffset = mergedbyte.length;
		for(int i = 0; i < initoffset; i++) {
		    mybyte[i] = mergedbyte[i];
		}
			}
	    else {
		mybyte = new byte[bytesread];
	    }
	    for(int i = 0; i < bytesread; i++) {
		mybyte[i + initoffset] = buffer[i];
	    }
	    mergedbyte = mybyte;
	}
	return mergedbyte == null ? new byte[0] : mergedbyte;
    }

	/**
	 * Method to print error message from message bundles
	 * @param key of message
	 */
	static void printError(String key){
		
		System.err.println(
			getMessageBundle( initLocale() ).getString(key)
		);
	}
	
	
    private static final String BASE_BUNDLE_NAME = "OCFMessages";
    private static final String OCFMSG_LOCALE_DIR = "/usr/share/lib/locale/com/sun/opencard/cmd/";
}
