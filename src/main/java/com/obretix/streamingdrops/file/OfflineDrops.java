package com.obretix.streamingdrops.file;

import com.obretix.streamingdrops.base.DefaultValue;
import com.obretix.streamingdrops.base.Yaml;

import java.util.List;

/**
 * Drops kept for players who were offline when they got them, keyed by UUID string. The setters
 * change only the in-memory config; saving is up to the caller.
 */
public class OfflineDrops extends Yaml {

	public OfflineDrops(String path) {
		super(path);
	}

	@Override
	public void fillDefaultConfig() {

	}

	public List<String> getCommands(String uuid) {
		return yml.getStringList(String.format(DefaultValue.offlinedropsCommands, uuid));
	}

	public void setCommands(String uuid, List<String> commands) {
		yml.set(String.format(DefaultValue.offlinedropsCommands, uuid), commands);
	}

	public int getAmount(String uuid) {
		return yml.getInt(String.format(DefaultValue.offlinedropsAmount, uuid));
	}

	public void setAmount(String uuid, int amount) {
		yml.set(String.format(DefaultValue.offlinedropsAmount, uuid), amount);
	}
}
