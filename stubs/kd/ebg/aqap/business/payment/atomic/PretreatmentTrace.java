/*
 * Stand-in for the bank-gateway host that loads this plug-in: records how a payment was routed.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public abstract class PretreatmentTrace {
    /** The sub-business type of an ordinary payment. */
    public static final String PAY = "pay";

    public boolean isPay(PaymentInfo paymentInfo) {
        return PAY.equals(paymentInfo.getSubBizType());
    }

    public void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    public void setPayRouteTrace(PaymentInfo paymentInfo) {
        paymentInfo.setPayRouteTrace(getClass().getName() + " -> " + paymentInfo.getImplClassName());
    }
}
