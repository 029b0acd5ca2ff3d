package com.obretix.streamingdrops.base;

import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * bStats metrics under the names the plug-in uses; the served bStats library does the work.
 */
public class Metrics extends org.bstats.bukkit.Metrics {

    public Metrics(JavaPlugin plugin, int serviceId) {
        super(plugin, serviceId);
    }

    public static class SingleLineChart extends org.bstats.charts.SingleLineChart {
        public SingleLineChart(String chartId, Callable<Integer> callable) {
            super(chartId, callable);
        }
    }

    public static class SimplePie extends org.bstats.charts.SimplePie {
        public SimplePie(String chartId, Callable<String> callable) {
            super(chartId, callable);
        }
    }
}
