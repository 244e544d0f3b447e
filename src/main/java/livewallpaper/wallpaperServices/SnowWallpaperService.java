package livewallpaper.wallpaperServices;

/**
 * Stand-in for the snow particle wallpaper: draws the chosen background with the engine of
 * RandomWallpaperService.
 */
public class SnowWallpaperService extends RandomWallpaperService {
}
