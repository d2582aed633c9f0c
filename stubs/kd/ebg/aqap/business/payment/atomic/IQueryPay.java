/*
 * Stand-in for the bank-gateway host that loads this plug-in: asks the state of sent payments.
 */
package kd.ebg.aqap.business.payment.atomic;

public interface IQueryPay {

    int getBatchSize();
}
