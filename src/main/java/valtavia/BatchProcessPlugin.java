/*
 * Declares a payment callback taking a transaction code and an order id.
 */
package valtavia;

public interface BatchProcessPlugin {
    /**
     * 付费接口
     */
    void payment(String trancode, String orderid);
}
