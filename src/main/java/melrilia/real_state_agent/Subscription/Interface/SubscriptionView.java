package melrilia.real_state_agent.Subscription.Interface;

import melrilia.real_state_agent.Subscription.base.BaseView;
import melrilia.real_state_agent.model.CardItem;

import java.util.ArrayList;

public interface SubscriptionView extends BaseView<SubscriptionPresenter> {


    void showPlans(ArrayList<CardItem> cardItemList);

    void setTitle(String title);

}
