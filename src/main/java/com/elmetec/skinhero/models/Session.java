/*
 * Holds the session id and keeps one shared Session in a static field backed by preferences under
 * the "session" key. get loads from preferences while the field is null. set replaces the field
 * and writes the new value back. setInstance changes only the field and does not write
 * preferences.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.elmetec.skinhero.util.Preferences;

public final class Session
  extends BaseApiModel
{
  public static final Companion Companion = new Companion(null);
  private static Session instance;
  /**
   * Starts as an empty string rather than null, and the setter rejects null.
   */
  private String sessionId = "";
  
  public final String getSessionId()
  {
    return this.sessionId;
  }
  
  public final void setSessionId(String sessionId)
  {
    Intrinsics.checkParameterIsNotNull(sessionId, "<set-?>");
    this.sessionId = sessionId;
  }
  
  public static Session get()
  {
    return Companion.get();
  }
  
  public static void set(Session session)
  {
    Companion.set(session);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    /**
     * If the stored lookup yields null, the field stays null and the next call tries the load
     * again.
     */
    public final Session get()
    {
      // Loaded lazily from the stored preferences on first access
      if (getInstance() == null) {
        setInstance(Preferences.Companion.getObject("session", Session.class));
      }
      return getInstance();
    }
    
    public final Session getInstance()
    {
      return Session.instance;
    }
    
    public final void set(Session session)
    {
      setInstance(session);
      Preferences.Companion.putObject("session", session);
    }
    
    public final void setInstance(Session session)
    {
      Session.instance = session;
    }
  }
}
