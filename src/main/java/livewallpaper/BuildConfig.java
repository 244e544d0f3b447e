package livewallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.AquariumLiveWallpapernn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comAquariumLiveWallpapernn";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "1.52";
}
