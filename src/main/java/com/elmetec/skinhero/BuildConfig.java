package com.elmetec.skinhero;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.skinhero";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "minecraftV2";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "0.1.1";
  public static final String APP_NAME = "minecraft";
  public static final String FLAVOR_app = "minecraft";
  public static final String FLAVOR_version = "v2";
  public static final String GOOGLE_API_CLIENT_ID = "YOUR_GOOGLE_API_CLIENT_ID";
  public static final String API_HOST = "http://skins.example/";
  public static final String METRIKA_KEY = "YOUR_METRIKA_KEY";
  public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
  public static final String SUPPORT_EMAIL = "support@skins.example";
}
