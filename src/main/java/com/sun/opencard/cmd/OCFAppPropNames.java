/*
 * Holds fixed strings for smart card login setup: the path of pam.conf and PAM configuration lines
 * for the dtlogin and dtsession services, in four groups. Each group covers the auth, account,
 * session and password types, and the two groups per service differ only in the module named,
 * pam_smartcard in one and pam_unix in the other. It also holds the names and default values of
 * the desktop properties kept in desktop.properties.
 */
package com.sun.opencard.cmd;

public class OCFAppPropNames {
	
	
	public static final String PAM_CONF_FILENAME = "/etc/pam.conf";
    /**
     * Each line reads service, module type, control flag and module path; the enable and disable
     * constants for the same service and type differ only in the module path.
     */
    public static final String PAM_ENABLE_AUTH_LINE =
                       "dtlogin auth required   /usr/lib/security/pam_smartcard.so.1";
    public static final String PAM_ENABLE_ACCOUNT_LINE =
                       "dtlogin account required   /usr/lib/security/pam_smartcard.so.1";

    public static final String PAM_ENABLE_SESSION_LINE =
                       "dtlogin session required   /usr/lib/security/pam_smartcard.so.1";
    public static final String PAM_ENABLE_PASSWORD_LINE =
                       "dtlogin password required   /usr/lib/security/pam_smartcard.so.1";

    public static final String PAM_ENABLE_DTSESSION_AUTH_LINE =
                       "dtsession auth required   /usr/lib/security/pam_smartcard.so.1";
    public static final String PAM_ENABLE_DTSESSION_ACCOUNT_LINE =
                       "dtsession account required   /usr/lib/security/pam_smartcard.so.1";

    public static final String PAM_ENABLE_DTSESSION_SESSION_LINE =
                       "dtsession session required   /usr/lib/security/pam_smartcard.so.1";
    public static final String PAM_ENABLE_DTSESSION_PASSWORD_LINE =
                       "dtsession password required   /usr/lib/security/pam_smartcard.so.1";

    /**
     * The disable lines name pam_unix for the same service and type, one for each enable line
     * above.
     */
    public static final String PAM_DISABLE_AUTH_LINE =
                       "dtlogin auth required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_ACCOUNT_LINE =
                       "dtlogin account required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_SESSION_LINE =
                       "dtlogin session required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_PASSWORD_LINE =
                       "dtlogin password required   /usr/lib/security/pam_unix.so.1";

    public static final String PAM_DISABLE_DTSESSION_AUTH_LINE =
                       "dtsession auth required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_DTSESSION_ACCOUNT_LINE =
                       "dtsession account required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_DTSESSION_SESSION_LINE =
                       "dtsession session required   /usr/lib/security/pam_unix.so.1";
    public static final String PAM_DISABLE_DTSESSION_PASSWORD_LINE =
                       "dtsession password required   /usr/lib/security/pam_unix.so.1";

        /**
         * The two arrays are parallel: CDE_PROP_DEFAULT[i] is the default for CDE_PROP_NAME[i], so
         * both must keep the same length and order; for example desktop.reauthTimeout at index 4
         * defaults to "20". Index 0 is the on/off switch: the enable command writes its default
         * "True" and the disable command writes "False", while entries 1 to 5 are written by
         * enable only when the file has no value yet.
         */
        public static final String[] CDE_PROP_NAME = {
                "desktop.useSmartCard",
                "desktop.cardRemovalTimeout",
		        "desktop.ignoreCardRemoval",
		        "desktop.reauthAfterCardRemoval",
		        "desktop.reauthTimeout",
		        "desktop.cardRemovalLogoutWait"};
				
        /**
         * Defaults are strings because they are written verbatim as property values into
         * desktop.properties.
         */
        public static final String[] CDE_PROP_DEFAULT = {
                "True",
                "0",
                "False",
                "True",
                "20",
                "30"};

}
