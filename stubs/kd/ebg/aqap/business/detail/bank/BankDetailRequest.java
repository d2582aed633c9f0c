/*
 * Stand-in for the bank-gateway host that loads this plug-in: a detail query for one account over a date range.
 */
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankDetailRequest {
    private final Header header;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankDetailRequest(BankAcnt acnt, LocalDate startDate, LocalDate endDate) {
        this.header = new Header(acnt);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Header getHeader() {
        return header;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public static class Header {
        private final BankAcnt acnt;

        Header(BankAcnt acnt) {
            this.acnt = acnt;
        }

        public BankAcnt getAcnt() {
            return acnt;
        }
    }
}
