/*
 * Retrieves transaction details for one account through the paged SKTRNNCT XML action, for both
 * current-day and historical queries. pack turns the stored record offset into startRecord with a
 * page size of 100. parse advances that offset or marks the last page, then maps each row to a
 * DetailInfo. This covers amounts, direction, timestamps and a structured JSON copy of the row.
 * The base class holds the paging state, so parse has to see the same offset that pack used.
 */
package kd.ebg.aqap.banks.citic.cmp.service.detail;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

/**
 * 多账户(交易)明细查询SKTRNNCT
 *
 */
public class CiticTransDetailsImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CiticTransDetailsImpl.class);

    /**
     * Builds the request for the header account and logs the full request body at info level.
     */
    @Override
    public String pack(BankDetailRequest request) {
        String accNo = request.getHeader().getAcnt().getAccNo();
        String userId = RequestContextUtils.getBankParameterValue("userId");
        // 起始记录数
        int startRecord = Integer.parseInt(getCurrentPage()) + 1;
        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.multiDetailAction);
        JDomUtils.addChild(root, "userName", userId);
        // For a query that starts today, both dates are sent as empty elements. Otherwise both are
        // formatted as yyyyMMdd. Only the start date is compared with today.
        if (request.getStartDate().isEqual(LocalDate.now())) {
            JDomUtils.addChild(root, "startDate", "");
            JDomUtils.addChild(root, "endDate", "");
        } else {
            JDomUtils.addChild(root, "startDate",
                    request.getStartDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
            JDomUtils.addChild(root, "endDate",
                    request.getEndDate().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        }

        // Always sent as "01". The same element name in the response is read as the debit/credit
        // flag.
        JDomUtils.addChild(root, "tranType", "01");
        JDomUtils.addChild(root, "startRecord", String.valueOf(startRecord));
        JDomUtils.addChild(root, "pageNumber", String.valueOf(Constants.PAGE_SIZE));
        // 附属报文
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        Element row = JDomUtils.addChild(list, "row");
        JDomUtils.addChild(row, "accountNo", accNo);
        String reqBody = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        logger.info("交易明细查询请求报文：{}", reqBody);
        return reqBody;
    }

    /**
     * Returns one page of details and updates paging as a side effect.
     */
    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailList = new ArrayList<DetailInfo>(16);
        // Created fresh on each call, so whatever setReceiptNo records in it spans only the rows
        // of this page.
        Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(16);
        // 报文转成jdom2的element
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        String status = root.getChildTextTrim("status");
        String statusText = root.getChildTextTrim("statusText");
        String failReason = root.getChildTextTrim("failReason");

        // A failure status is logged and thrown before the paging state changes. The text is
        // statusText and failReason joined by ";".
        if (!Constants.SUCCESS_STATUS.equals(status)) {
            String errMsg = statusText + ";" + failReason;
            logger.error(String.format(ResManager.loadKDString("当日交易明细查询返回异常，错误原因：%1$s",
                    "CiticTransDetailsImpl_0","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("当日交易明细查询返回异常，错误原因：%1$s",
                            "CiticTransDetailsImpl_0","ebg-aqap-banks-citic-cmp", new Object[0]), errMsg));
        }
        String totalRecordsStr = root.getChildTextTrim("totalRecords");
        // A missing or empty total counts as zero, which ends paging with an empty result.
        int totalRecords = StringUtils.isEmpty(totalRecordsStr) ? 0 : Integer.parseInt(totalRecordsStr);
        if (totalRecords == 0) {
            setLastPage(true);
            return new EBBankDetailResponse(detailList);
        }
        // Example: offset 0 with 250 records gives 100 < 250, so the offset becomes 100. Offset
        // 200 gives 300 >= 250, so this page is the last one.
        int nextOffset = Integer.parseInt(getCurrentPage()) + Constants.PAGE_SIZE;  //下一页偏移量
        //是否收报完成的标识
        if (totalRecords <= nextOffset) {
            //总笔数不大于已查询笔数，说明收报完成
            setLastPage(true);
        } else {
            setCurrentPage(String.valueOf(nextOffset));
        }
        Element list = root.getChild("list");
        // A missing list forces the last page even when the offset was just advanced. The query
        // therefore stops here rather than asking for further pages.
        if (list == null) {
            setLastPage(true);
            return new EBBankDetailResponse(detailList);// 没有数据，直接返回
        }
        List<Element> rows = list.getChildren("row");
        for (Element row : rows) {
            DetailInfo detail = new DetailInfo();
            String accNo = row.getChildTextTrim("accountNo");
            String smy = row.getChildTextTrim("smy");// 摘要
            String balance = row.getChildTextTrim("balance");
            String creditDebitFlag = row.getChildTextTrim("tranType");
            String oppAccountName = row.getChildTextTrim("oppAccountName");
            String oppAccountNo = row.getChildTextTrim("oppAccountNo");
            String oppOpenBankName = row.getChildTextTrim("oppOpenBankName");
            String sumTranNo = row.getChildTextTrim("sumTranNo");//交易流水号
            String tranAmount = row.getChildTextTrim("tranAmount");
            String tranDate = row.getChildTextTrim("tranDate");
            String tranTime = row.getChildTextTrim("tranTime");
            String currencyID = row.getChildTextTrim("currencyID");
            String externalNum = row.getChildTextTrim("externalNum");// 外联号
            // sumTranNo is used as both the business reference and the bank detail number.
            // externalNum becomes the payment-side sequence id.
            detail.setBizRefNo(sumTranNo);
            detail.setPayBankDetailSeqID(externalNum);
            detail.setAccNo(accNo);
            detail.setOppAccName(oppAccountName);
            detail.setOppAccNo(oppAccountNo);
            detail.setOppBankName(oppOpenBankName);
            // Balance is optional. When it is empty it stays unset instead of being set to zero.
            if (StringUtils.isNotEmpty(balance)) {
                detail.setBalance(new BigDecimal(balance));
            }
            detail.setCurrency(currencyID);
            detail.setExplanation(smy);
            // The full timestamp is set only when both parts are present, and is parsed as date
            // followed by time, yyyyMMdd then HHmmss. The date alone is still set when only
            // tranDate is present.
            if (StringUtils.isNotEmpty(tranDate) && StringUtils.isNotEmpty(tranTime)) {
                LocalDateTime transTime = LocalDateTime.parse(tranDate + tranTime,
                        DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
                detail.setTransTime(transTime);
            }
            if (StringUtils.isNotEmpty(tranDate)) {
                detail.setTransDate(LocalDate.parse(tranDate,
                        DateTimeFormatter.ofPattern("yyyyMMdd")));
            }
            // Only flag "02", in any case, is a debit. Any other value, including an empty one,
            // books the amount as a credit. The opposite side is always set to zero.
            if ("02".equalsIgnoreCase(creditDebitFlag)) {
                detail.setDebitAmount(new BigDecimal(tranAmount));
                detail.setCreditAmount(BigDecimal.ZERO);
            } else {
                detail.setDebitAmount(BigDecimal.ZERO);
                detail.setCreditAmount(new BigDecimal(tranAmount));
            }
            detail.setBankDetailNo(sumTranNo);
            // The whole row element is handed to MatchRule, so every field of the row is available
            // to matching, not just the ones mapped above.
            String json = MatchRule.getInstance().getDetailJsonWithStructuredData(row);
            detail.setJsonMap(json);
            // 设置凭证号
            setReceiptNo(detail, countMap);
            detailList.add(detail);
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return Constants.multiDetailAction;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("多账户明细查询", "CiticTransDetailsImpl_1","ebg-aqap-banks-citic-cmp", new Object[0]);
    }

}
