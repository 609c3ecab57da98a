/*
 * An exception carrying a server error type code, a message and an optional expiry time, plus the
 * logic that turns them into text for the user. Type checks compare the stored type against the
 * static code strings while ignoring case, and the grouping predicates for ban, emulator and limit
 * errors each accept several codes. The companion exposes the codes through getters and builds a
 * localized message in getFree4GameExceptionMessage, which tests the groups in a fixed order and
 * falls back to the server's own message.
 */
package com.elmetec.skinhero.models;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.elmetec.skinhero.MBApp;
import com.elmetec.skinhero.R;

import java.text.DateFormat;

public final class ResponseException
  extends Exception
{
  public static final Companion Companion = new Companion(null);
  /**
   * Short style for both date and time. It formats the expiry in the emulator message.
   */
  private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
  /**
   * isOfType matches these codes case-insensitively, so "account_banned" here also matches
   * "ACCOUNT_BANNED" sent by the server.
   */
  private static String ACCOUNT_BANNED_EXCEPTION = "account_banned";
  private static String ACCOUNT_LIMIT_EXCEPTION = "ACCOUNT_LIMIT";
  private static String COMPLETION_REQUIRED_EXCEPTION = "COMPLETION_REQUIRED";
  private static String CONNECTION_PROBLEMS_EXCEPTION = "CONNECTION_PROBLEMS";
  private static String EMULATOR_DETECTED_EXCEPTION = "EMULATOR_DETECTED";
  private static String FRAUD_ALERT_EXCEPTION = "FRAUD_ALERT";
  private static String GAME_NAME_BANNED_EXCEPTION = "GAME_NAME_BANNED";
  private static String INSUFFICIENT_BALANCE = "INSUFFICIENT_BALANCE";
  private static String INVALID_ACCOUNT_EXCEPTION = "INVALID_ACCOUNT";
  private static String INVALID_PURCHASE_EXCEPTION = "INVALID_PURCHASE";
  private static String IP_BANNED_EXCEPTION = "IP_BANNED";
  private static String LIMIT_EXCEEDED_EXCEPTION = "limit_exceeded";
  private static String REF_CODE_INVALID_EXCEPTION = "REF_CODE_INVALID";
  private static String SESSION_EXPIRED_EXCEPTION = "SESSION_EXPIRED";
  private static String STEAM_TRADE_LOTTERY_CANNOT_ATTEMPT_EXCEPTION = "LOTTERY_CANNOT_ATTEMPT";
  private static String STEAM_TRADE_LOTTERY_NO_INVENTORY_ROOM_EXCEPTION = "LOTTERY_NO_INVENTORY_ROOM";
  private static String STEAM_TRADE_LOTTERY_UNAVALIABLE_EXCEPTION = "LOTTERY_UNAVAILABLE";
  private static String UNKNOWN_EXCEPTION = "UNKNOWN";
  private static String USER_NOT_FOUND_EXCEPTION = "USER_NOT_FOUND";
  /**
   * When present it is formatted by DateFormat.format, which treats a Number as milliseconds since
   * the epoch; when null, the emulator message without a date is chosen.
   */
  private Long expireTime;
  /**
   * Backs the overridden getMessage, which throws instead of returning null if this was never set.
   */
  public String message;
  private String type;
  
  /**
   * Leaves type, message and expiry unset, and getMessage throws until setMessage is called.
   */
  public ResponseException() {}
  
  /**
   * Both arguments must be non-null, and the message is stored through setMessage, which checks it
   * again.
   */
  public ResponseException(String type, String message)
  {
    this();
    Intrinsics.checkParameterIsNotNull(type, "type");
    Intrinsics.checkParameterIsNotNull(message, "message");
    this.type = type;
    setMessage(message);
  }
  
  public final Long getExpireTime()
  {
    return this.expireTime;
  }
  
  @Override
  public String getMessage()
  {
    String message = this.message;
    if (message == null) {
      Intrinsics.throwUninitializedPropertyAccessException("message");
    }
    return message;
  }
  
  public final String getType()
  {
    return this.type;
  }
  
  /**
   * True for any of the three ban codes; when the type is null, every isOfType call returns false.
   */
  public final boolean isBannedException()
  {
    return (isOfType(ACCOUNT_BANNED_EXCEPTION)) || (isOfType(GAME_NAME_BANNED_EXCEPTION)) || (isOfType(IP_BANNED_EXCEPTION));
  }
  
  /**
   * Fraud alerts are grouped with emulator detection, so both produce the emulator message.
   */
  public final boolean isEmulatorException()
  {
    return (isOfType(EMULATOR_DETECTED_EXCEPTION)) || (isOfType(FRAUD_ALERT_EXCEPTION));
  }
  
  public final boolean isInvalidPurchase()
  {
    return isOfType(INVALID_PURCHASE_EXCEPTION);
  }
  
  /**
   * Both the lower-case "limit_exceeded" code and ACCOUNT_LIMIT count as a limit error.
   */
  public final boolean isLimitExceededException()
  {
    return (isOfType(LIMIT_EXCEEDED_EXCEPTION)) || (isOfType(ACCOUNT_LIMIT_EXCEPTION));
  }
  
  /**
   * Uses Kotlin's String.equals with ignoreCase true, so a type of "session_expired" matches
   * "SESSION_EXPIRED", and a null stored type never matches a non-null argument.
   */
  public final boolean isOfType(String type)
  {
    Intrinsics.checkParameterIsNotNull(type, "type");
    return StringsKt.equals(this.type, type, true);
  }
  
  public final boolean isSessionExpired()
  {
    return isOfType(SESSION_EXPIRED_EXCEPTION);
  }
  
  public final void setExpireTime(Long expireTime)
  {
    this.expireTime = expireTime;
  }
  
  public void setMessage(String message)
  {
    Intrinsics.checkParameterIsNotNull(message, "<set-?>");
    this.message = message;
  }
  
  public final void setType(String type)
  {
    this.type = type;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    public final String getACCOUNT_BANNED_EXCEPTION()
    {
      return ResponseException.ACCOUNT_BANNED_EXCEPTION;
    }
    
    public final String getACCOUNT_LIMIT_EXCEPTION()
    {
      return ResponseException.ACCOUNT_LIMIT_EXCEPTION;
    }
    
    public final String getCOMPLETION_REQUIRED_EXCEPTION()
    {
      return ResponseException.COMPLETION_REQUIRED_EXCEPTION;
    }
    
    public final String getCONNECTION_PROBLEMS_EXCEPTION()
    {
      return ResponseException.CONNECTION_PROBLEMS_EXCEPTION;
    }
    
    public final DateFormat getDATE_FORMAT()
    {
      return ResponseException.DATE_FORMAT;
    }
    
    public final String getEMULATOR_DETECTED_EXCEPTION()
    {
      return ResponseException.EMULATOR_DETECTED_EXCEPTION;
    }
    
    public final String getFRAUD_ALERT_EXCEPTION()
    {
      return ResponseException.FRAUD_ALERT_EXCEPTION;
    }
    
    /**
     * Branches are tested in this order: null type, ban, emulator, limit, invalid account, then
     * invalid referral code. For example, the type "FRAUD_ALERT" with an expireTime set gives
     * event_emulator_detected_expire filled with the app name and the short-style date. A type of
     * "INVALID_ACCOUNT" gives the wrong_trade_url text.
     */
    public final String getFree4GameExceptionMessage(ResponseException e)
    {
      Intrinsics.checkParameterIsNotNull(e, "e");
      // Resource strings are read through the application-wide context returned by MBApp.
      Context context = MBApp.Companion.getApplication();
      String string;
      // Checked first because a null type fails every isOfType test and would otherwise fall
      // through to getMessage, which throws if no message was set.
      if (e.getType() == null)
      {
        string = context.getString(R.string.something_wrong);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.something_wrong)");
      }
      else if (e.isBannedException())
      {
        string = context.getString(R.string.event_banned);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.event_banned)");
      }
      else if (e.isEmulatorException())
      {
        if (e.getExpireTime() != null)
        {
          // Fills the resource's two format arguments with the app name and the expiry formatted
          // by the shared short date-time format.
          string = context.getString(R.string.event_emulator_detected_expire, new Object[] { context.getString(R.string.app_name), getDATE_FORMAT().format(e.getExpireTime()) });
          Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026MAT.format(e.expireTime))");
        }
        else
        {
          string = context.getString(R.string.event_emulator_detected);
          Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026.event_emulator_detected)");
        }
      }
      else if (e.isLimitExceededException())
      {
        string = context.getString(R.string.limit_accounts_exceeded);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026.limit_accounts_exceeded)");
      }
      else if (e.isOfType(getINVALID_ACCOUNT_EXCEPTION()))
      {
        string = context.getString(R.string.wrong_trade_url);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.wrong_trade_url)");
      }
      else if (e.isOfType(getREF_CODE_INVALID_EXCEPTION()))
      {
        string = context.getString(R.string.wrong_ref_code);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.wrong_ref_code)");
      }
      else
      {
        // Any other code, including UNKNOWN, SESSION_EXPIRED, INSUFFICIENT_BALANCE and the lottery
        // codes, shows the message sent by the server.
        string = e.getMessage();
      }
      return string;
    }
    
    public final String getGAME_NAME_BANNED_EXCEPTION()
    {
      return ResponseException.GAME_NAME_BANNED_EXCEPTION;
    }
    
    public final String getINSUFFICIENT_BALANCE()
    {
      return ResponseException.INSUFFICIENT_BALANCE;
    }
    
    public final String getINVALID_ACCOUNT_EXCEPTION()
    {
      return ResponseException.INVALID_ACCOUNT_EXCEPTION;
    }
    
    public final String getINVALID_PURCHASE_EXCEPTION()
    {
      return ResponseException.INVALID_PURCHASE_EXCEPTION;
    }
    
    public final String getIP_BANNED_EXCEPTION()
    {
      return ResponseException.IP_BANNED_EXCEPTION;
    }
    
    public final String getLIMIT_EXCEEDED_EXCEPTION()
    {
      return ResponseException.LIMIT_EXCEEDED_EXCEPTION;
    }
    
    public final String getREF_CODE_INVALID_EXCEPTION()
    {
      return ResponseException.REF_CODE_INVALID_EXCEPTION;
    }
    
    public final String getSESSION_EXPIRED_EXCEPTION()
    {
      return ResponseException.SESSION_EXPIRED_EXCEPTION;
    }
    
    public final String getSTEAM_TRADE_LOTTERY_CANNOT_ATTEMPT_EXCEPTION()
    {
      return ResponseException.STEAM_TRADE_LOTTERY_CANNOT_ATTEMPT_EXCEPTION;
    }
    
    public final String getSTEAM_TRADE_LOTTERY_NO_INVENTORY_ROOM_EXCEPTION()
    {
      return ResponseException.STEAM_TRADE_LOTTERY_NO_INVENTORY_ROOM_EXCEPTION;
    }
    
    public final String getSTEAM_TRADE_LOTTERY_UNAVALIABLE_EXCEPTION()
    {
      return ResponseException.STEAM_TRADE_LOTTERY_UNAVALIABLE_EXCEPTION;
    }
    
    public final String getUNKNOWN_EXCEPTION()
    {
      return ResponseException.UNKNOWN_EXCEPTION;
    }
    
    public final String getUSER_NOT_FOUND_EXCEPTION()
    {
      return ResponseException.USER_NOT_FOUND_EXCEPTION;
    }
  }
}
