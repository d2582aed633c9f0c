/*
 * Stand-in for the bank-gateway host that loads this plug-in: today's balance of several accounts at once.
 */
package kd.ebg.aqap.business.balance.atomic;

public interface IBatchBalance {

    /** How many accounts one request may hold. */
    int limit();
}
