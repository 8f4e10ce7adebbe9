/*
 * Hosts the checkout screen for one subscription plan passed in through intent extras. onCreate
 * reads the plan and the plan type. When a plan is present, it creates or restores a
 * CheckoutFragment and binds a CheckoutPresenterImpl to it with that type. When the extras or the
 * plan are missing, the activity finishes and shows a toast. onSaveInstanceState stores the
 * fragment under its class simple name, the same key the restore path reads.
 */
package melrilia.real_state_agent.Subscription.Checkout

import melrilia.real_state_agent.R
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper
import melrilia.real_state_agent.ViewIds
import melrilia.real_state_agent.model.SubscriptionPlan
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.auth.base.BaseAuthActivity

class CheckoutActivity : BaseAuthActivity() {

    private lateinit var checkoutFrag: CheckoutFragment
    private var plan: SubscriptionPlan? = null
    /**
     * Used when the intent carries no plan type extra.
     */
    private var planType: Int = SubscriptionHelper.INSTANCE.defaultType

    override fun onAuthenticated() {
        // No action needed.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_checkout)
        setSupportActionBar(findViewById<View>(ViewIds.toolbar1) as Toolbar)

        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)

        if (intent.extras != null) {
            plan = intent.getParcelableExtra(PaymentConstants.INSTANCE.planAttributeKey)
            planType = intent.getIntExtra(PaymentConstants.INSTANCE.planTypeKey, SubscriptionHelper.INSTANCE.defaultType)

            if (plan != null) {
                setupCheckoutFragment(savedInstanceState)
            } else {
                finishNoPlan()
            }
        } else {
            finishNoPlan()
        }
    }

    private fun finishNoPlan() {
        finish()
        Toast.makeText(this, "Please select a plan", Toast.LENGTH_LONG).show()
    }

    private fun setupCheckoutFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Restores the fragment with the same key that onSaveInstanceState uses. A fresh
            // instance receives the plan instead.
            checkoutFrag = supportFragmentManager.getFragment(savedInstanceState, CheckoutFragment::class.java.simpleName) as CheckoutFragment
        } else {
            checkoutFrag = CheckoutFragment.Companion.newInstance(plan!!)
        }

        // A restored fragment is usually already attached, and this check keeps a second copy from
        // being added to the container.
        if (!checkoutFrag.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, checkoutFrag, CheckoutFragment::class.java.simpleName)
                    .commit()
        }

        // A new presenter is built on every onCreate, including after a restore, and this activity
        // keeps no reference to it.
        CheckoutPresenterImpl(this, checkoutFrag, planType)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (checkoutFrag.isAdded) {
            supportFragmentManager
                    .putFragment(outState, CheckoutFragment::class.java.simpleName, checkoutFrag)
        }
    }

    companion object {
        private val TAG: String = CheckoutActivity::class.java.simpleName
    }

}
