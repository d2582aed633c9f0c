/*
 * Stand-in for the bank-gateway host that loads this plug-in: the daily balances of one account.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.time.LocalDate;

public interface IHisBalance {

    /** How many days one request may span. */
    int queryDays();

    /** The earliest date that may be asked for, or null for none. */
    LocalDate limitDate();
}
