/*
 * Subscription plan value (key, name, validity, price, price description, creation time and trial
 * flag) that Android components can pass between each other as a Parcelable. writeToParcel writes
 * only the first five fields. The Parcel constructor reads them back in the same order, then goes
 * through the mask constructor, which sets createdAt to an empty string and trial to false. A plan
 * that crosses a Parcel therefore loses its createdAt and trial values.
 */
package melrilia.real_state_agent.model;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubscriptionPlan implements Parcelable {
    private String key;
    private String name;
    private int validity;
    private double price;
    private String priceIncDesc;
    /**
     * createdAt is an untyped Object; the mask constructor's default for it is an empty string.
     */
    private Object createdAt;
    private boolean trial;

    public SubscriptionPlan(String key, String name, int validity, double price, String priceIncDesc, Object createdAt, boolean trial) {
        this.key = key;
        this.name = name;
        this.validity = validity;
        this.price = price;
        this.priceIncDesc = priceIncDesc;
        this.createdAt = createdAt;
        this.trial = trial;
    }

    public  Object getCreatedAt() {
        return this.createdAt;
    }

    public  String getKey() {
        return this.key;
    }

    public  String getName() {
        return this.name;
    }

    public  double getPrice() {
        return this.price;
    }

    public  String getPriceIncDesc() {
        return this.priceIncDesc;
    }

    public  boolean getTrial() {
        return this.trial;
    }

    public  int getValidity() {
        return this.validity;
    }

    public  void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public  void setKey(String key) {
        this.key = key;
    }

    public  void setName(String name) {
        this.name = name;
    }

    public  void setPrice(double price) {
        this.price = price;
    }

    public  void setPriceIncDesc(String priceIncDesc) {
        this.priceIncDesc = priceIncDesc;
    }

    public  void setTrial(boolean trial) {
        this.trial = trial;
    }

    public  void setValidity(int validity) {
        this.validity = validity;
    }

    /**
     * The write order (string, string, int, double, string) must match the read order in the
     * Parcel constructor exactly, or every later value is read from the wrong position. createdAt
     * and trial are not written.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.key);
        parcel.writeString(this.name);
        parcel.writeInt(this.validity);
        parcel.writeDouble(this.price);
        parcel.writeString(this.priceIncDesc);
    }

    public static final class SubscriptionPlanCreator implements Creator<SubscriptionPlan> {
        private SubscriptionPlanCreator() {
        }

        public SubscriptionPlanCreator(DefaultConstructorMarker marker) {
            this();
        }

        public  SubscriptionPlan createFromParcel(Parcel parcel) {
            return new SubscriptionPlan(parcel);
        }

        /**
         * Returns an array of the requested size holding only nulls.
         */
        public  SubscriptionPlan[] newArray(int size) {
            return new SubscriptionPlan[size];
        }
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects; this one
     * delegates to the Parcel constructor.
     */
    public static final SubscriptionPlanCreator CREATOR = new SubscriptionPlanCreator(null);

    // Each bit set in mask replaces the matching argument with its default value
    public SubscriptionPlan(String key, String name, int validity, double price, String priceIncDesc, Object object, boolean trial, int mask, DefaultConstructorMarker marker) {
        // Worked mask: 96 is 32 plus 64, so key through priceIncDesc pass through unchanged while
        // createdAt becomes an empty string and trial becomes false. 127 sets all seven bits, so
        // every argument gets its default.
        this(((mask & 1) != 0) ? "" : key, ((mask & 2) != 0) ? "" : name, ((mask & 4) != 0) ? 0 : validity, ((mask & 8) != 0) ? 0.0 : price, ((mask & 16) != 0) ? "" : priceIncDesc, ((mask & 32) == 0) ? object : "", ((mask & 64) == 0) ? trial : false);
    }

    public SubscriptionPlan(Parcel parcel) {
        // Java evaluates these reads left to right, matching the write order in writeToParcel. The
        // null and false passed here are discarded because mask 96 replaces both.
        this(parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readDouble(), parcel.readString(), null, false, 0 | 96, null);
    }

    public SubscriptionPlan() {
        // Mask 127 replaces all seven arguments, so the nulls passed here never reach the fields:
        // strings become empty, numbers zero and trial false.
        this(null, null, 0, 0.0d, null, null, false, 127, null);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Zero means the flattened data holds no special objects such as file descriptors.
        return 0;
    }


}
