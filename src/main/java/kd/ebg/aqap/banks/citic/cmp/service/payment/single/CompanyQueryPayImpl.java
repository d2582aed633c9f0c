/*
 * Asks the bank for the outcome of a single payment sent by CompanyPayImpl and maps the reply to a
 * final or pending state. pack sends action SKDLBATD with the same user and externalNum as the
 * payment request, so the bank can find that payment. parse then reads status together with pyStat
 * and sets one state on every payment in the request.
 */
package kd.ebg.aqap.banks.citic.cmp.service.payment.single;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 单笔付款查询
 */
public class CompanyQueryPayImpl extends AbstractQueryPayImpl {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CompanyQueryPayImpl.class);

    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo paymentInfo = request.getPaymentInfos().get(0);
        String userId = RequestContextUtils.getBankParameterValue("userId");

        Element root = new Element("stream");
        JDomUtils.addChild(root, "action", Constants.singlePayQueryAction);
        JDomUtils.addChild(root, "userName", userId);
        // Must equal the externalNum sent by CompanyPayImpl.pack, which is the same bank batch
        // sequence id.
        JDomUtils.addChild(root, "externalNum", paymentInfo.getBankBatchSeqId());

        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfoList = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        String status = root.getChildTextTrim("status");
        String pyStat = root.getChildTextTrim("pyStat");
        String failReason = root.getChildTextTrim("failReason");
        String bnkRetCode = root.getChildTextTrim("bnkRetCode");

        // pyStat counts only when status is AAAAAAA: 04 gives SUCCESS, 01 to 03 give SUBMITED with
        // bnkRetCode in the message, and 05 or 06 give FAIL. Any other status, or an unlisted or
        // missing pyStat, gives UNKNOWN. For example, status AAAAAAA with pyStat 02 and bnkRetCode
        // R1 gives SUBMITED with a message built from R1.
        if (Constants.SUCCESS_STATUS.equals(status) && "04".equals(pyStat)) {
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.SUCCESS, "", status, ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_1", "ebg-aqap-banks-citic-cmp", new Object[0]));
        } else if (Constants.SUCCESS_STATUS.equals(status) && ("01".equals(pyStat) || "02".equals(pyStat) || "03".equals(pyStat))) {
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.SUBMITED, "", status, ResManager.loadKDString("处理中：%1$s", "CompanyQueryPayImpl_2", "ebg-aqap-banks-citic-cmp", bnkRetCode));
        } else if (Constants.SUCCESS_STATUS.equals(status) && ("05".equals(pyStat) || "06".equals(pyStat))) {
            // The message joins failReason and bnkRetCode with a dot, so X and Y give X.Y, and a
            // missing element shows as the text null.
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.FAIL, "", status, failReason + "." + bnkRetCode);
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfoList, PaymentState.UNKNOWN, "", status, failReason + "." + bnkRetCode);
        }

        return new EBBankPayResponse(paymentInfoList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return Constants.singlePayQueryAction;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔付款查证", "CompanyQueryPayImpl_0", "ebg-aqap-banks-citic-cmp", new Object[0]);
    }

    @Override
    public int getBatchSize() {
        return 0;
    }
}
