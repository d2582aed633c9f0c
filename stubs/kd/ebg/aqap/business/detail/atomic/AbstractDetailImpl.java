/*
 * Stand-in for the bank-gateway host that loads this plug-in: the base of a detail service, with its paging
 * state and the detail's receipt number.
 */
package kd.ebg.aqap.business.detail.atomic;

import java.util.Map;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public abstract class AbstractDetailImpl implements IBankService {
    private String currentPage = "0";
    private boolean lastPage;

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String responseStr);

    public boolean isSupportPage() {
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

    /**
     * The receipt number is the bank detail number; where that number repeats within the page,
     * counted in countMap, the repeat gets "-2", "-3" and so on behind it.
     */
    public void setReceiptNo(DetailInfo detail, Map<String, Integer> countMap) {
        String bankDetailNo = detail.getBankDetailNo();
        int count = countMap.merge(bankDetailNo, 1, Integer::sum);
        detail.setReceiptNo(count == 1 ? bankDetailNo : bankDetailNo + "-" + count);
    }
}
