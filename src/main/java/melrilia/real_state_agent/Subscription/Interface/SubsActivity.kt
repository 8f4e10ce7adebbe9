/*
 * Hosts the SubscriptionFragment that shows the plan list. onCreate restores the fragment or
 * creates it, adds it to the container if it is not yet attached, and binds a PlanListPresenter
 * only when the intent has extras. When the expired extra is true, it also shows an alert. The
 * activity closes itself when a child activity started with the navigator's request code returns
 * RESULT_OK.
 */
package melrilia.real_state_agent.Subscription.Interface

import melrilia.real_state_agent.R
import melrilia.real_state_agent.Subscription.Checkout.PaymentConstants
import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth

class SubsActivity : AppCompatActivity() {

    private lateinit var subsFrag: SubscriptionFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code or request code leaves the plan list open.
        if (resultCode == Activity.RESULT_OK && requestCode == SubscriptionNavigator.INSTANCE.requestCode) {
            finish() //code to stop subscription activity after successful subscription.

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscription)

        if (savedInstanceState != null) {
            // Uses the same class-name key that onSaveInstanceState uses to store the fragment.
            subsFrag = supportFragmentManager.getFragment(savedInstanceState, SubscriptionFragment::class.java.simpleName) as SubscriptionFragment
        } else {
            subsFrag = SubscriptionFragment.Companion.newInstance()
        }

        if (!subsFrag.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, subsFrag, SubscriptionFragment::class.java.simpleName)
                    .commit()
        }

        val extras = intent.extras
        if (extras != null) {
            // If extras exist but lack this key, getInt returns 0 as the plan type.
            val planType = extras.getInt(PaymentConstants.INSTANCE.planTypeKey)
            PlanListPresenter(subsFrag, planType)
        }

        val mAuth = FirebaseAuth.getInstance()
        mAuth.currentUser

        // A missing expired extra reads as false, so the alert appears only when the flag is set
        // to true.
        if (intent.extras != null && intent.extras!!.getBoolean(PaymentConstants.INSTANCE.expiredKey)) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Alert")
            builder.setMessage("You're subscription is expired. Please buy new one.")
            builder.setPositiveButton(getString(R.string.dialog_action_ok), DismissListener)
            builder.show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (subsFrag.isAdded) {
            supportFragmentManager
                    .putFragment(outState, SubscriptionFragment::class.java.simpleName, subsFrag)
        }
    }

    /**
     * A single shared listener whose OK button only dismisses the dialog. The activity stays open.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

}
