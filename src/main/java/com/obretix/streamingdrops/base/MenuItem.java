/*
 * Mutable holder for one menu entry's three texts: the label, the command to run and the hover
 * text, all set by the constructor and each replaceable through its own setter.
 */
package com.obretix.streamingdrops.base;

public class MenuItem {
    private String label;
    private String executeCommand;
    private String hoverText;

    /**
     * Values are stored as passed, with no null or empty check.
     */
    public MenuItem(String label, String executeCommand, String hoverText) {
        this.label = label;
        this.executeCommand = executeCommand;
        this.hoverText = hoverText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getExecuteCommand() {
        return executeCommand;
    }

    public void setExecuteCommand(String executeCommand) {
        this.executeCommand = executeCommand;
    }

    public String getHoverText() {
        return hoverText;
    }

    public void setHoverText(String hoverText) {
        this.hoverText = hoverText;
    }
}
