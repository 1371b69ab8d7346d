/*
 * Builds a capx file, a Java-serialized Hashtable of settings, from command-line key=value pairs,
 * a properties file, the bytes of a binary file and an existing capx file. run first loads the
 * message bundle, then parseCmdLine fills the shared hash from the sources named by options, and
 * finally the hash is written to the output file with one writeObject call. The -T type is
 * required and is stored under the key "type"; any key that does not contain the type text is
 * prefixed with it. The order in which parseCmdLine reads its sources decides which value wins
 * when keys collide.
 */
package com.sun.opencard.cmd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Creates capx file from any given binary file or from specified properties.
 * Type is mandatory; keys that do not contain the type are prefixed with it.
 */
public class OCFBin2Capx {

        /**
         * Keys are Strings; values are Strings, except the binary file contents, which are stored
         * as a byte array.
         */
        private Hashtable hash = new Hashtable();
        private ObjectOutputStream oos = null;
        /**
         * -i resets this to the input name plus ".capx", so the later option wins: "-o out.capx -i
         * card.bin" writes card.bin.capx.
         */
        private String outFile = ".capx";
        private boolean verbose = false;
        private String propFile = "";
        private String inFile = "";
        private String capxFile = "";
        private String type = "";

        private static ResourceBundle messages;
        private static MessageFormat msgFormatter;

        /**
         * Collects each option letter seen so hasOption can tell later which sources were
         * requested.
         */
        private StringBuffer optionsOnCmdLine = new StringBuffer("");

