/*
 * Queries current balances for a batch of accounts in one request with no paging. pack writes
 * every requested account as a row of a userDataList list under the todayBalanceAction code and
 * the configured userId. parse checks the status against Constants.SUCCESS_STATUS, throwing on any
 * other value, then maps each returned row to a BalanceInfo with available, current and frozen
 * balance, currency and timestamp.
 */
package kd.ebg.aqap.banks.citic.cmp.service.balance;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

public class CiticTodayBalanceImpl extends AbstractBalanceImpl implements IBatchBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CiticTodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        String userId = RequestContextUtils.getBankParameterValue("userId");
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.todayBalanceAction);
        JDomUtils.addChild(root, "userName", userId);
        // The list element is always written, so with an empty account list the request carries an
        // empty userDataList.
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        for (BankAcnt bankAcnt : bankAcntList) {
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "accountNo", bankAcnt.getAccNo());
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String bankResp) {
        Element root = JDomUtils.string2Root(bankResp, RequestContextUtils.getCharset());
        String status = root.getChildTextTrim("status");
        String statusText = root.getChildTextTrim("statusText");
        String failReason = root.getChildTextTrim("failReason");
        if (!Constants.SUCCESS_STATUS.equals(status)) {
            // Missing parts show as "null" in the message because of string concatenation with
            // null.
            String errMsg = statusText + ";" + failReason;
            logger.error(String.format(ResManager.loadKDString("当日账户余额查询返回异常，错误原因：%1$s", "CiticTodayBalanceImpl_0", "ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("当日账户余额查询返回异常，错误原因：%1$s", "CiticTodayBalanceImpl_0", "ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
        }

        // A response without a list element gives an empty result instead of an error.
        Element list = root.getChild("list");
        List<BalanceInfo> balanceInfoList = new ArrayList<>();
        if(list != null) {
            List<Element> rows = list.getChildren("row");
            for (Element row : rows) {
                String strUsableBalance = row.getChildTextTrim("usableBalance");
                String strCurrentBalance = row.getChildTextTrim("balance");
                // Field names differ from the history response: usableBalance is the available
                // balance and fraAmt the frozen amount.
                String strFraAmt = row.getChildTextTrim("fraAmt");
                String currencyID = row.getChildTextTrim("currencyID");
                String lastUdtTms = row.getChildTextTrim("lastUdtTms");

                BalanceInfo balanceInfo = new BalanceInfo();
                // The row's accountNo is passed with the request's accounts to setBankAcnt to
                // attach the matching account.
                setBankAcnt(balanceInfo, request.getBankAcntList(), row.getChildTextTrim("accountNo"));
                this.setAvailableBalance(balanceInfo, strUsableBalance);
                this.setCurrentBalance(balanceInfo, strCurrentBalance);
                this.setFreezeBalance(balanceInfo, strFraAmt);
                this.setBankCurrency(balanceInfo, currencyID);

                if (StringUtils.isNotEmpty(lastUdtTms)) {
                    // The formatter expects a space between the date and time parts, as in
                    // yyyyMMdd HHmmss.
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
                    this.setBalanceDateTime(balanceInfo, lastUdtTms, formatter);
                } else {
                    // With no lastUdtTms the balance is stamped with the server's current local
                    // time, not a time from the response.
                    this.setBalanceDateTime(balanceInfo, LocalDateTime.now());
                }
                balanceInfoList.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return Constants.todayBalanceAction;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("账户余额查询", "CiticTodayBalanceImpl_1", "ebg-aqap-banks-citic-cmp", new Object[0]);
    }

    @Override
    public int limit() {
        // 100 is the limit reported to the framework, higher than the 20 of the history query.
        return 100;
    }
}
