/*
 * Fetches the current balance of one account with a single SKBALQRY XML request and no paging.
 * pack names the configured user and the account. parse checks the status, then turns every
 * returned row into a BalanceInfo. The result is a list, because the response may hold more than
 * one row.
 */
package kd.ebg.aqap.banks.citic.cmp.service.balance;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

/**
 * 当日余额查询
 *
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    /**
     * Builds the request around one userDataList row that holds the request account's number, and
     * encodes it with the context charset.
     */
    @Override
    public String pack(BankBalanceRequest request) {
        String userId = RequestContextUtils.getBankParameterValue("userId");
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.todayBalanceAction);
        JDomUtils.addChild(root, "userName", userId);
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        Element row = JDomUtils.addChild(list, "row");
        JDomUtils.addChild(row, "accountNo", request.getAcnt().getAccNo());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * A failure status is logged and thrown before any row is read, so a partial list is never
     * returned.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String bankResp) {
        Element root = JDomUtils.string2Root(bankResp, RequestContextUtils.getCharset());
        String status = root.getChildTextTrim("status");
        String statusText = root.getChildTextTrim("statusText");
        String failReason = root.getChildTextTrim("failReason");
        // The error text is statusText and failReason joined by ";", and a missing element appears
        // as "null".
        if (!Constants.SUCCESS_STATUS.equals(status)) {
            String errMsg = statusText + ";" + failReason;
            logger.error(String.format(ResManager.loadKDString("当日账户余额查询返回异常，错误原因：%1$s",
                    "CiticTodayBalanceImpl_0","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("当日账户余额查询返回异常，错误原因：%1$s",
                            "CiticTodayBalanceImpl_0","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
        }
        Element list = root.getChild("list");
        List<BalanceInfo> balanceInfoList = new ArrayList<>();
        // A response without a list element gives an empty balance list, not an error.
        if (list != null) {
            List<Element> rows = list.getChildren("row");
            for (Element row : rows) {
                // This response uses usableBalance and fraAmt, where the historical query reads
                // AvailableBalance and FrozenBalance. Each field name must match its own action.
                String strUsableBalance = row.getChildTextTrim("usableBalance");
                String strCurrentBalance = row.getChildTextTrim("balance");
                // 冻结金额
                String strFraAmt = row.getChildTextTrim("fraAmt");
                String currencyID = row.getChildTextTrim("currencyID");
                String lastUdtTms = row.getChildTextTrim("lastUdtTms");
                BalanceInfo balanceInfo = new BalanceInfo();
                // The account is resolved from the row's accountNo against the request's account
                // list.
                setBankAcnt(balanceInfo, request.getBankAcntList(),
                        row.getChildTextTrim("accountNo"));
                setAvailableBalance(balanceInfo, strUsableBalance);
                setCurrentBalance(balanceInfo, strCurrentBalance);
                setFreezeBalance(balanceInfo, strFraAmt);
                setBankCurrency(balanceInfo, currencyID);
                // 更新日期时间
                if (StringUtils.isNotEmpty(lastUdtTms)) {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
                    setBalanceDateTime(balanceInfo, lastUdtTms, formatter);
                } else {
                    setBalanceDateTime(balanceInfo, LocalDateTime.now());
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
        return ResManager.loadKDString("账户余额查询", "CiticTodayBalanceImpl_1","ebg-aqap-banks-citic-cmp", new Object[0]);
    }

}
