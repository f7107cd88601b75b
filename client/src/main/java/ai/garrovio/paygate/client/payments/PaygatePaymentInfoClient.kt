/*
 * Calls the Paygate subscription endpoints (invoice preview, checkout, cancel and current
 * subscription), one request each on the HttpClient tagged PAYGATE_CLIENT_HTTP_CLIENT. Unlike the
 * enrichment client, bodies go out and come back as plain DTOs with no PaygateApiRequest envelope.
 * Every call sets expectSuccess, so Ktor throws on a non-2xx status instead of decoding the body.
 */
package ai.garrovio.paygate.client.payments

import ai.garrovio.paygate.client.PAYGATE_CLIENT_HTTP_CLIENT
import ai.garrovio.paygate.common.api.PaymentInfoPaths
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentCheckoutPlanRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentCurrentSubscriptionResponse
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentInvoicePreviewRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentInvoicePreviewResponse
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentMakeSubscriptionResponse
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentSubscriptionCancelRequest
import ai.garrovio.paygate.common.api.payments.dto.PaygatePaymentSubscriptionCancelResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * A single client per DI container, built on whatever HttpClient is bound under
 * PAYGATE_CLIENT_HTTP_CLIENT.
 */
val paygatePaymentInfoClientModule = DI.Module("paygatePaymentInfoClientModule") {
    bind<PaygatePaymentInfoClient>() with singleton {
        PaygatePaymentInfoClient(instance(tag = PAYGATE_CLIENT_HTTP_CLIENT))
    }
}

/**
 * The client is accessing the payment gate for subscription payments.
 */
class PaygatePaymentInfoClient(private val paygateHttpClient: HttpClient) {

    suspend fun invoicePreview(request: PaygatePaymentInvoicePreviewRequest): PaygatePaymentInvoicePreviewResponse =
        paygateHttpClient.post(PaymentInfoPaths.INVOICE_PREVIEW) { expectSuccess = true; setBody(request) }.body()

    /**
     * Typed as the PaygatePaymentMakeSubscriptionResponse base, so callers check or cast to the
     * concrete answer, as the jobs test does with PaygatePaymentSubscriptionCreatePlanResponse.
     */
    suspend fun checkout(request: PaygatePaymentCheckoutPlanRequest): PaygatePaymentMakeSubscriptionResponse =
        paygateHttpClient.post(PaymentInfoPaths.SUBSCRIPTION_CHECKOUT) { expectSuccess = true; setBody(request) }.body()

    suspend fun cancelSubscription(request: PaygatePaymentSubscriptionCancelRequest): PaygatePaymentSubscriptionCancelResponse =
        paygateHttpClient.post(PaymentInfoPaths.SUBSCRIPTION_CANCEL) { expectSuccess = true; setBody(request) }.body()

    suspend fun currentSubscription(): PaygatePaymentCurrentSubscriptionResponse =
        paygateHttpClient.get(PaymentInfoPaths.CURRENT_SUBSCRIPTION) { expectSuccess = true }.body()
}
