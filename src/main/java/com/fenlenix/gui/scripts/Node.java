/*
 * Holds a numeric id, fixed at construction, plus two independent flags, enabled and
 * used-by-multichannel, that both start false and change only through their setters.
 */
package com.fenlenix.gui.scripts;

public class Node {

    private int id;
    private boolean enable;
    private boolean useByMultichannel;

    public Node(int id) {
        this.id = id;
        this.enable = false;
        this.useByMultichannel = false;

    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isUseByMultichannel() {
        return useByMultichannel;
    }

    public void setUseByMultichannel(boolean useByMultichannel) {
        this.useByMultichannel = useByMultichannel;
    }

    public int getId() {
        return id;
    }

}
