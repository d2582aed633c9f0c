/*
 * Stand-in for the bank-gateway host that loads this plug-in: the base of a balance service, with its paging
 * state and the setters that turn the bank's text into a BalanceInfo.
 */
package kd.ebg.aqap.business.balance.atomic;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractBalanceImpl implements IBankService {
    private String currentPage = "0";
    private boolean lastPage;

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String bankResp);

    /** The host calls it once before the first page. */
    public void doBizWithPagePre(BankBalanceRequest request) {
    }

    public boolean isSupportPage(BankBalanceRequest request) {
        return false;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setBankAcnt(BalanceInfo balanceInfo, List<BankAcnt> bankAcnts, String accNo) {
        bankAcnts.stream().filter(acnt -> acnt.getAccNo().equals(accNo)).findFirst().ifPresent(balanceInfo::setBankAcnt);
    }

    public void setAvailableBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setAvailableBalance(toAmount(amount));
    }

    public void setCurrentBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setCurrentBalance(toAmount(amount));
    }

    public void setFreezeBalance(BalanceInfo balanceInfo, String amount) {
        balanceInfo.setFreezeBalance(toAmount(amount));
    }

    public void setBankCurrency(BalanceInfo balanceInfo, String currency) {
        balanceInfo.setCurrency(currency);
    }

    public void setBalanceDateTime(BalanceInfo balanceInfo, String dateTime, DateTimeFormatter formatter) {
        balanceInfo.setBalanceDateTime(LocalDateTime.parse(dateTime, formatter));
    }

    public void setBalanceDateTime(BalanceInfo balanceInfo, LocalDateTime dateTime) {
        balanceInfo.setBalanceDateTime(dateTime);
    }

    /** An empty text leaves the amount unset. */
    private static BigDecimal toAmount(String amount) {
        return StringUtils.isEmpty(amount) ? null : new BigDecimal(amount);
    }
}
