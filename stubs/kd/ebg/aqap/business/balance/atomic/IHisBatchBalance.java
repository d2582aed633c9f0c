/*
 * Stand-in for the bank-gateway host that loads this plug-in: the daily balances of several accounts at once.
 */
package kd.ebg.aqap.business.balance.atomic;

public interface IHisBatchBalance {

    /** How many days one request may span. */
    int queryDays();

    /** How many accounts one request may hold. */
    int limit();
}
