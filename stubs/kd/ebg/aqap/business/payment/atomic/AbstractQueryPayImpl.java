/*
 * Stand-in for the bank-gateway host that loads this plug-in: the base of a payment state query.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl extends AbstractPayImpl implements IQueryPay {
}
