package melrilia.real_state_agent.Subscription;

public class PaymentHistory {

    private String phone;
    private long time;
    private String orderId;
    private String name;
    private String email;

    public String getPhone() {
        return phone;
    }

    public long getTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