        private void parseCmdLine(String argv[]) throws Exception {
                int optChar = -1;

                // Every letter followed by ':' here takes an argument, read with optArgGet below;
                // -v is the only flag without one.
                OCFGetOpt getopt = new OCFGetOpt(argv, "I:T:p:vi:o:");

                while((optChar =  getopt.getopt()) != -1){
                        this.optionsOnCmdLine.append((char)optChar);
                        switch(optChar){
                        case 'T':
                                this.type = getopt.optArgGet();
                                break;
                        case 'I' :
                                this.capxFile = getopt.optArgGet();
                                break;
                        case 'v' :
                                this.verbose = true;
                                break;
                        case 'i' :
                                this.inFile = getopt.optArgGet();
                                this.outFile = this.inFile + ".capx";
                                break;
                        case 'o' :
                                this.outFile = getopt.optArgGet();
                                break;
                        case 'p' :
                                this.propFile = getopt.optArgGet();
                                break;
                        // An unknown option ends the process through Usage, which exits with
                        // status 1.
                        default :
                                Usage();
                        }
                }

                        if(!validArgs()){
                                Usage();
                        }

                // store the type in hash
                hash.put("type", this.type);

                // Extract the rest of the arguments (key=value) from command line
                // 1. if the key does not contain the type, prefix it with the type
                // e.g. xxx.yyy becomes type.xxx.yyy
                // 2. otherwise copy over as is
                for (int i = getopt.optIndexGet(); i < argv.length; i++)
				{
                String key = "", value = "";
                        if (argv[i].indexOf("=") == -1)
                                Usage();

                        // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c".
                        key = argv[i].substring(0, argv[i].indexOf("="));
                        value = argv[i].substring(argv[i].indexOf("=") + 1);

                        if (key.equals("") || value.equals(""))
                                Usage();
                        // This is a substring test, not a prefix test: with type "pin", key "max"
                        // becomes "pin.max", but key "spinner" is stored as is because it contains
                        // "pin".
                        if (key.indexOf(this.type) == -1)
                                hash.put(new String(this.type + "." + key), value);
                        else
                                hash.put(key, value);
                }
				
                if(hasOption('p'))
                {
                        try
                        {
                                // Properties file values are added after the command-line pairs,
                                // so they replace command-line values with the same key; a failure
                                // is only printed and the remaining sources are still read.
                                parsePropFile(this.propFile, hash);
                        }
                        catch(Exception e){
                                e.printStackTrace();
                                System.out.println(messages.getString("OCFBin2Capx.parsePropfile"));
                        }
                }

                if(hasOption('i'))
                {
                        try
                        {
                                // Store binary to hash
                                FileInputStream fis = new FileInputStream(this.inFile);
                                byte[] b = CmdUtils.inputStreamToByteArray(fis);
                                fis.close();
                                // For type "java" the file bytes are stored under "java.binary";
                                // the whole file is held in memory.
                                hash.put(new String(this.type + ".binary"), b);
                        }
                        catch(Exception e){
                                e.printStackTrace();
                                System.out.println(messages.getString("OCFBin2Capx.parsefile"));
                        }
                }
                if(hasOption('I'))
                {
                        try
                        {
                                //read in the hashtable
                                FileInputStream fis = new FileInputStream(this.capxFile);
                                ObjectInputStream ois = new ObjectInputStream(fis);
                                // The filter admits only Hashtable, its entries, String and byte
                                // arrays; any other class in the stream is rejected, so readObject
                                // throws and the catch below reports it.
                                ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                                        "java.util.Hashtable;java.util.Map$Entry;java.lang.String;[B;!*"));
                                Hashtable capxHash = (Hashtable)ois.readObject();
                                ois.close();
                                if(verbose){
                                        System.out.print("Merging " + this.capxFile);
                                        System.out.println(" to the output file");
                                        System.out.println("props: " + hash);
                                }
                                // Copying the new values over the file's table and then back keeps
                                // keys found only in the capx file, while any key set by this run
                                // keeps this run's value.
                                capxHash.putAll(hash);
                                hash.putAll(capxHash);
                        }
                        catch(Exception e){
                                e.printStackTrace();
                                System.out.println(messages.getString("OCFBin2Capx.parsefile"));
                        }
                }
        }

        /**
         * indexOf with an int looks for that character code in the recorded option letters.
         */
        private boolean hasOption(int opt){
                if(this.optionsOnCmdLine.toString().indexOf(opt) == -1)
                        return false;
                else
                        return true;
        }

        /**
         * Applies the same type-prefix rule as the command-line pairs, so a key read from the file
         * lands under the same name it would have if given as an argument.
         */
        private void parsePropFile(String propFile, Hashtable h) throws Exception{
                FileInputStream fis = new FileInputStream(propFile);
                Properties props    = new Properties();
                props.load(fis);
                fis.close();

                Enumeration names = props.propertyNames();

                while(names.hasMoreElements()){
                        String prop = (String)names.nextElement();
                        if(prop.indexOf(this.type) == -1)
                                h.put(new String(this.type + "." + prop), props.getProperty(prop));
                        else
                                h.put(prop, props.getProperty(prop));
                }
        }

        /**
         * initialize must run first because parseCmdLine and Usage read their messages from the
         * bundle it loads.
         */
        public void run(String argv[]) throws Exception {
                initialize();
                // Parse command line
                parseCmdLine(argv);

                 // open output file
				 
                oos = new ObjectOutputStream(new FileOutputStream(this.outFile));


                if(verbose)
                        System.out.println("Properties set are: " + hash);

                if(!validArgs()){
                        Usage();
                }

                // With no arguments nothing is written; Usage exits without writing the table.
                if(argv.length == 0)
                        Usage();
                else
                        oos.writeObject(hash);

        }

        /**
         * Describes the usage of the OCFBin2Capx command.
         */
        private void Usage(){
                // Exits with status 1 right after printing, so no code after a Usage call runs.
                System.out.println (messages.getString("OCFBin2Capx.usage") );
                System.exit(1);
        }


        /**
         * The type is the only required argument.
         */
        private boolean validArgs(){
                if(this.type.equals(""))
                        return false;
                else
                        return true;
        }

        private static void initialize()
        {
                try
                {
			// Load the message bundle for the current locale
                        Locale msgLocale = CmdUtils.initLocale();
                        // Messages come from the bundle found for the default locale, looked up
                        // through CmdUtils.getMessageBundle.
                        msgFormatter = new MessageFormat("");
                        msgFormatter.setLocale(msgLocale);
                        messages = CmdUtils.getMessageBundle(msgLocale);

                }
                catch (Exception e)
                {
                        // A failure to load messages ends the program, since every later error
                        // report depends on the bundle.
                        System.out.println (e.getMessage());
                        System.exit(1);
                }
        }



        public static void main (String argv[]) throws Exception {
                OCFBin2Capx OCFBin2Capxer = new OCFBin2Capx();
                OCFBin2Capxer.run(argv);
        }
}
