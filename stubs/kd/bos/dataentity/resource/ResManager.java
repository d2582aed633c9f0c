/*
 * Stand-in for the bank-gateway host that loads this plug-in: localized texts. This stand-in has no
 * translations and returns the given text, formatted when arguments are given.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
