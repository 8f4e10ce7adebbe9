/*
 * Holds the outcome of one payment transaction and passes it between Android components as a
 * Parcelable. Parceling writes the success flag as a byte and then three strings, and the parcel
 * constructor reads them back in that same order, so both sides must change together. The creation
 * time is never written, so a record read from a parcel always has a null createdAt.
 */
package melrilia.real_state_agent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Record of a transaction.
 */
public final class TransactionRecord implements Parcelable {

    private boolean success;
    private String txnId;
    private String orderId;

    private String paymentId;

    public final Object getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Any type is accepted here, and it is not parceled.
     */
    private Object createdAt;


    public final String getOrderId() {
        return this.orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }


    public final String getPaymentId() {
        return this.paymentId;
    }

    public final void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }


    public final boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }


    public final String getTxnId() {
        return this.txnId;
    }

    public final void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // One byte stands for the boolean: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        parcel.writeByte( this.success ? (byte) 1 : (byte) 0);
        parcel.writeString(this.txnId);
        parcel.writeString(this.orderId);
        parcel.writeString(this.paymentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public  TransactionRecord(boolean success, String txnId, String orderId, String paymentId, Object createdAt) {
        this.success = success;
        this.txnId = txnId;
        this.orderId = orderId;
        this.paymentId = paymentId;
        this.createdAt = createdAt;
    }


    /**
     * Defaults to a successful record with empty identifiers and no creation time.
     */
    public  TransactionRecord() {
        this(true, "", "", "", null);
    }


    /**
     * Reads fields in the order writeToParcel wrote them; a null string for any id throws
     * NullPointerException, so only records whose three ids are non-null survive a round trip.
     */
    public TransactionRecord(Parcel parcel) {
        this(true, "", "", "", null);
        boolean success = parcel.readByte() != (byte) 0;
        this.success = success;
        String value = parcel.readString();
        if (value == null) {
            throw new NullPointerException();
        }

        this.txnId = value;
        value = parcel.readString();
        if (value == null) {
            throw new NullPointerException();
        }

        this.orderId = value;
        value = parcel.readString();
        if (value == null) {
            throw new NullPointerException();
        }

        this.paymentId = value;
        this.createdAt = null;
    }

    /**
     * Used by the platform through the CREATOR field, and its private constructor leaves that
     * field as the only instance.
     */
    public static final class Creator implements android.os.Parcelable.Creator< TransactionRecord> {

        @Override
        public melrilia.real_state_agent.model.TransactionRecord createFromParcel(Parcel parcel) {
            return new melrilia.real_state_agent.model.TransactionRecord(parcel);
        }


        @Override
        public melrilia.real_state_agent.model.TransactionRecord[] newArray(int size) {
            return new melrilia.real_state_agent.model.TransactionRecord[size];
        }

        private Creator() {
        }

    }

    public static final melrilia.real_state_agent.model.TransactionRecord.Creator CREATOR = new melrilia.real_state_agent.model.TransactionRecord.Creator();
}
