/*
 * Stand-in for the bank-gateway host that loads this plug-in: today's balance of one account.
 */
package kd.ebg.aqap.business.balance.atomic;

public interface IBalance {
}
