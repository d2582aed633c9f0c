/*
 * Stand-in for the bank-gateway host that loads this plug-in: the transaction details of an account over past dates.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}
