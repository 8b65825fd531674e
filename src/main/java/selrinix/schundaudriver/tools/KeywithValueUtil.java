/*
 * Holds one PublicInterface in a static field so it can be set in one place and fetched elsewhere;
 * the getter returns null until it is set, and the last set wins.
 */
package selrinix.schundaudriver.tools;

import selrinix.schundaudriver.listener.PublicInterface;

public class KeywithValueUtil {
    public static PublicInterface interfaces;

    public static void setKeywithValueInterface(PublicInterface interfacess) {
        interfaces = interfacess;
    }

    public static PublicInterface getKeywithValueInterface() {
        return interfaces;
    }

}
