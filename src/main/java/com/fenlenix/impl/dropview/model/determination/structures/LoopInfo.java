package com.fenlenix.impl.dropview.model.determination.structures;

/**
 * Loop information
 */
public class LoopInfo implements Cloneable {

    /** Name of the loop */
    private String name;
    /** Total number of loops */
    private int totalLoops;
    /** Number of the loop running */
    private int counterLoop;
    /** For automatic case. The number of headers in the sequencer to count loops in the run panel */
    private int counterRunPanel;
    /** Number of instructions from (including) the instruction ANALYSEDATA to the beginning of the loop in the sequencer */
    private int indent;
    /** Number of the PC label */
    private int pcLabel;
    /** Is the loop running? */
    private boolean running;
    /** Has the loop finished? */
    private boolean finished;
    /** Type of loop */
    private EnumLoopType loopType;

    /**
     * Default constructor
     * @param name name of the loop
     */
    public LoopInfo(String name) {
        // totalLoops, counterLoop, counterRunPanel, indent and pcLabel start at 0, and loopType
        // starts as null until it is set. The name is stored as given, including null.
        this.name = name;
        finished = false;
        running = false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public LoopInfo clone() throws CloneNotSupportedException {
        // A field-by-field copy gives a fully independent clone, because every field is a
        // primitive, a String or an enum.
        return (LoopInfo) super.clone();
    }

    /**
     * @return the totalLoops
     */
    public int getTotalLoops() {
        return totalLoops;
    }

    /**
     * @param totalLoops the totalLoops to set
     */
    public void setTotalLoops(int totalLoops) {
        this.totalLoops = totalLoops;
    }

    /**
     * @return the counterLoop
     */
    public int getCounterLoop() {
        return counterLoop;
    }

    /**
     * Increases by one the counter and returns it
     * @return the counterLoop
     */
    public int incCounterLoop() {
        // Pre-increment semantics: starting from 0, the first call returns 1. The counter is never
        // checked against totalLoops, so callers must detect the end of the loop themselves.
        counterLoop++;
        return counterLoop;
    }

    /**
     * @param counterLoop the counterLoop to set
     */
    public void setCounterLoop(int counterLoop) {
        // Allows resetting, for example to 0 before running the loop again. No range check against
        // totalLoops is made.
        this.counterLoop = counterLoop;
    }

    /**
     * @return the pcLabel
     */
    public int getPcLabel() {
        return pcLabel;
    }

    /**
     * @param pcLabel the pcLabel to set
     */
    public void setPcLabel(int pcLabel) {
        this.pcLabel = pcLabel;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the running
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * @param running the running to set
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public String toString() {
        return new StringBuilder("LoopInfo [name=").append(name).append(", totalLoops=").append(totalLoops)
                .append(", counterLoop=").append(counterLoop).append(", counterRunPanel=").append(counterRunPanel)
                .append(", indent=").append(indent).append(", pcLabel=").append(pcLabel).append(", running=")
                .append(running).append(", finished=").append(finished).append(", loopType=").append(loopType)
                .append("]").toString();
    }

    /**
     * @return the counterRunPanel
     */
    public int getCounterRunPanel() {
        return counterRunPanel;
    }

    /**
     * @param counterRunPanel the counterRunPanel to set
     */
    public void setCounterRunPanel(int counterRunPanel) {
        this.counterRunPanel = counterRunPanel;
    }

    /**
     * @return the indent
     */
    public int getIndent() {
        return indent;
    }

    /**
     * @param indent the indent to set
     */
    public void setIndent(int indent) {
        // This counts instructions from ANALYSEDATA (inclusive) to the start of the loop in the
        // sequencer, so it changes if the sequencer layout changes.
        this.indent = indent;
    }

    /**
     * @return the loopType
     */
    public EnumLoopType getLoopType() {
        return loopType;
    }

    /**
     * @param loopType the loopType to set
     */
    public void setLoopType(EnumLoopType loopType) {
        this.loopType = loopType;
    }

    /**
     * @return the finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @param finished the finished to set
     */
    public void setFinished(boolean finished) {
        // finished and running are independent flags. Setting one never updates the other.
        this.finished = finished;
    }
}
