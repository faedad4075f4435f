package SDKList;

/**
 * A promotion code entry of a Google Play payment.
 */
public class Promo {
}
