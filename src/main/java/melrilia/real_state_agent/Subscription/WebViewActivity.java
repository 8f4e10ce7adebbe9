/*
 * Carries out a card payment in a WebView and hands the gateway's result to the checkout presenter
 * and a result screen. onCreate builds the presenter, keeps the launching Intent and current user,
 * then calls requestRsaKey, which POSTs the access code and order id to the rsa_key_url extra. A
 * usable key starts ProcessPaymentTask, which encrypts the amount and currency off the main
 * thread, then posts the gateway form from the WebView. When a page whose URL holds the response
 * handler path finishes, injected JavaScript passes the page HTML to HtmlOutputHandler. It scrapes
 * the table cells, reports them with the user's email, and opens PaymentSuccessActivity.
 */
package melrilia.real_state_agent.Subscription;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Subscription.Checkout.CheckoutPresenter;
import melrilia.real_state_agent.Subscription.Checkout.CheckoutPresenterImpl;
import melrilia.real_state_agent.Subscription.Checkout.CheckoutView;
import melrilia.real_state_agent.Subscription.Checkout.PaymentSuccessActivity;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;
import melrilia.real_state_agent.helper.LoadingDialog;
import melrilia.real_state_agent.helper.ParamUtils;
import melrilia.real_state_agent.helper.RsaEncryptor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity implements CheckoutView {

    /**
     * Set in onCreate before requestRsaKey runs; both the key request and the payment task read
     * their extras from it.
     */
    Intent intent;
    FirebaseUser user;
    /**
     * rsaResponse holds the key text returned by the key URL; encData holds the encrypted amount
     * and currency posted as enc_val.
     */
    String rsaResponse, encData;
    /**
     * Assigned only through setPresenter; processHTML calls it, so it must be set before a
     * response page loads.
     */
    CheckoutPresenter callback;

    /**
     * Text of every td cell scraped from the response page, in document order; openResultScreen
     * reads it by position.
     */
    List<String> responseData = new ArrayList<>();
    private String paymentMode, cardName;

    /**
     * Picks values by fixed index (1, 3, 5, 7, 11), so it relies on the response page's cell order
     * and needs at least 12 cells or get(11) throws IndexOutOfBoundsException. The names cross
     * over: the cell at index 1 goes out as OrderId and the one at index 3 as TrackId.
     */
    private void openResultScreen(List data) {
        String mid = String.valueOf(data.get(1));
        String orderId = String.valueOf(data.get(3));
        String bankRefNumber = String.valueOf(data.get(5));
        String status = String.valueOf(data.get(7));
        paymentMode = String.valueOf(data.get(11));

        Intent intent = new Intent(getApplicationContext(), PaymentSuccessActivity.class);
        intent.putExtra("transStatus", status);
        intent.putExtra("BankRef", bankRefNumber);
        intent.putExtra("TrackId", orderId);
        intent.putExtra("OrderId", mid);
        intent.putExtra("payment_mode", paymentMode);
        intent.putExtra("card_name", cardName);
        startActivity(intent);
    }

    @Override
    public void setPresenter(CheckoutPresenter presenter) {
        callback = presenter;
    }

    /**
     * This and the following CheckoutView callbacks are left empty; progress on this screen is
     * driven by LoadingDialog instead.
     */
    @Override
    public void showLoginScreen() {

    }

    @Override
    public void openPayment() {

    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void showSubscription(String subscription) {

    }

    @Override
    public void showStatus(boolean status) {

    }


    /**
     * Runs the encryption off the main thread, then builds and loads the payment form back on it.
     */
    private class ProcessPaymentTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(WebViewActivity.this, "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Encrypts only when a key arrived and it contains no ERROR text; otherwise encData
            // keeps whatever value it already had.
            if (!ParamUtils.orEmpty(rsaResponse).equals("") && ParamUtils.orEmpty(rsaResponse).toString().indexOf("ERROR") == -1) {
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ParamUtils.appendParam("amount", intent.getStringExtra("amount")));
                vEncVal.append(ParamUtils.appendParam("currency", intent.getStringExtra("currency")));

                // The last character of the built parameter string is dropped before it is
                // encrypted with the fetched key.
                encData = RsaEncryptor.encrypt(vEncVal.substring(0, vEncVal.length() - 1), rsaResponse);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, which the WebView calls below require.
            LoadingDialog.dismiss();
            final WebView webview = (WebView) findViewById(R.id.webview);
            // JavaScript must be on for both the gateway page and the injected script that reads
            // the result back.
            webview.getSettings().setJavaScriptEnabled(true);


            class HtmlOutputHandler {
                @JavascriptInterface
                public void processHTML(String html) {


                    // collect the table cell texts of the response page
                    for (Element item : Jsoup.parse(html).select("td")) {
                        String data = item.text();
                        responseData.add(data);
                    }

                    String toast;

                    // Failure is tested first, so a page mentioning both Failure and Success
                    // counts as declined; every branch reports the cells and opens the result
                    // screen, and only the call order and the toast differ.
                    if (html.contains("Failure")) {
                        openResultScreen(responseData);
                        callback.showAccounts(responseData, user.getEmail());
                        toast = "Transaction Declined!";
                    } else if (html.contains("Success")) {
                        callback.showAccounts(responseData, user.getEmail());

                        openResultScreen(responseData);
                        toast = "Transaction Successful!";


                    } else if (html.contains("Aborted")) {
                        callback.showAccounts(responseData, user.getEmail());

                        openResultScreen(responseData);
                        toast = "Transaction Cancelled!";
                    } else {
                        callback.showAccounts(responseData, user.getEmail());

                        openResultScreen(responseData);
                        toast = "Status Not Known!";
                    }

                    Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();

                }
            }
            /* An instance of this class will be registered as a JavaScript interface */
            webview.addJavascriptInterface(new HtmlOutputHandler(), "HTMLOUT");

            // Shows the loading dialog at every page start and closes it at every finish, so each
            // page load in the gateway flow gets its own spinner.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webview, url);

                    LoadingDialog.dismiss();

                    Log.e("URls_web", url);

                    // Only the gateway's return to the response handler path triggers the
                    // read-back; other pages in the flow are just displayed.
                    if (url.indexOf("/ccavResponseHandler.php") != -1) {
                /* Run a script inside the page that hands the document's HTML to the
                HtmlOutputHandler registered with this webview
                 */
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    LoadingDialog.show(WebViewActivity.this, "Loading...");
                }
            });

            try {
                // Builds a form-encoded body in which each extra is URL-encoded, so an & or =
                // inside a value cannot split fields; the encrypted value goes out as enc_val.
                String postData = "access_code=" + URLEncoder.encode(intent.getStringExtra("access_code"), "UTF-8") +
                        "&merchant_id=" + URLEncoder.encode(intent.getStringExtra("merchant_id"), "UTF-8") +
                        "&order_id=" + URLEncoder.encode(intent.getStringExtra("order_id"), "UTF-8") +
                        "&redirect_url=" + URLEncoder.encode(intent.getStringExtra("redirect_url"), "UTF-8") +
                        "&cancel_url=" + URLEncoder.encode(intent.getStringExtra("cancel_url"), "UTF-8") +
                        "&enc_val=" + URLEncoder.encode(encData, "UTF-8");


                // postUrl sends the body as a POST form; after URL encoding it is plain ASCII, so
                // the default charset used by getBytes does not alter it.
                webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", postData.getBytes());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                e.printStackTrace();
            }


        }
    }

    /**
     * Fetches the encryption key, then hands off to ProcessPaymentTask; an empty reply or one
     * containing !ERROR! goes to showError instead, which ends the screen on OK.
     */
    public void requestRsaKey(final String access_code, final String order_id) {
        LoadingDialog.show(WebViewActivity.this, "Loading...");

        // Method 1 is Volley's POST, so getParams below supplies the form body.
        Request<String> stringRequest = new StringRequest(
                1,
                intent.getStringExtra("rsa_key_url"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Response_RSA", response);
                        LoadingDialog.dismiss();

                        if (response == null || response.equals("")) {
                            showError("No response");
                        } else {
                            rsaResponse = response;

                            if (rsaResponse.contains("!ERROR!")) {
                                showError(rsaResponse);
                            } else {
                                new ProcessPaymentTask().execute();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only closes the loading dialog and logs the error; no
                        // error dialog is shown.
                        LoadingDialog.dismiss();

                        Log.e("Error_RSA", error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("access_code", access_code);
                params.put("order_id", order_id);

                return params;
            }

        };

        // 30 second timeout with one retry; a backoff multiplier of 1.0 keeps the retry's timeout
        // at 30 seconds as well.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void showError(String error) {
        String msg;

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        //Setting Dialog Title
        alertDialog.setTitle("Error!!!");

        //Setting Dialog Message
        if (error.contains("\n")) {
            // The pattern is a regex escape for the newline character, so every line break is
            // removed; a two-line reply is joined into one line.
            msg = error.replaceAll("\\\n", "");
        } else {
            msg = error;
        }

        alertDialog.setMessage(msg);

        // OK closes this screen
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // finish closes the payment screen, so any error shown here ends the checkout
                // attempt.
                finish();
            }
        });

        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The presenter is handed this view; callback is filled only when setPresenter is called.
        new CheckoutPresenterImpl(this, this, SubscriptionHelper.INSTANCE.getDefaultType());

        intent = getIntent();

        user = FirebaseAuth.getInstance().getCurrentUser();

        // Must follow the getIntent assignment, since this request and the later task read their
        // extras from intent.
        requestRsaKey(intent.getStringExtra("access_code"), intent.getStringExtra("order_id"));
    }


    /**
     * Only passes through to the superclass.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
