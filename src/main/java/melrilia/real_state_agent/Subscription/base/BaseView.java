/*
 * A screen generic in its presenter type: receives it and toggles progress.
 */
package melrilia.real_state_agent.Subscription.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void showProgress(boolean show);
}
