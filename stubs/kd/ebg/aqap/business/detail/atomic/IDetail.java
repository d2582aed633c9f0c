/*
 * Stand-in for the bank-gateway host that loads this plug-in: today's transaction details of an account.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IDetail {
}
