/*
 * Stand-in for the bank-gateway host that loads this plug-in: the exception a service throws.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static RuntimeException serviceException(String message) {
        return new RuntimeException(message);
    }
}
