/*
 * Stand-in for the bank-gateway host that loads this plug-in: the implementation chosen for a payment.
 */
package kd.ebg.aqap.business.payment.atomic;

public class BusiImplInfo {
}
