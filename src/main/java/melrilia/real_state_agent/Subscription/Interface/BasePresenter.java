/*
 * Lifecycle contract: a presenter starts when its view is ready and stops when the view goes away.
 */
package melrilia.real_state_agent.Subscription.Interface;

public interface BasePresenter {
    void start();

    void stop();
}
