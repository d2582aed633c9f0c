/*
 * Stand-in for the bank-gateway host that loads this plug-in: a balance query for one or more accounts.
 */
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;
import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {
    private final List<BankAcnt> bankAcntList;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankBalanceRequest(List<BankAcnt> bankAcntList, LocalDate startDate, LocalDate endDate) {
        this.bankAcntList = bankAcntList;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    /** The account of a single-account query. */
    public BankAcnt getAcnt() {
        return bankAcntList.get(0);
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
