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
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubscriptionFragment extends Fragment implements SubscriptionView {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private HashMap _$_findViewCache;
    private PlanCardAdapter cardAdapter;
    private FragmentPlanAdapter fragmentCardAdapter;
    private CardShadowTransformer cardShadowTransformer;
    private CardShadowTransformer fragmentCardShadowTransformer;
    private SubscriptionPresenter presenter;


    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final SubscriptionFragment newInstance() {
            Bundle bundle = new Bundle();
            SubscriptionFragment fragment = new SubscriptionFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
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
        this.cardAdapter = new PlanCardAdapter(getActivity());
        PlanCardAdapter planCardAdapter = this.cardAdapter;
        if (planCardAdapter != null) {
            planCardAdapter.setCardList(cardItemList);
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                Intrinsics.checkNotNullExpressionValue(fragmentActivity, "activity!!");
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                SubscriptionUtils subscriptionUtils = SubscriptionUtils.INSTANCE;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                    float baseElevation = subscriptionUtils.dpToPx(2, activity);
                    this.fragmentCardAdapter = new FragmentPlanAdapter(supportFragmentManager, baseElevation);
                    CardShadowTransformer shadowTransformer = new CardShadowTransformer((ViewPager) _$_findCachedViewById(ViewIds.vp_planList), this.cardAdapter);
                    this.cardShadowTransformer = shadowTransformer;
                    CardShadowTransformer fragmentShadowTransformer = new CardShadowTransformer((ViewPager) _$_findCachedViewById(ViewIds.vp_planList), this.fragmentCardAdapter);
                    this.fragmentCardShadowTransformer = fragmentShadowTransformer;
                    ViewPager vp_planList2 = (ViewPager) _$_findCachedViewById(ViewIds.vp_planList);
                    Intrinsics.checkNotNullExpressionValue(vp_planList2, "vp_planList");
                    vp_planList2.setAdapter(this.cardAdapter);
                    ViewPager vp_planList3 = (ViewPager) _$_findCachedViewById(ViewIds.vp_planList);
                    CardShadowTransformer cardShadowTransformer3 = this.cardShadowTransformer;
                    vp_planList3.setPageTransformer(false, cardShadowTransformer3);
                    ViewPager vp_planList4 = (ViewPager) _$_findCachedViewById(ViewIds.vp_planList);
                    Intrinsics.checkNotNullExpressionValue(vp_planList4, "vp_planList");
                    vp_planList4.setOffscreenPageLimit(3);
                    CardShadowTransformer cardShadowTransformer4 = this.cardShadowTransformer;
                    cardShadowTransformer4.enableScaling(true);
                    CardShadowTransformer fragmentCardShadowTransformer3 = this.fragmentCardShadowTransformer;
                    fragmentCardShadowTransformer3.enableScaling(true);
                    PlanCardAdapter planCardAdapter2 = this.cardAdapter;
                    planCardAdapter2.setOnCardClickListener(new PlanCardListener() {
                        @Override
                        public void onCardClicked(@NotNull SubscriptionPlan card) {
                            Intrinsics.checkNotNullParameter(card, "card");
                            selectPlan(card);
                        }
                    });
                    return;
                }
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
        BasePresenter presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.stop();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BasePresenter presenter2 = this.presenter;
        if (presenter2 != null) {
            presenter2.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void showProgress(boolean state) {
        if (state) {
            ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(ViewIds.progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        ProgressBar progressBar2 = (ProgressBar) _$_findCachedViewById(ViewIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar2, "progressBar");
        progressBar2.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(@NotNull String title) {
        Intrinsics.checkNotNullParameter(title, "title");
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    private final void selectPlan(final SubscriptionPlan plan) {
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

    static {
        String simpleName = SubscriptionFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "SubscriptionFragment::class.java.simpleName");
        TAG = simpleName;
    }
}
