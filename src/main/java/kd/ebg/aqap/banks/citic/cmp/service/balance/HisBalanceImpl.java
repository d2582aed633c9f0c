/*
 * Queries one account's historical balances from the bank as paged XML. Each call to pack sends
 * the stored record offset plus one as startRecord, asking for 100 rows at a time. parse reads
 * that same offset back, decides from totalRecords whether another page is needed, and turns each
 * returned row into a BalanceInfo. doBizWithPagePre must run before the first pack so that the
 * offset starts at zero. Both pack and parse rely on the offset and last-page flag held by the
 * base class, so parse must run before the next pack.
 */
package kd.ebg.aqap.banks.citic.cmp.service.balance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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
 * 历史余额查询
 *
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    /**
     * Resets the shared paging state to offset "0" and not-last-page, so a new query starts at
     * record 1 and a flag left over from an earlier run cannot end it early.
     */
    @Override
    public void doBizWithPagePre(BankBalanceRequest request) {
        setCurrentPage("0");
        setLastPage(false);
    }

    /**
     * Builds the SKBALHCX request for the single account in the request, with both dates written
     * as yyyyMMdd. The page size written here is the same Constants.PAGE_SIZE that parse adds
     * when it advances the offset.
     */
    @Override
    public String pack(BankBalanceRequest request) {
        String userId = RequestContextUtils.getBankParameterValue("userId");
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
        String startDateStr = request.getStartDate().format(fmt);
        String endDateStr = request.getEndDate().format(fmt);
        int startRecord = Integer.parseInt(getCurrentPage()) + 1; //起始记录数

        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.hisBalanceAction);
        JDomUtils.addChild(root, "userName", userId);
        JDomUtils.addChild(root, "startDate", startDateStr);
        JDomUtils.addChild(root, "endDate", endDateStr);
        JDomUtils.addChild(root, "startRecord", String.valueOf(startRecord));
        JDomUtils.addChild(root, "pageNumber", String.valueOf(Constants.PAGE_SIZE));
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "accountnums");
        Element row = JDomUtils.addChild(list, "row");
        JDomUtils.addChild(row, "accountNo", request.getAcnt().getAccNo());
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Any status other than the fixed success code is logged and thrown as a service exception, so
     * no page state changes on failure. The message joins statusText and failReason with ";", and
     * an absent element shows as "null".
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String bankResp) {
        Element stream = JDomUtils.string2Root(bankResp, RequestContextUtils.getCharset());
        String status = stream.getChildTextTrim("status");
        String statusText = stream.getChildTextTrim("statusText");
        String failReason = stream.getChildTextTrim("failReason");
        if (!Constants.SUCCESS_STATUS.equals(status)) {
            String errMsg = statusText + ";" + failReason;
            logger.error(String.format(ResManager.loadKDString("历史余额查询返回异常，错误原因：%1$s",
                    "CiticHisBalanceImpl_2","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("历史余额查询返回异常，错误原因：%1$s",
                            "CiticHisBalanceImpl_2","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
        }
        List<BalanceInfo> balanceInfoList = new ArrayList<>();

        String totalRecordsStr = stream.getChildTextTrim("totalRecords");
        // An absent or empty totalRecords counts as zero, which marks the last page and returns an
        // empty list.
        int totalRecords = StringUtils.isEmpty(totalRecordsStr) ? 0 : Integer.parseInt(totalRecordsStr);
        //没有累计数，直接返回
        if (totalRecords == 0) {
            setLastPage(true);
            return new EBBankBalanceResponse(balanceInfoList);
        }
        // Recomputes from the unchanged offset the start record that pack sent. Example: with
        // offset 0 and 250 records, the next offset is 100 and the next request starts at 101.
        // From offset 100 it becomes 200. From offset 200, 300 >= 250, so that page is the last
        // one.
        int currentStartRecord = Integer.parseInt(getCurrentPage()) + 1; //起始记录数
        int nextOffset = (currentStartRecord - 1) + Constants.PAGE_SIZE;  //下一页偏移量
        //是否到最后一页
        if (totalRecords <= nextOffset) {
            setLastPage(true);
        } else {
            setCurrentPage(String.valueOf(nextOffset));
        }

        // Paging has already been updated at this point, so a response with no list still advances
        // or ends the query.
        Element list = stream.getChild("list");
        if (list != null) {
            List<Element> rows = list.getChildren("row");
            for (Element row : rows) {
                BalanceInfo balanceInfo = new BalanceInfo();
                // The account is matched by the accountNo text of the row against the request's
                // account list, not taken from the request account.
                setBankAcnt(balanceInfo, request.getBankAcntList(), row.getChildTextTrim("accountNo"));
                String strBalance = row.getChildTextTrim("balance");
                setCurrentBalance(balanceInfo, strBalance);
                String strAvailableBalance = row.getChildTextTrim("AvailableBalance");
                setAvailableBalance(balanceInfo, strAvailableBalance);
                String strFrozenBalance = row.getChildTextTrim("FrozenBalance");
                setFreezeBalance(balanceInfo, strFrozenBalance);
                String currencyID = row.getChildTextTrim("currencyID");
                setBankCurrency(balanceInfo, currencyID);

                String date = row.getChildTextTrim("date");
                String lastUdtTms = row.getChildTextTrim("lastUdtTms");
                // The time of the last update, "yyyyMMdd HHmmss" with a space, takes priority.
                // Failing that, the date alone is padded to midnight, for example yyyyMMdd plus
                // "000000". With neither, no balance time is set.
                if (StringUtils.isNotEmpty(lastUdtTms)) {
                    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
                    setBalanceDateTime(balanceInfo, lastUdtTms, dtf);
                } else if (StringUtils.isNotEmpty(date)) {
                    setBalanceDateTime(balanceInfo, date + "000000",
                            DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                }
                balanceInfoList.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        return true;
    }

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public int queryDays() {
        return 90;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return Constants.hisBalanceAction;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额查询", "CiticHisBalanceImpl_3","ebg-aqap-banks-citic-cmp", new Object[0]);
    }
}
