/*
 * Holds the account data returned at login and keeps one shared copy of it in a static field
 * backed by stored preferences. Callers read it through getInstance, which loads the object stored
 * under the "login_data" key whenever the field is still null. saveLoginDataInstance replaces the
 * shared copy and writes it back under the same key, so later reads in this process see the new
 * value without reloading. The remaining members are getters and setters for the fields and do no
 * checking.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.elmetec.skinhero.util.Preferences;

import java.util.List;
import java.util.Map;

public final class LoginData
  extends BaseApiModel
{
  public static final Companion Companion = new Companion(null);
  /**
   * Shared copy used by both static accessors; it is null until the first load or save, and
   * getInstance retries the load on every call while it stays null.
   */
  private static LoginData loginInstance;
  private String appUrl;
  private Integer currentClientVersion;
  private List<EventData> events;
  private String gainedRef;
  private boolean hasAgreement;
  private boolean hasAvailableBonus;
  private boolean hasFreeLotteryAttempt;
  private String iconUrl;
  private String offersProvider;
  /**
   * The getter casts this to Map<String, Map<String, String>>; the unchecked cast changes only the
   * static type, and the same map object is returned.
   */
  private Map<String, ? extends Map<String, String>> providers;
  private UserProfile user;
  private String userName;
  
  public final String getAppUrl()
  {
    return this.appUrl;
  }
  
  public final Integer getCurrentClientVersion()
  {
    return this.currentClientVersion;
  }
  
  public final List<EventData> getEvents()
  {
    return this.events;
  }
  
  public final String getGainedRef()
  {
    return this.gainedRef;
  }
  
  public final boolean getHasAgreement()
  {
    return this.hasAgreement;
  }
  
  public final boolean getHasAvailableBonus()
  {
    return this.hasAvailableBonus;
  }
  
  public final boolean getHasFreeLotteryAttempt()
  {
    return this.hasFreeLotteryAttempt;
  }
  
  public final String getIconUrl()
  {
    return this.iconUrl;
  }
  
  public final String getOffersProvider()
  {
    return this.offersProvider;
  }
  
  public final Map<String, Map<String, String>> getProviders()
  {
    return (Map)this.providers;
  }
  
  public final UserProfile getUser()
  {
    return this.user;
  }
  
  public final String getUserName()
  {
    return this.userName;
  }
  
  public final void setAppUrl(String appUrl)
  {
    this.appUrl = appUrl;
  }
  
  public final void setCurrentClientVersion(Integer currentClientVersion)
  {
    this.currentClientVersion = currentClientVersion;
  }
  
  public final void setEvents(List<EventData> events)
  {
    this.events = events;
  }
  
  public final void setGainedRef(String gainedRef)
  {
    this.gainedRef = gainedRef;
  }
  
  public final void setHasAgreement(boolean hasAgreement)
  {
    this.hasAgreement = hasAgreement;
  }
  
  public final void setHasAvailableBonus(boolean hasAvailableBonus)
  {
    this.hasAvailableBonus = hasAvailableBonus;
  }
  
  public final void setHasFreeLotteryAttempt(boolean hasFreeLotteryAttempt)
  {
    this.hasFreeLotteryAttempt = hasFreeLotteryAttempt;
  }
  
  public final void setIconUrl(String iconUrl)
  {
    this.iconUrl = iconUrl;
  }
  
  public final void setOffersProvider(String offersProvider)
  {
    this.offersProvider = offersProvider;
  }
  
  public final void setProviders(Map<String, ? extends Map<String, String>> providers)
  {
    this.providers = providers;
  }
  
  public final void setUser(UserProfile user)
  {
    this.user = user;
  }
  
  public final void setUserName(String userName)
  {
    this.userName = userName;
  }
  
  /**
   * Static shortcut so Java callers need not go through Companion; it gives the same result as
   * Companion.getInstance.
   */
  public static LoginData getInstance()
  {
    return Companion.getInstance();
  }
  
  public static void saveLoginDataInstance(LoginData data)
  {
    Companion.saveLoginDataInstance(data);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    private final LoginData getLoginInstance()
    {
      return LoginData.loginInstance;
    }
    
    private final void setLoginInstance(LoginData data)
    {
      LoginData.loginInstance = data;
    }
    
    /**
     * Returns the shared copy, filling it from preferences first if it is null; if that load also
     * yields null, the next call tries again.
     */
    public final LoginData getInstance()
    {
      // Loaded lazily from the stored preferences on first access
      if (getLoginInstance() == null) {
        setLoginInstance(Preferences.Companion.getObject("login_data", LoginData.class));
      }
      return getLoginInstance();
    }
    
    /**
     * Setting the field before writing to preferences means getInstance returns the new data
     * straight away; passing null makes the next getInstance reload from preferences.
     */
    public final void saveLoginDataInstance(LoginData data)
    {
      setLoginInstance(data);
      Preferences.Companion.putObject("login_data", data);
    }
  }
}
