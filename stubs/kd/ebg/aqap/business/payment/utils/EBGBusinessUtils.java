/*
 * Stand-in for the bank-gateway host that loads this plug-in: sets the bank's answer on payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> payments, PaymentState state, String code, String bankStatus,
            String message) {
        for (PaymentInfo payment : payments) {
            payment.setState(state, code, bankStatus, message);
        }
    }
}
