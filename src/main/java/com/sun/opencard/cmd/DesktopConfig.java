/*
 * Reads and writes single settings in the desktop properties file under /etc/smartcard. getProp
 * loads the whole file on each call and returns one value, or null when the file or key is absent.
 * setProp loads the current contents, or starts from an empty set when the file does not exist,
 * changes one key and passes the full set to updateConfigFile. updateConfigFile copies the current
 * file to a .bak file, stores the new set in a .new file, then renames that over the main file and
 * runs chmod 644 on it. Nothing is cached between calls; every call rereads the file.
 */
package com.sun.opencard.cmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 *
 * This class is for maintaining the desktop configuration file.
 * The configuration file is /etc/smartcard/desktop.properties.
 */
class DesktopConfig {
        private static String configFilePath = new String("/etc/smartcard"
					  + "/desktop.properties");
        private static String configFileBakPath = new String("/etc/smartcard"
					  + "/desktop.properties.bak");
        private static String configFileNewPath = new String("/etc/smartcard"
					  + "/desktop.properties.new");
        /**
         * These File objects are used only by updateConfigFile, to create the parent directory,
         * check the size of the .new file and rename it.
         */
        private static File configFile = new File(configFilePath);
        private static File configFileNew = new File(configFileNewPath);

        public static String getProp(String propKey) {
		
			String value;
			Properties props = new Properties();
			FileInputStream fileIn = null;
			
			try {
		    
				// A missing file is not an error here: it makes the method return null, the same
				// as an absent key, so callers cannot tell the two apart.
				fileIn = new FileInputStream(configFilePath);
					
				if (fileIn != null) {
					props.load(fileIn);
					value = props.getProperty(propKey);
				}
				else {
					value = null;
				}
				
				fileIn.close();
				
			} catch (FileNotFoundException fnfe) {
				value = null;
			} catch (Exception e) {
				// Any other read failure is printed and also turned into a null result rather than
				// thrown.
				e.printStackTrace();
				value = null;
			}
		
			return value;
        }

        /**
         * Every call rewrites the whole file, so setting n keys costs n full read, backup and
         * write cycles.
         */
        public static void setProp(String propKey, String propValue)  throws Exception {
			Properties props = new Properties();
				
			FileInputStream fileIn = null;
			
			try {     
				// When the file does not exist yet, the set starts empty, so the first call
				// creates a file holding only this key.
				fileIn = new FileInputStream(configFilePath);
			}
			catch (FileNotFoundException fnfe) {
				fileIn = null;
			} catch (Exception e) {
				throw e;
			}
				
			try {
				if (fileIn != null) {
					props.load(fileIn);
				}
					
				props.setProperty(propKey, propValue);
				
				if(fileIn != null) {
					fileIn.close();
				}

				updateConfigFile(props);
			
			} catch (Exception e) {
			e.printStackTrace();
			throw e;
			}
    }        

    private static void updateConfigFile(Properties props)
												throws Exception {
			FileInputStream fileIn = null;
			FileOutputStream fileBak = null;
			FileOutputStream fileNew = null;
															
			try {
				try {     
					fileIn = new FileInputStream(configFilePath);
				}
				catch (FileNotFoundException fnfe) {
					fileIn = null;
				}
				catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			
				// The backup is made only when a current file exists, so the first write leaves no
				// .bak file.
				if (fileIn != null) {
					// back up the property file
					 
					fileBak = new FileOutputStream(configFileBakPath);
					
					byte[] buff = new byte[256];
					int len = 0;
				    
					while((len = fileIn.read(buff)) != -1) {
						fileBak.write(buff, 0, len);
					}
					
					fileIn.close();
					fileBak.close();
					
					fileIn = null;
					fileBak = null;
				}
			
				//store property to temporary file
				
				configFile.getParentFile().mkdirs();
				// The new contents go to a separate .new file first, so a failure while storing
				// leaves the main file unchanged.
				fileNew = new FileOutputStream(configFileNewPath); 
				props.store(fileNew, null);
				
				fileNew.close();
				fileNew = null;
				
				// move tmp file over configFilePath
				if(configFileNew.length() > 0) {
					configFileNew.renameTo(configFile);
				    Runtime.getRuntime().exec(new String("chmod 644 " 
										+ configFilePath));
				}
				else {
					// An empty .new file is reported as FileNotFoundException carrying the .new
					// path, and the main file is left as it was.
					throw new java.io.FileNotFoundException(configFileNewPath);
				}
			}
			catch (Exception e) {
							
				e.printStackTrace();
				throw e;
			}

    }

}
