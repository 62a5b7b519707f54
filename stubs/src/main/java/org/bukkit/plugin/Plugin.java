// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    boolean isEnabled();

    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();
}
