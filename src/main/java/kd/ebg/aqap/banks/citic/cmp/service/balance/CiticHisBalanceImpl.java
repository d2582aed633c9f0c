/*
 * Queries historical balances for a date range, one page at a time. doBizWithPagePre resets the
 * paging state, pack turns that state into a one-based startRecord, and parse reads totalRecords
 * to either mark the last page or advance the state for the next pack call. So pack and parse must
 * alternate on one instance, and currentPage holds the number of records already requested, not a
 * page number. Each response row becomes a BalanceInfo with balances, currency and a timestamp.
 */
package kd.ebg.aqap.banks.citic.cmp.service.balance;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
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

public class CiticHisBalanceImpl extends AbstractBalanceImpl implements IHisBatchBalance {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CiticHisBalanceImpl.class);

    @Override
    public void doBizWithPagePre(BankBalanceRequest request) {
        // Starts from offset "0" and not-last, so the first pack asks for record 1.
        this.setCurrentPage("0");
        this.setLastPage(false);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        String userId = RequestContextUtils.getBankParameterValue("userId");
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyyMMdd");
        String startDateStr = request.getStartDate().format(fmt);
        String endDateStr = request.getEndDate().format(fmt);
        // currentPage is an offset, so adding 1 gives the one-based record index, which is 1, 101,
        // 201 and so on for a PAGE_SIZE of 100.
        int startRecord = Integer.parseInt(this.getCurrentPage()) + 1;
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.hisBalanceAction);
        JDomUtils.addChild(root, "userName", userId);
        JDomUtils.addChild(root, "startDate", startDateStr);
        JDomUtils.addChild(root, "endDate", endDateStr);
        JDomUtils.addChild(root, "startRecord", String.valueOf(startRecord));
        JDomUtils.addChild(root, "pageNumber", String.valueOf(Constants.PAGE_SIZE));

        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The accountnums list is written only when accounts are given; with a null or empty list
        // the request has no list element.
        if(bankAcntList != null && !bankAcntList.isEmpty()) {
            Element list = JDomUtils.addChild(root, "list");
            list.setAttribute("name", "accountnums");
            for (BankAcnt acnt : bankAcntList) {
                Element row = JDomUtils.addChild(list, "row");
                JDomUtils.addChild(row, "accountNo", acnt.getAccNo());
            }
        }
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String bankResp) {
        Element stream = JDomUtils.string2Root(bankResp, RequestContextUtils.getCharset());

        String status = stream.getChildTextTrim("status");
        String statusText = stream.getChildTextTrim("statusText");
        String failReason = stream.getChildTextTrim("failReason");
        if (!Constants.SUCCESS_STATUS.equals(status)) {
            // Concatenating null gives the text "null", so a missing statusText or failReason
            // still produces a message such as "text;null".
            String errMsg = statusText + ";" + failReason;
            logger.error(String.format(ResManager.loadKDString("历史余额查询返回异常，错误原因：%1$s", "CiticHisBalanceImpl_2", "ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("历史余额查询返回异常，错误原因：%1$s", "CiticHisBalanceImpl_2", "ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
        }

        List<BalanceInfo> balanceInfoList = new ArrayList<>();
        String totalRecordsStr = stream.getChildTextTrim("totalRecords");
        // A missing or empty totalRecords counts as 0 and ends paging with an empty result; a
        // non-numeric value throws NumberFormatException.
        int totalRecords = StringUtils.isEmpty(totalRecordsStr) ? 0 : Integer.parseInt(totalRecordsStr);
        if(totalRecords == 0){
            this.setLastPage(true);
            return new EBBankBalanceResponse(balanceInfoList);
        }

        // With totalRecords 250, offset 0 gives nextOffset 100 and offset "100"; next 200; then
        // startRecord 201 gives 300, and since 250 <= 300 the page is marked last.
        int currentStartRecord = Integer.parseInt(this.getCurrentPage()) + 1;
        int nextOffset = currentStartRecord - 1 + Constants.PAGE_SIZE;
        if(totalRecords <= nextOffset){
            this.setLastPage(true);
        }else{
            this.setCurrentPage(String.valueOf(nextOffset));
        }

        // Paging state is already updated above, so a response without a list still advances or
        // ends paging and yields no rows.
        Element list = stream.getChild("list");
        if(list != null) {
            List<Element> rows = list.getChildren("row");
            for (Element row : rows) {
                BalanceInfo balanceInfo = new BalanceInfo();
                // The row's accountNo is passed with the request's accounts to setBankAcnt to
                // attach the account to this balance.
                setBankAcnt(balanceInfo, request.getBankAcntList(), row.getChildTextTrim("accountNo"));
                String strBalance = row.getChildTextTrim("balance");
                this.setCurrentBalance(balanceInfo, strBalance);
                // This response spells the available and frozen fields with capitals, unlike the
                // today balance response, which uses usableBalance and fraAmt.
                String strAvailableBalance = row.getChildTextTrim("AvailableBalance");
                this.setAvailableBalance(balanceInfo, strAvailableBalance);
                String strFrozenBalance = row.getChildTextTrim("FrozenBalance");
                this.setFreezeBalance(balanceInfo, strFrozenBalance);
                String currencyID = row.getChildTextTrim("currencyID");
                this.setBankCurrency(balanceInfo, currencyID);

                String date = row.getChildTextTrim("date");
                String lastUdtTms = row.getChildTextTrim("lastUdtTms");
                // lastUdtTms wins and is parsed with a space between date and time; otherwise date
                // is padded with "000000" to midnight, and with neither no time is set.
                if (StringUtils.isNotEmpty(lastUdtTms)) {
                    DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd HHmmss");
                    this.setBalanceDateTime(balanceInfo, lastUdtTms, dtf);
                } else if (StringUtils.isNotEmpty(date)) {
                    this.setBalanceDateTime(balanceInfo, date + "000000", DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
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
    public int queryDays() {
        // 90 is the value this version reports to the framework through queryDays.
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
        return ResManager.loadKDString("历史余额查询", "CiticHisBalanceImpl_3", "ebg-aqap-banks-citic-cmp", new Object[0]);
    }

    @Override
    public int limit() {
        // The limit of 20 is lower than the 100 used by the today balance query.
        return 20;
    }
}
