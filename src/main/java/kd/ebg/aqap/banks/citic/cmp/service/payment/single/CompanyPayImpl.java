/*
 * Builds and reads the bank's single-payment exchange. pack turns the one payment in a request
 * into an XML stream with action SKDLTTRN, and parse maps the bank's reply back onto that same
 * payment. The bank batch sequence id is sent as externalNum and kept as the payment's kdFlagID.
 * CompanyQueryPayImpl, named as the default query class, later sends that same id to learn the
 * final result.
 */
package kd.ebg.aqap.banks.citic.cmp.service.payment.single;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.Constants;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;

/**
 * 单笔付款
 */
public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(CompanyPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request, which is why pack and parse touch only index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo info) {
        return true;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The login user comes from the userId bank parameter of the current request context, not
        // from the payment.
        String userId = RequestContextUtils.getBankParameterValue("userId");

        // Account type flag: an individual payee gives 01, and any other payee gives 00.
        String payeeAccountType = paymentInfo.getIndividual() ? "01" : "00";
        String pscpt = paymentInfo.getExplanation();
        Element root = new Element("stream");

        JDomUtils.addChild(root, "action", Constants.singlePayAction);
        JDomUtils.addChild(root, "userName", userId);
        JDomUtils.addChild(root, "externalNum", paymentInfo.getBankBatchSeqId());
        // Stores the id sent as externalNum so the reply and later queries can be matched to this
        // payment.
        paymentInfo.setKdFlagID(paymentInfo.getBankBatchSeqId());
        JDomUtils.addChild(root, "linkPayFlag", "00");
        JDomUtils.addChild(root, "pypartyAccnum", paymentInfo.getAccNo());//付款人账号
        JDomUtils.addChild(root, "rcvpyAccnum", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(root, "rcvpyAccnm", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(root, "rcvpartyDepbnkId", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(root, "rcvpartyBnkgId", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(root, "pyAccTp", payeeAccountType);
        // The amount is sent in its toString form, and the currency is fixed to CNY in every
        // request.
        JDomUtils.addChild(root, "amt", paymentInfo.getAmount().toString());
        JDomUtils.addChild(root, "currencyID", "CNY");
        JDomUtils.addChild(root, "pscpt", pscpt);

        // Serialised with the request context charset; parse reads replies with the same charset.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        logger.info("单笔付款响应报文：{}", responseStr);
        List<PaymentInfo> payments = request.getPaymentInfos();
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        String status = root.getChildTextTrim("status");
        String failReason = root.getChildTextTrim("failReason");
        String externalNum = root.getChildTextTrim("externalNum");
        String dealMode = root.getChildTextTrim("dealMode");

        // Only status AAAAAAA means the bank took the request, giving SUBMITED. Any other status,
        // including a missing one, gives UNKNOWN rather than FAIL, with failReason in the message.
        if (Constants.SUCCESS_STATUS.equals(status)) {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.SUBMITED, "", status, ResManager.loadKDString("请求接收成功", "CompanyPayImpl_0", "ebg-aqap-banks-citic-cmp", new Object[0]));
        } else {
            EBGBusinessUtils.setPaymentState(payments, PaymentState.UNKNOWN, "",
                    status, ResManager.loadKDString("请求接收状态异常：%1$s", "CompanyPayImpl_1", "ebg-aqap-banks-citic-cmp", failReason));
        }
        // Replaces the kdFlagID set in pack with the externalNum echoed by the bank. JDOM returns
        // null for a missing element, so a reply without it leaves kdFlagID null.
        payments.get(0).setKdFlagID(externalNum);
        // dealMode is kept in the payment's sys values only when the reply carries non-empty text
        // for it.
        if (StringUtils.isNotEmpty(dealMode)) {
            payments.get(0).setSys("dealMode", dealMode);
        }

        return new EBBankPayResponse(payments);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return Constants.singlePayAction;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("单笔付款", "CompanyPayImpl_2", "ebg-aqap-banks-citic-cmp", new Object[0]);
    }
}
