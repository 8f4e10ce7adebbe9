/*
 * Shows the checkout form for one subscription plan and turns it into a Subscription that it hands
 * to a CheckoutPresenter. Factory.newInstance packs the plan into the fragment arguments, and
 * onCreate reads it back. Once the view exists, onViewCreated starts the presenter and runs
 * bindCard, which sets the screen up as a free trial or a paid plan and wires the pay button. The
 * button runs submitPayment, which checks the form and calls startTrial or startSubscription. The
 * presenter then drives the screen through the CheckoutView callbacks.
 */
package melrilia.real_state_agent.Subscription.Checkout;

import melrilia.real_state_agent.Login;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.ViewIds;
import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator;
import melrilia.real_state_agent.Subscription.utils.SubscriptionUtils;
import melrilia.real_state_agent.model.Subscription;
import melrilia.real_state_agent.model.SubscriptionPlan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.auth.FirebaseUser;

import java.util.Calendar;
import java.util.HashMap;

public final class CheckoutFragment extends Fragment implements CheckoutView {

    /**
     * Build instances through this factory so the plan travels in the arguments bundle, which
     * Android restores when it re-creates the fragment with the empty constructor.
     */
    public static final Factory Companion = new Factory();

    private static final String TAG = CheckoutFragment.class.getSimpleName();

    private CheckoutPresenter presenter;

    /**
     * The plan read from the arguments in onCreate; bindCard and submitPayment use it without a
     * null check, so the fragment needs that argument.
     */
    private SubscriptionPlan card;
    private Subscription subscription;

    private SweetAlertDialog sweetAlertDialog;
    private ProgressDialog progressDialog;
    /**
     * Set by bindCard from the plan price and read by submitPayment to choose between the trial
     * and the paid path.
     */
    private boolean isTrial;
    /**
     * Kept so that onDetach can dismiss an error dialog that is still showing.
     */
    private AlertDialog alertDialog;

