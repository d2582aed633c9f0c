/*
 * Stand-in for the bank-gateway host that loads this plug-in: sends payments.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;

public interface IPay {

    /** How many payments one request holds. */
    int getBatchSize();

    /** The service that asks the bank for the state of a sent payment. */
    Class<? extends IQueryPay> defaultQueryClass();

    boolean match(PaymentInfo info);
}
