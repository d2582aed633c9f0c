/*
 * Routes a payment to its bank implementation before it is sent. appendData first resolves the
 * implementation class and only then records the route trace through the inherited
 * setPayRouteTrace. Every payment that isPay accepts goes to CompanyPayImpl. Any other
 * sub-business type stops the request with a service exception whose message names that type.
 */
package kd.ebg.aqap.banks.citic.cmp.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.cmp.service.payment.single.CompanyPayImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * pretreatment
 */
public class PretreatmentImpl extends PretreatmentTrace implements IPretreat {

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        // Runs first, so an unsupported type throws before any route trace is set on the payment.
        getBusiImplInfo(paymentInfo);
        setPayRouteTrace(paymentInfo);
    }

    /**
     * Routing takes effect through the class name written onto paymentInfo; the BusiImplInfo
     * returned here has no fields set.
     */
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        if (isPay(paymentInfo)) {
            setImplClassName(paymentInfo, CompanyPayImpl.class.getName());
            return busiImplInfo;
        } else {
            String msg = String.format(ResManager.loadKDString("未实现付款业务类型%s, 请检查付款单类型是否正确。", "PretreatmentImpl_1",
                    "ebg-aqap-banks-citic-cmp", new Object[0]), paymentInfo.getSubBizType());
            throw EBExceiptionUtil.serviceException(msg);
        }
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
