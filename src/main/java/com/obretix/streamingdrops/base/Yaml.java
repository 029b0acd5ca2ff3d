/*
 * Keeps one YAML file loaded in yml: construction creates the parent directory, then reload reads
 * the file, has the subclass fill in defaults, saves, and reads the file again.
 */
package com.obretix.streamingdrops.base;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class Yaml {

    protected FileConfiguration yml;
    protected String path;

    public Yaml(String path) {
        this.path = path;
        createDirectory(path);
        reload();
    }

    /**
     * Runs on each reload against yml as loaded from disk; whatever it adds is then saved.
     */
    public abstract void fillDefaultConfig();

    private void createDirectory(String path) {
        String pathNew = new File(path).getParent() + "/";
        File dir = new File(pathNew);
        dir.mkdirs();
    }

    public void reload() {
        // read the file first, so the defaults are added to what is on disk and not saved over it
        yml = YamlConfiguration.loadConfiguration(new File(path));
        createDefault();
        // Re-read so yml matches the written file; if save failed, defaults added only in memory
        // are lost.
        yml = YamlConfiguration.loadConfiguration(new File(path));
    }

    public boolean save() {
        try {
            yml.save(new File(path));
            return true;
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }
    }

    public boolean save(FileConfiguration newerYml) {
        // Replaced before writing, and kept even if the write fails.
        this.yml = newerYml;
        return this.save();
    }

    public FileConfiguration getYml() {
        return yml;
    }

    public void createDefault() {
        fillDefaultConfig();
        save();
    }

    public List<String> getCustomKeys(String key) {
        List<String> list = new ArrayList<String>();
        // getKeys(false) yields only the direct children of the section.
        for (String item : yml.getConfigurationSection(key).getKeys(false))
            list.add(item);
        return list;
    }
}
