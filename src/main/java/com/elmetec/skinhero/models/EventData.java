/*
 * Holds one event from the server and the table of event type codes with their analytics names.
 * Codes 1 to 11 and 100 live in private statics that are reachable only through the Companion
 * getters. EventNotifier compares an event's type with these getters to choose a dialog, an
 * analytics log or a bus post, and passes the string names to Analytics.logEvent. The instance
 * fields are plain mutable values with no checks.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EventData {
    /**
     * Created once at class load; the getters read the statics directly, so any instance returns
     * the same values.
     */
    public static final Companion Companion = new Companion(null);
    private static int WITHDRAWAL_EVENT_TYPE = 1;
    /**
     * These names are passed to Analytics.logEvent when the matching event is handled.
     */
    private static String WITHDRAWAL_EVENT = "WITHDRAWAL_EVENT";
    private static int OFFER_COMPLETED_EVENT_TYPE = 2;
    private static String OFFER_COMPLETED_EVENT = "OFFER_COMPLETED_EVENT";
    private static int REFERRAL_ADDED_EVENT_TYPE = 3;
    private static String REFERRAL_ADDED_EVENT = "REFERRAL_ADDED_EVENT";
    private static int FIRST_LOGIN_BY_INVITATION_EVENT_TYPE = 4;
    private static String FIRST_LOGIN_BY_INVITATION_EVENT = "FIRST_LOGIN_BY_INVITATION_EVENT";
    private static int REFERRAL_CHARGED_EVENT_TYPE = 5;
    private static String REFERRAL_CHARGED_EVENT = "REFERRAL_CHARGED_EVENT";
    private static int INVALID_ACCOUNT_EVENT_TYPE = 6;
    private static String INVALID_ACCOUNT_EVENT = "INVALID_ACCOUNT_EVENT";
    /**
     * Codes 7, 9 and 10 have no analytics name, and showEventMessage has no branch for them or for
     * 11, so such events do nothing there.
     */
    private static int NOT_ENOUGH_MONEY_EVENT_TYPE = 7;
    private static int USER_BANNED_EVENT_TYPE = 8;
    private static String USER_BANNED_EVENT = "USER_BANNED_EVENT";
    private static int WITHDRAWAL_READY_EVENT_TYPE = 9;
    private static int TAKEN_CODE_EVENT_TYPE = 10;
    private static int GAME_NAME_NOT_DEFINED_EVENT_TYPE = 11;
    private static String GAME_NAME_NOT_DEFINED_EVENT = "GAME_NAME_NOT_DEFINED_EVENT";
    /**
     * Broadcast code 100 sits apart from the numbered series; its event is the one shown with the
     * server's own message text.
     */
    private static int BROAD_NOTIFICATION_TYPE = 100;
    private static String BROAD_NOTIFICATION = "BROAD_NOTIFICATION";
    private int count;
    private long createTime;
    private long id;
    private String message;
    /**
     * Raw amount from the server; processLoginEvents divides positive values by 100 before use, so
     * 2550 becomes 25.
     */
    private long payment;
    /**
     * Compared against the Companion codes; it is 0 until set, which matches none of them.
     */
    private int type;

    /**
     * Exposes the code table read-only: it has getters and no setters.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getWITHDRAWAL_EVENT_TYPE() {
            return WITHDRAWAL_EVENT_TYPE;
        }

        public final String getWITHDRAWAL_EVENT() {
            return WITHDRAWAL_EVENT;
        }

        public final int getOFFER_COMPLETED_EVENT_TYPE() {
            return OFFER_COMPLETED_EVENT_TYPE;
        }

        public final String getOFFER_COMPLETED_EVENT() {
            return OFFER_COMPLETED_EVENT;
        }

        public final int getREFERRAL_ADDED_EVENT_TYPE() {
            return REFERRAL_ADDED_EVENT_TYPE;
        }

        public final String getREFERRAL_ADDED_EVENT() {
            return REFERRAL_ADDED_EVENT;
        }

        public final int getFIRST_LOGIN_BY_INVITATION_EVENT_TYPE() {
            return FIRST_LOGIN_BY_INVITATION_EVENT_TYPE;
        }

        public final String getFIRST_LOGIN_BY_INVITATION_EVENT() {
            return FIRST_LOGIN_BY_INVITATION_EVENT;
        }

        public final int getREFERRAL_CHARGED_EVENT_TYPE() {
            return REFERRAL_CHARGED_EVENT_TYPE;
        }

        public final String getREFERRAL_CHARGED_EVENT() {
            return REFERRAL_CHARGED_EVENT;
        }

        public final int getINVALID_ACCOUNT_EVENT_TYPE() {
            return INVALID_ACCOUNT_EVENT_TYPE;
        }

        public final String getINVALID_ACCOUNT_EVENT() {
            return INVALID_ACCOUNT_EVENT;
        }

        public final int getNOT_ENOUGH_MONEY_EVENT_TYPE() {
            return NOT_ENOUGH_MONEY_EVENT_TYPE;
        }

        public final int getUSER_BANNED_EVENT_TYPE() {
            return USER_BANNED_EVENT_TYPE;
        }

        public final String getUSER_BANNED_EVENT() {
            return USER_BANNED_EVENT;
        }

        public final int getWITHDRAWAL_READY_EVENT_TYPE() {
            return WITHDRAWAL_READY_EVENT_TYPE;
        }

        public final int getTAKEN_CODE_EVENT_TYPE() {
            return TAKEN_CODE_EVENT_TYPE;
        }

        public final int getGAME_NAME_NOT_DEFINED_EVENT_TYPE() {
            return GAME_NAME_NOT_DEFINED_EVENT_TYPE;
        }

        public final String getGAME_NAME_NOT_DEFINED_EVENT() {
            return GAME_NAME_NOT_DEFINED_EVENT;
        }

        public final int getBROAD_NOTIFICATION_TYPE() {
            return BROAD_NOTIFICATION_TYPE;
        }

        public final String getBROAD_NOTIFICATION() {
            return BROAD_NOTIFICATION;
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    /**
     * May be null; only broadcast notifications need it.
     */
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final long getPayment() {
        return this.payment;
    }

    public final void setPayment(long payment) {
        this.payment = payment;
    }

    /**
     * Selects the branch taken in showEventMessage; the other fields matter only for the types
     * that read them.
     */
    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
