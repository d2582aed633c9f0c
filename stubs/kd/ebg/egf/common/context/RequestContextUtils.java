/*
 * Stand-in for the bank-gateway host that loads this plug-in: the context of the current request, which the
 * host fills before it calls a service.
 */
package kd.ebg.egf.common.context;

import java.util.Map;

public class RequestContextUtils {
    private static Map<String, String> bankParameters = Map.of();
    private static String charset;

    public static void setRequestContext(Map<String, String> parameters, String requestCharset) {
        bankParameters = parameters;
        charset = requestCharset;
    }

    public static String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public static String getCharset() {
        return charset;
    }
}
