/*
 * Defines URL paths for invoice preview and for subscription checkout, cancellation and
 * current-subscription lookup, all under /api/v1/paygate/payment.
 */
package ai.garrovio.paygate.common.api

object PaymentInfoPaths {
    private const val ROOT = "$apiV1PathPrefix/payment"
    const val INVOICE_PREVIEW = "$ROOT/invoice_preview"
    const val SUBSCRIPTION_CHECKOUT = "$ROOT/subscription-checkout"
    const val SUBSCRIPTION_CANCEL = "$ROOT/subscription-cancel"
    const val CURRENT_SUBSCRIPTION = "$ROOT/subscription/current"
}
