// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        name = (String) yaml.get("name");
        // A missing version becomes the string "null" here, while Bukkit rejects it.
        version = String.valueOf(yaml.get("version"));
        main = (String) yaml.get("main");
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }
}
