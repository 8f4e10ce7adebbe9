/*
 * Fragment that shows subscription plans as swipeable cards in a ViewPager and moves the user on
 * once a plan is picked. A presenter must arrive through setPresenter before the view is created:
 * onViewCreated calls its start, which loads plans and calls back into showPlans and showProgress,
 * and onDetach calls its stop. Views are looked up once by id and cached until onDestroyView. A
 * plan with price zero first goes through a trial availability check for the presenter's type,
 * while paid plans open checkout directly.
 */
package melrilia.real_state_agent.Subscription.Interface;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.ViewIds;
import melrilia.real_state_agent.Subscription.adapter.CardShadowTransformer;
import melrilia.real_state_agent.Subscription.adapter.FragmentPlanAdapter;
import melrilia.real_state_agent.Subscription.adapter.PlanCardAdapter;
import melrilia.real_state_agent.Subscription.adapter.PlanCardListener;
import melrilia.real_state_agent.Subscription.utils.SubscriptionHelper;
import melrilia.real_state_agent.Subscription.utils.SubscriptionNavigator;
import melrilia.real_state_agent.Subscription.utils.SubscriptionUtils;
import melrilia.real_state_agent.model.SubscriptionPlan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubscriptionFragment extends Fragment implements SubscriptionView {
    /**
     * Factory that creates the fragment with an empty arguments bundle.
     */
    public static final Factory Companion = new Factory();
    private static final String TAG = SubscriptionFragment.class.getSimpleName();
    /**
     * Maps view id to the view found for it; it is cleared in onDestroyView so a recreated layout
     * does not get views from the old one.
     */
    private HashMap viewCache;
    private PlanCardAdapter cardAdapter;
    private FragmentPlanAdapter fragmentCardAdapter;
    private CardShadowTransformer cardShadowTransformer;
    private CardShadowTransformer fragmentCardShadowTransformer;
    /**
     * Set by the presenter's constructor; if it is still null, onViewCreated, onDetach and
     * selectPlan throw.
     */
    private SubscriptionPresenter presenter;


    public static final class Factory {
        private Factory() {
        }

        @NotNull
        public final SubscriptionFragment newInstance() {
            Bundle bundle = new Bundle();
            SubscriptionFragment fragment = new SubscriptionFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void setPresenter(@NotNull SubscriptionPresenter presenter) {
        Intrinsics.checkNotNullParameter(presenter, "presenter");
        this.presenter = presenter;
    }

    @Override
    public void showPlans(@NotNull ArrayList<SubscriptionPlan> cardItemList) {
        Intrinsics.checkNotNullParameter(cardItemList, "planList");
        Log.e(TAG, "Cardlist size : " + cardItemList);
        // A new adapter is created on each call, so every update from the presenter replaces the
        // pager contents.
        this.cardAdapter = new PlanCardAdapter(getActivity());
        PlanCardAdapter planCardAdapter = this.cardAdapter;
        if (planCardAdapter != null) {
            planCardAdapter.setCardList(cardItemList);
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                SubscriptionUtils subscriptionUtils = SubscriptionUtils.INSTANCE;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    float baseElevation = subscriptionUtils.dpToPx(2, activity);
                    this.fragmentCardAdapter = new FragmentPlanAdapter(supportFragmentManager, baseElevation);
                    this.cardShadowTransformer = new CardShadowTransformer((ViewPager) findCachedView(ViewIds.vp_planList), this.cardAdapter);
                    this.fragmentCardShadowTransformer = new CardShadowTransformer((ViewPager) findCachedView(ViewIds.vp_planList), this.fragmentCardAdapter);
                    ViewPager planPager = (ViewPager) findCachedView(ViewIds.vp_planList);
                    planPager.setAdapter(this.cardAdapter);
                    planPager.setPageTransformer(false, this.cardShadowTransformer);
                    // Keeps three pages on each side alive, so neighbouring cards stay built while
                    // the shadow transformer scales them.
                    planPager.setOffscreenPageLimit(3);
                    this.cardShadowTransformer.enableScaling(true);
                    this.fragmentCardShadowTransformer.enableScaling(true);
                    // Card taps go to selectPlan with the tapped plan.
                    this.cardAdapter.setOnCardClickListener(new PlanCardListener() {
                        @Override
                        public void onCardClicked(@NotNull SubscriptionPlan card) {
                            Intrinsics.checkNotNullParameter(card, "card");
                            selectPlan(card);
                        }
                    });
                    return;
                }
                // Each of these throws NullPointerException when the fragment has no activity or
                // no adapter at that point.
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View root = inflater.inflate(R.layout.fragment_subscription, container, false);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.presenter != null) {
            this.presenter.stop();
        } else {
            // Stopping requires a presenter; without one an uninitialized-property exception is
            // thrown.
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.presenter != null) {
            // The presenter starts only after the layout exists, so the pager and progress bar it
            // drives through callbacks can be found.
            this.presenter.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void showProgress(boolean state) {
        // true shows the progress bar; false removes it from layout with GONE.
        if (state) {
            ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        ProgressBar progressBar = (ProgressBar) findCachedView(ViewIds.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(@NotNull String title) {
        // The title is checked for null and then ignored.
        Intrinsics.checkNotNullParameter(title, "title");
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null before the view is created or after it is destroyed; otherwise the first lookup
     * for an id is cached and later calls return the same view.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private final void selectPlan(final SubscriptionPlan plan) {
        // Only a price exactly equal to 0.0 takes the trial path; any other price opens checkout
        // directly.
        if (plan.getPrice() == 0.0d) {
            SubscriptionHelper subscriptionHelper = SubscriptionHelper.INSTANCE;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                SubscriptionPresenter subscriptionPresenter = this.presenter;
                if (subscriptionPresenter != null) {
                    // Free plans are only offered once per device
                    subscriptionHelper.checkTrialAvailability(activity, subscriptionPresenter.getType(), new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean trialAvailable) {
                            // false shows an alert with one dismissing button; true opens checkout
                            // with the same plan and the presenter's type.
                            if (!trialAvailable) {
                                FragmentActivity dialogActivity = getActivity();
                                if (dialogActivity == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                                builder.setTitle("Info");
                                builder.setMessage("This device have already used the 30 days trial.");
                                Activity resourcesActivity = getActivity();
                                if (resourcesActivity == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                Intrinsics.checkNotNullExpressionValue(resourcesActivity, "activity!!");
                                builder.setPositiveButton(resourcesActivity.getResources().getString(R.string.dialog_button_cancel), DismissDialogListener.INSTANCE);
                                builder.show();
                            } else {
                                SubscriptionNavigator subscriptionNavigator = SubscriptionNavigator.INSTANCE;
                                FragmentActivity checkoutActivity = getActivity();
                                if (checkoutActivity == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                Intrinsics.checkNotNullExpressionValue(checkoutActivity, "activity!!");
                                subscriptionNavigator.openCheckout(plan, checkoutActivity, presenter.getType());
                            }
                            return Unit.INSTANCE;
                        }
                    });
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Paid plans open checkout directly, with no trial check.
            SubscriptionNavigator subscriptionNavigator = SubscriptionNavigator.INSTANCE;
            FragmentActivity activity2 = getActivity();
            if (activity2 != null) {
                Intrinsics.checkNotNullExpressionValue(activity2, "activity!!");
                SubscriptionPresenter subscriptionPresenter2 = this.presenter;
                if (subscriptionPresenter2 != null) {
                    subscriptionNavigator.openCheckout(plan, activity2, subscriptionPresenter2.getType());
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("presenter");
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }
}