    public CheckoutFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments == null) throw null;
            Parcelable item = arguments.getParcelable(PaymentConstants.INSTANCE.getPlanAttributeKey());

            // The stored Parcelable must be a SubscriptionPlan, or this cast throws
            // ClassCastException.
            card = (SubscriptionPlan) item;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout, container, false);
        return root;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with presenter.start in onViewCreated; setPresenter must have run first, because
        // presenter is used here without a null check.
        presenter.stop();
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the presenter starts, because the presenter's showProgress calls use this
        // dialog.
        progressDialog = new ProgressDialog(getActivity());
        presenter.start();
        // Runs after the view exists, because findCachedView resolves views through getView.
        bindCard();
    }


    private void bindCard() {
        TextView amountDesc_TextView = (TextView) findCachedView(ViewIds.tv_coAmountDesc);
        amountDesc_TextView.setText(String.valueOf(card.getPrice()));

        // A price of exactly 0.0 marks a trial: the amount and paid-to rows are hidden and the
        // button reads Start Trial; a price of 150.0 shows both rows and Proceed.
        if (0.0 == card.getPrice()) {
            LinearLayout amountContainer = (LinearLayout) findCachedView(ViewIds.container_amount);
            amountContainer.setVisibility(View.GONE);

            LinearLayout paidToContainer = (LinearLayout) findCachedView(ViewIds.container_paidTo);
            paidToContainer.setVisibility(View.GONE);

            TextView paymentButton = (TextView) findCachedView(ViewIds.btn_pay);
            paymentButton.setText("Start Trial");
            isTrial = true;
        } else {

            LinearLayout amountContainer = (LinearLayout) findCachedView(ViewIds.container_amount);
            amountContainer.setVisibility(View.VISIBLE);

            LinearLayout paidToContainer = (LinearLayout) findCachedView(ViewIds.container_paidTo);
            paidToContainer.setVisibility(View.VISIBLE);

            TextView paymentButton = (TextView) findCachedView(ViewIds.btn_pay);
            paymentButton.setText("Proceed");
            isTrial = false;
        }

        FirebaseUser user = presenter.getCurrentUser();
        // With no signed-in user the screen sends the user to Login and finishes the host
        // activity; the code below still attaches the pay listener.
        if (user != null) {
            TextView email_TextView = (TextView) findCachedView(ViewIds.tv_coEmail);
            email_TextView.setText(String.valueOf(user.getEmail()));

        } else {
            Toast.makeText(getActivity(),"Please login",Toast.LENGTH_LONG).show();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, Login.class));
            }
            Activity activity1 = getActivity();
            if (activity1 != null) {
                activity1.finish();
            }

        }


        TextView payButton = (TextView) findCachedView(ViewIds.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                submitPayment();
            }
        });
    }


    /**
     * Reads name and phone from the form, rejects empty or malformed input, builds a Subscription
     * stamped with the device id and the user's email, and passes it to the presenter.
     */
    private void submitPayment() {
        EditText name_EditText = (EditText) findCachedView(ViewIds.et_coName);
        String name = name_EditText.getText().toString();
        EditText phone_EditText = (EditText) findCachedView(ViewIds.et_coPhone);
        String phone = String.valueOf(phone_EditText.getText());
        // An empty name or phone only shows a toast; a phone that fails Patterns.PHONE gets an
        // inline error on its field instead. Either way nothing is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "All fields are required", Toast.LENGTH_LONG).show();
            return;
        } else if (!Patterns.PHONE.matcher(phone).matches()) {
            EditText phone_EditText1 = (EditText) findCachedView(ViewIds.et_coPhone);
            phone_EditText1.setError("Invalid phone number");
            return;
        }

        // The trial flag is written into both the plan and the new subscription, so the two agree.
        card.setTrial(isTrial);

        subscription = new Subscription();
        subscription.setTrial(isTrial);

        subscription.setCardItem(card);
        subscription.setCreateAt(Calendar.getInstance().getTimeInMillis());
        // The creation time is now; the expiry comes from SubscriptionUtils.getTimeAfterDays with
        // the plan's validity in days.
        subscription.setExpiresAt(SubscriptionUtils.INSTANCE.getTimeAfterDays(card.getValidity()));

        SubscriptionUtils subscriptionUtils = SubscriptionUtils.INSTANCE;
        Activity t = getActivity();

        if (t == null) {
            // Throwing null raises a NullPointerException, which stops the submit if the fragment
            // has no activity.
            throw null;
        }
        ContentResolver contentResolver = t.getContentResolver();
        String androidId = subscriptionUtils.getAndroidId(contentResolver);
        subscription.setDeviceId(androidId);
        subscription.setName(name);
        subscription.setPhone(phone);
        FirebaseUser currentUser = presenter.getCurrentUser();
        // With no signed-in user, String.valueOf turns the null into the text null.
        subscription.setEmail(String.valueOf(currentUser != null ? currentUser.getEmail() : null));

        // isTrial was fixed by bindCard, so a zero-price plan always takes startTrial here.
        if (isTrial) {
            Log.e(TAG, "TRIAL : " + isTrial);
            presenter.startTrial(subscription);
        } else {
            Log.e(TAG, "TRIAL Subs: " + isTrial);
            presenter.startSubscription(subscription);
        }
    }


    /**
     * Must be called before onViewCreated, which starts this presenter.
     */
    @Override
    public void setPresenter(CheckoutPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * True whenever the fragment is added; being resumed alone also counts.
     */
    public boolean isViewActive() {
        return isResumed() || isAdded();
    }


    @Override
    public void showError(String error) {
        // Skips the dialog when the fragment is detached or hidden, so no dialog is built without
        // a visible host.
        if (isAdded() && !isHidden()) {
            Log.e(TAG, error);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder alertDialog_Builder = new AlertDialog.Builder(activity);
                alertDialog_Builder.setTitle("Message");
                alertDialog_Builder.setMessage(error);
                // The OK button shares the stateless DismissListener instance.
                alertDialog_Builder.setPositiveButton(getString(R.string.btn_ok),DismissListener.INSTANCE_DISMISS);
                alertDialog = alertDialog_Builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTrialStarted() {
        openPayment();
    }

    @Override
    public void showProgress(boolean show) {
        // Progress updates that arrive after the fragment is gone are dropped instead of touching
        // the dialog.
        if (!isViewActive()) {
            return;
        }
        if (show) {
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }

    }


    @Override
    public void openPayment() {
        SubscriptionNavigator subscriptionNavigator = SubscriptionNavigator.INSTANCE;
        FragmentActivity activity = getActivity();

        // Throwing null raises a NullPointerException when no activity is attached.
        if (activity == null) {
            throw null;
        }
        subscriptionNavigator.openMainAndFinish(activity);
    }


    @Override
    public void showLoginScreen() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, Login.class));
        }
    }

    /**
     * Raw map from an Integer view id to its View, created lazily by findCachedView and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops views of a destroyed layout from being returned once the
        // view is created again.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) cache.clear();
    }

    /**
     * Looks an id up in the cache first and falls back to findViewById on the fragment's root
     * view, storing what it finds.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = getView();
            // Returns null when the fragment has no view yet, and caches nothing in that case.
            if (view == null) return null;

            view = view.findViewById(id);
            // A null lookup result is stored too, but because a null entry reads as a miss, it is
            // searched for again on the next call.
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Stores the plan under the same key that onCreate reads it from.
         */
        public final CheckoutFragment newInstance(SubscriptionPlan card) {
            CheckoutFragment fragment = new CheckoutFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(PaymentConstants.INSTANCE.getPlanAttributeKey(), card);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
