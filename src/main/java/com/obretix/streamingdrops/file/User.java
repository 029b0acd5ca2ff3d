/*
 * Keeps per-player records keyed by a UUID string: Minecraft name, Twitch channel, link state and
 * drop count. No defaults are registered, and each setter saves the whole file at once and returns
 * the result of save().
 */
package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

public class User extends Yaml {
	
	public User(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {

	}

	/**
	 * With no entry, getString gives null and toLowerCase throws; the catch turns that into an
	 * empty string.
	 */
	public String getMinecraftname(String uuid) {
		try {
			return yml.getString(String.format(DefaultValue.userMinecraftname, uuid)).toLowerCase();
		}catch(Exception e) {
			return "";
		}
	}
	
	public String getTwitchchannel(String uuid) {
		try {
			return yml.getString(String.format(DefaultValue.userTwitchchannel, uuid)).toLowerCase();
		}catch(Exception e) {
			return "";
		}
	}
	
	public int getDropsAmount(String uuid) {
		return yml.getInt(String.format(DefaultValue.userDropsAmount, uuid));
	}
	
	/**
	 * The name is stored as given and lower-cased only on read, whereas setTwitchchannel
	 * lower-cases before storing.
	 */
	public boolean setMinecraftname(String uuid, String name) {
		yml.set(String.format(DefaultValue.userMinecraftname, uuid), name);
			return save();
	}
	
	public boolean setTwitchchannel(String uuid, String name) {
		yml.set(String.format(DefaultValue.userTwitchchannel, uuid), name.toLowerCase());
			return save();
	}
	
	public boolean setDropsAmount(String uuid, int amount) {
		yml.set(String.format(DefaultValue.userDropsAmount, uuid), amount);
			return save();
	}
	
	public boolean setTwitchLinked(String uuid, boolean value) {
		yml.set(String.format(DefaultValue.userTwitchLinked, uuid), value);
			return save();
	}
	
	public boolean getTwitchLinked(String uuid) {
		return yml.getBoolean(String.format(DefaultValue.userTwitchLinked, uuid));
	}
}
