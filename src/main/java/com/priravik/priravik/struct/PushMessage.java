package com.priravik.priravik.struct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A message from the server: the FCM data map, the UniversalDialog of a response or the socket's
 * "dialog" body, all with the same keys. createdat is in Unix seconds; getCreatedAt gives
 * milliseconds. dismissed and acknowledged are kept by the app and travel with the stored JSON.
 * Written in Java so that callers may read each property in either getter or property form.
 */
public class PushMessage implements Parcelable {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("messageid")
    private String messageId;

    @SerializedName("messagetype")
    private String messageType;

    @SerializedName("message")
    private String message;

    @SerializedName("orderid")
    private String orderId;

    @SerializedName("createdat")
    private long createdAt;

    @SerializedName("params")
    private PushMsgParams params;

    @SerializedName("dismissed")
    private boolean dismissed;

    @SerializedName("acknowledged")
    private boolean acknowledged = true; // shown as a notification until the user dismisses it

    public PushMessage() {
    }

    /**
     * Reads the FCM data map. A missing uuid gets a new one and a missing createdat the time of
     * receipt; params is the JSON of PushMsgParams, and unreadable params are left null.
     */
    public PushMessage(Map<String, String> data) {
        uuid = data.get("uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        messageId = data.get("messageid");
        messageType = data.get("messagetype");
        message = data.get("message");
        orderId = data.get("orderid");
        createdAt = System.currentTimeMillis() / 1000L;
        try {
            createdAt = Long.parseLong(data.get("createdat"));
        } catch (NumberFormatException ignored) {
        }
        String json = data.get("params");
        if (!TextUtils.isEmpty(json)) {
            try {
                params = new Gson().fromJson(json, PushMsgParams.class);
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected PushMessage(Parcel in) {
        uuid = in.readString();
        messageId = in.readString();
        messageType = in.readString();
        message = in.readString();
        orderId = in.readString();
        createdAt = in.readLong();
        params = in.readInt() != 0 ? PushMsgParams.CREATOR.createFromParcel(in) : null;
        dismissed = in.readInt() != 0;
        acknowledged = in.readInt() != 0;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The text with its HTML markup applied, or null without a text.
     */
    public CharSequence getFormattedMessage() {
        return message == null ? null : HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The order id as a number, -1 when there is none or it is not a number.
     */
    public long getOrderIdLong() {
        try {
            return Long.parseLong(orderId);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getCreatedAt() {
        return createdAt * 1000L;
    }

    public PushMsgParams getParams() {
        return params;
    }

    public void setParams(PushMsgParams params) {
        this.params = params;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    /**
     * The show type of the params (showtype), 0 without params.
     */
    public int getMessageTypeCode() {
        return params != null ? params.getShowType() : 0;
    }

    public boolean isTypeOne() {
        return getMessageTypeCode() == 1;
    }

    /**
     * A message with params is kept in the notifications list.
     */
    public boolean hasParamCode() {
        return params != null;
    }

    /**
     * The params ask for the message to open the notifications inbox (inbox != 0).
     */
    public boolean hasParamFlag() {
        return params != null && params.getInbox() != null && params.getInbox() != 0;
    }

    public static long getAgeMillis(PushMessage message) {
        return System.currentTimeMillis() - message.getCreatedAt();
    }

    /**
     * The status values that acknowledge a message to the server (sendPushAck).
     */
    public static final class Status2 {
        private static final Status2 INSTANCE = new Status2();

        public final String deliveredLabel = "DELIVERED";

        public final String expiredLabel = "EXPIRED";

        private Status2() {
        }

        public static Status2 getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(messageId);
        dest.writeString(messageType);
        dest.writeString(message);
        dest.writeString(orderId);
        dest.writeLong(createdAt);
        if (params != null) {
            dest.writeInt(1);
            params.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(dismissed ? 1 : 0);
        dest.writeInt(acknowledged ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushMessage that = (PushMessage) o;
        return createdAt == that.createdAt && dismissed == that.dismissed && acknowledged == that.acknowledged
                && Objects.equals(uuid, that.uuid) && Objects.equals(messageId, that.messageId)
                && Objects.equals(messageType, that.messageType) && Objects.equals(message, that.message)
                && Objects.equals(orderId, that.orderId) && Objects.equals(params, that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, messageId, messageType, message, orderId, createdAt, params, dismissed, acknowledged);
    }

    @Override
    public String toString() {
        return "PushMessage(uuid=" + uuid + ", messageId=" + messageId + ", messageType=" + messageType
                + ", orderId=" + orderId + ", createdAt=" + createdAt + ")";
    }
}
