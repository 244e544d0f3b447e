package livewallpaper.wallpaperServices;

/**
 * Stand-in for the rain particle wallpaper: draws the chosen background with the engine of
 * RandomWallpaperService.
 */
public class RainWallpaperService extends RandomWallpaperService {
}
