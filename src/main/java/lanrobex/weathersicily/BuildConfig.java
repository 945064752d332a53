package lanrobex.weathersicily;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lanrobex.weathersicily";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.733";
  public static final int VERSION_CODE = 123;
}
