/*
 * Relays a checkout to the payment web view: the order id and amount come from the starting
 * intent, while the access code, merchant id, return URLs, key URL and currency come from string
 * resources. It sets no layout and finishes right after starting WebViewActivity, so Back from the
 * payment page skips this screen.
 */
package melrilia.real_state_agent.Payumoney;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Subscription.WebViewActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts the online payment of the checkout amount with the merchant's gateway settings.
 */
public class StartPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("access_code", getString(R.string.access_code));
        intent.putExtra("merchant_id", getString(R.string.merchant_id));
        // A missing extra is passed on as null.
        intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
        intent.putExtra("redirect_url", getString(R.string.redirect_url));
        intent.putExtra("cancel_url", getString(R.string.cancel_url));
        intent.putExtra("rsa_key_url", getString(R.string.rsa_key_url));
        intent.putExtra("amount", getIntent().getStringExtra("amount"));
        intent.putExtra("currency", getString(R.string.currency));
        startActivity(intent);
        finish();
    }
}
