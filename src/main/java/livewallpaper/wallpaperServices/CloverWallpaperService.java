package livewallpaper.wallpaperServices;

/**
 * Stand-in for the clover particle wallpaper: draws the chosen background with the engine of
 * RandomWallpaperService.
 */
public class CloverWallpaperService extends RandomWallpaperService {
}
