/*
 * A command-line tool that waits for a smartcard and then does one of three things: it
 * personalizes the card, prints the property names it accepts, or lists the card's applets. The
 * run method loads the localized strings first, because the property-name statics and their
 * descriptions come from there. It then parses the options and the name=value arguments into nvs,
 * opens the Smartcard session and dispatches on the flags the parser set. Personalizing unlocks
 * the card with the -P PIN and then writes, in this order: user info, password, an RSA key from a
 * PKCS#8 file, a certificate from PEM or bare base64, and finally a new PIN.
 */
package com.sun.opencard.cmd;

import com.sun.smartcard.AIDSpec;
import com.sun.smartcard.Card;
import com.sun.smartcard.CardSpec;
import com.sun.smartcard.CardletAdminCardService;
import com.sun.smartcard.KeyImportCardService;
import com.sun.smartcard.PinCardService;
import com.sun.smartcard.ReaderSpec;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardServerException;
import com.sun.smartcard.TimeoutSpec;
import com.sun.smartcard.UserInfo;
import com.sun.smartcard.UserInfoCardService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class SolarisAuthAppletInit
{
    /**
     * Applet identifier that knows compares against; knows matches only an exact, case-sensitive
     * equal string.
     */
    private final String AID = "A000000062030400";

    /**
     * Property names, null until initialize runs; they key both props and nvs, so a name=value
     * argument is only acted on when its name matches one of these exactly.
     */
    static String PIN;
    static String PIN_DESC;
    static String APPLICATION;
    static String APPLICATION_DESC;
    static String USER;
    static String USER_DESC;
    static String PASSWORD;
    static String PASSWORD_DESC;
    static String PRIVATE_KEY;
    static String PRIVATE_KEY_DESC;
    static String CERT;
    static String CERT_DESC;

    /**
     * Maps each property name to its localized description; filled by init.
     */
    private Hashtable props = new Hashtable();
    /**
     * Holds the command-line name=value pairs, keyed by the text before the first '='.
     */
    private Hashtable nvs = new Hashtable();

    /**
     * Flags set by parseCmdLine; run consults PPresent, then LPresent, then aidPresent.
     */
    boolean iPresent = true;
    boolean PPresent = false;
    boolean aidPresent = false;
    boolean LPresent = false;
    boolean rPresent = false;
    boolean sPresent = false;
    boolean isSetProperties = false;

    /**
     * Arguments of the -A, -r, -s and -P options respectively.
     */
    String aid = null;
    String rn = null;
    String sn = null;
    String pin = null;

    private static ResourceBundle messages;
    private static MessageFormat msgFormatter;

    /**
     * The caller must pass a non-null id, since equals is called on it.
     */
    public Boolean knows(String aid)
    {
        return new Boolean(aid.equals(AID));
    }

    public void run(String[] ar)
	throws Exception
    {
	Smartcard 	sc = null;

	try {

	    // Order matters: init copies the statics that initialize sets, and parseCmdLine looks up
	    // nvs by those same statics.
	    initialize();

	    init();

	    parseCmdLine(ar);

	    try {
		// If the service cannot be reached, an error is printed and the process exits with status
		// 1.
		sc = new Smartcard("default", "1");
	    }

	    catch(SmartcardServerException e) {
		CmdUtils.printError("Cmd.noService");
		System.exit(1);
	    }

	    Card card = null;
	    try {
		// Waits in the reader named by -r if one was given, otherwise in any reader, with default
		// card, AID and timeout specs.
		card = sc.waitForCardInserted(new CardSpec(),
					      (rn == null ?
					       new ReaderSpec() :
					       new ReaderSpec(rn)),
					      new AIDSpec(),
					      new TimeoutSpec());
	    }
	    catch(Exception e) {
		System.out.println(messages.getString("OCFInit.ReaderException"));
		sc.cleanup();
		System.exit(1);
	    }

	    // Precedence is -P, then -L, then -A; with none of these, usage prints help and exits with
	    // status 1.
	    if (PPresent)
	        setCard(aid, card);

	    else if (LPresent)
	        listProperties(aid);

	    else if (aidPresent)
	        listApplets(card);

	    else {
		sc.cleanup();
		usage();
	    }

	} catch (IllegalAccessException e) {

	    // Any IllegalAccessException from the steps above ends in usage, which exits the process.
	    if (sc != null) sc.cleanup();
		usage();
	}

        sc.cleanup();

    }

    /**
     * Prints each applet name and returns the names; any failure prints a message and returns null
     * instead.
     */
    public String[] listApplets(Card card)
      throws Exception
    {
        String[] applets = null;

        try {
            CardletAdminCardService cas =
              (CardletAdminCardService)card.getCardService(
                "com.sun.smartcard.CardletAdminCardService");

            Vector a = cas.listApplets();

            applets = new String[a.size()];

            for (int i=0; i<a.size(); i++) {
                // Each element must be a String; any other type throws, and the catch below turns
                // that into the null return.
                applets[i] = new String((String)a.elementAt(i));
                System.out.println(applets[i]);
            }
        } catch (Exception e) {
            System.out.println(messages.getString("OCFInit.ListAppletsFailed"));
            return null;
        }

        return applets;

    }

    /**
     * Prints every property name with its description; the aid argument is not used and the result
     * is always null.
     */
    public String[] listProperties(String aid)
      throws Exception
    {

	System.out.println(PIN + ": " + PIN_DESC);
	System.out.println(APPLICATION + ": " + APPLICATION_DESC);
	System.out.println(USER + ": " + USER_DESC);
	System.out.println(PASSWORD + ": " + PASSWORD_DESC);
	System.out.println(PRIVATE_KEY + ": " + PRIVATE_KEY_DESC);
	System.out.println(CERT + ": " + CERT_DESC);

        return null;

    }

    public void setCard(String aid, Card card)
	throws Exception
    {
        // Every key and certificate is imported under this one name.
        String cardName = "default";

	try {
            PinCardService pcs =
              (PinCardService)card.getCardService(
                "com.sun.smartcard.PinCardService");

            UserInfoCardService uics =
	      (UserInfoCardService)card.getCardService(
                "com.sun.smartcard.UserInfoCardService");

            KeyImportCardService kics =
	      (KeyImportCardService)card.getCardService(
                "com.sun.smartcard.KeyImportCardService");

            // The PIN must verify before anything is written; a wrong PIN exits with status 1 and
            // leaves the card unchanged.
            if (!pcs.validateAndUnlock(pin)) {
                System.out.println(messages.getString("OCFInit.invalidPin"));
                System.exit(1);
            }

            // parseCmdLine already demanded an application whenever user or password was given, so
            // both values reach the card together.
            if (nvs.get(USER) != null) {
                uics.setUserInfo(new UserInfo(((String)nvs.get(APPLICATION)),
                                              ((String)nvs.get(USER))));
            }

            if (nvs.get(PASSWORD) != null) {
                uics.setUserPassword(((String)nvs.get(APPLICATION)),
                                     ((String)nvs.get(PASSWORD)));
            }

            // The whole file is read as DER PKCS#8 bytes, parsed as an RSA key, and its encoding
            // is imported.
            if (nvs.get(PRIVATE_KEY) != null) {
                FileInputStream in = new FileInputStream(((String)nvs.get(PRIVATE_KEY)));

                byte[] keyBytes = new byte[in.available()];
                in.read(keyBytes);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
                RSAPrivateKey key = (RSAPrivateKey)keyFactory.generatePrivate(keySpec);

                kics.importPrivateKey(cardName, key.getEncoded());
            }

            // Accepts a PEM file with BEGIN/END lines, or bare base64 text with no header.
            if (nvs.get(CERT) != null) {
                StringBuffer b = new StringBuffer();
                InputStream certInput = null;

                try {

                    certInput = new FileInputStream((String)nvs.get(CERT));
                }

                catch (FileNotFoundException e) {
                    System.out.println(e.getMessage());
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(certInput));

                String header = in.readLine();

                if (header.compareTo("-----BEGIN CERTIFICATE-----") != 0) {

                    // Without a header the first line is itself data, and reading stops at an END
                    // line or end of file; for example the lines "MIIB" and "AbCd" become
                    // "MIIBAbCd".
                    b.append(header);

                    while (true) {
                        String line = in.readLine();

                        if (line != null) {
                            if (line.compareTo("-----END CERTIFICATE-----") != 0)
                                b.append(line);
                            else
                                break;
                        } else
                            break;
                    }
                } else {
                    // In the PEM branch the loop ends only at the END line.
                    while (true) {
                        String line = in.readLine();

                        if (line.compareTo("-----END CERTIFICATE-----") != 0)
                            b.append(line);
                        else
                            break;
                    }
                }

                // The lines were joined without newlines, and the result is base64-decoded into
                // the DER certificate bytes.
                byte[] certBytes = Base64.getMimeDecoder().decode(b.toString());

                certInput.close();
                in.close();
                kics.importCertificate(cardName, certBytes);
            }

            // The PIN changes last, so every earlier write is made under the original PIN; a
            // failure here only prints a message.
            if (nvs.get(PIN) != null) {
                try {
                    pcs.changePin(pin, ((String)nvs.get(PIN)));
                    System.out.println(messages.getString("OCFInit.ChangePinOK"));
                } catch (Exception e) {
                    System.out.println(messages.getString("OCFInit.ChangePinFailed"));
                }
            }
        } catch (Exception e) {
            // Any other failure prints the trace and a generic message, and returns normally so
            // run still cleans up.
            e.printStackTrace();
            System.out.println(messages.getString("OCFInit.Exception"));
        }

    }

    private void parseCmdLine(String args[])
      throws Exception
    {
        int c = -1;

        // A, s, r and P take an argument; L does not.
        OCFGetOpt g = new OCFGetOpt(args, "A:Ls:r:P:");
        g.optErr = true;

        while ((c = g.getopt()) != -1) {
            switch (c) {

            case 'A':
                aid = g.optArgGet();
                iPresent = true;
                break;

            case 'P':
                pin = g.optArgGet();
                PPresent = true;
                break;

            case 'L':
                LPresent = true;
                break;

            case 's':
                sn = g.optArgGet();
                sPresent = true;
                break;

            case 'r':
                rn = g.optArgGet();
                rPresent = true;
                break;

            }
            // aidPresent ends up true only if -A supplied a value.
            if (aid != null)
                aidPresent = true;
        }

        int j = 0;

        // every argument of the form name=value becomes a property
        for (int i=0; i<args.length; i++) {
            // Splits at the first '=' only, so "user=ab=c" gives name "user" and value "ab=c"; a
            // later repeat of a name overwrites the earlier one.
            if ((j = args[i].indexOf('=')) != -1)
                addProperty(args[i].substring(0, j),
                            args[i].substring(j+1, args[i].length()));
        }

        // Application must come together with user: user or password without application, or
        // application without user, leads to usage and exit.
        if (nvs.size() != 0) {
            isSetProperties = true;

            // print usage if there is either user or password but no application
            if (((nvs.get(USER) != null) ||
                 (nvs.get(PASSWORD) != null)) &&
                (nvs.get(APPLICATION) == null))
                usage();

            if ((nvs.get(USER) == null) &&
                (nvs.get(APPLICATION) != null))
                usage();
        }
    }

    /**
     * A missing bundle or key exits with status 1 without any message.
     */
    private static void initialize()
    {
        try {
            /** Locale and Resources */
            Locale loc = CmdUtils.initLocale();
            msgFormatter = new MessageFormat("");
            msgFormatter.setLocale(loc);
            messages = CmdUtils.getMessageBundle(loc);
            // The names are fixed keys that users type on the command line; only the descriptions
            // are localized.
            PIN = new String("pin");
            PIN_DESC = messages.getString("OCFInit.PIN_DESC");
            APPLICATION = new String("application");
            APPLICATION_DESC = messages.getString("OCFInit.APPLICATION_DESC");
            USER = new String("user");
            USER_DESC = messages.getString("OCFInit.USER_DESC");
            PASSWORD = new String("password");
            PASSWORD_DESC = messages.getString("OCFInit.PASSWORD_DESC");
            PRIVATE_KEY = new String("privatekey");
            PRIVATE_KEY_DESC = messages.getString("OCFInit.PRIVATE_KEY_DESC");
            CERT = new String("certificate");
            CERT_DESC = messages.getString("OCFInit.CERT_DESC");

        } catch (Exception e) {
            System.exit(1);
        }
    }

    private void init() {

	props.put(PIN, PIN_DESC);
	props.put(APPLICATION, APPLICATION_DESC);
	props.put(USER, USER_DESC);
	props.put(PASSWORD, PASSWORD_DESC);
	props.put(PRIVATE_KEY, PRIVATE_KEY_DESC);
	props.put(CERT, CERT_DESC);

    }

    /**
     * Any name is accepted; names that match no property are stored but never read.
     */
    private void addProperty(String name, String value) {

	nvs.put(name, value);

    }

  /**
   * Always exits with status 1 after printing the help text.
   */
  private void usage()
  {
    System.out.println(messages.getString("OCFInit.usage"));
    System.exit(1);
  }

  public static void main(String[] argv)
    throws Exception
  {
    SolarisAuthAppletInit appletInit = new SolarisAuthAppletInit();
    appletInit.run(argv);
  }

}
