package com.fenlenix.gui.mcs.commands;

import com.fenlenix.dropview.business.IConnectionServices;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.ManualControlScriptInputChart;
import com.fenlenix.gui.mcs.ManualControlScriptManagement;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.dialogs.CellOffCommandDialog;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * "Cell off" command.
 */
public class CellOffCommand extends AbstractManualControlScriptCommand {
    private ManualControlScriptManagement manualControlScriptManagement;

    private double time;

    private double topLimit;

    private double bottomLimit;

    private boolean hasTopLimit;

    private boolean hasBottomLimit;

    private int state;

    private List<Message> messages;

    /**
     * Create a new manual control script command of the specified type.
     * 
     * @param loadedFromFile
     *            Indicates if the command was loaded from a file. If false it
     *            was a new command created by the user
     */
    public CellOffCommand(boolean loadedFromFile) {
        super(CommandsEnum.CELLOFF, loadedFromFile);
    }

    /**
     * Create a new manual control script command of the specified type.
     * 
     * @param manualControlScriptManagement
     *            model.
     * @param loadedFromFile
     *            Indicates if the command was loaded from a file. If false it
     *            was a new command created by the user
     * @throws AbortCommandException
     *             Cell off command has been interrupted.
     */
    public CellOffCommand(ManualControlScriptManagement manualControlScriptManagement, boolean loadedFromFile)
            throws AbortCommandException {
        super(CommandsEnum.CELLOFF, loadedFromFile);
        this.manualControlScriptManagement = manualControlScriptManagement;

        // This preselects the potentiostatic option in the dialog before the user chooses.
        state = potentiostat;

        CellOffCommandDialog dialog = new CellOffCommandDialog(state, getMinVoltage(), getMaxVoltage(), getMinCurrent(),
                getMaxCurrent());
        dialog.pack();
        dialog.setVisible(true);

        // Cancelling throws, so no partly configured command is ever created. Limit values are
        // only read when their checkbox is enabled.
        if (dialog.getSelectedOption() == CellOffCommandDialog.Options.ACCEPT) {
            state = dialog.getState();
            time = dialog.getTime();
            if (dialog.hasTopLimit()) {
                hasTopLimit = true;
                topLimit = dialog.getTopLimit();
            }
            else {
                hasTopLimit = false;
            }
            if (dialog.hasBottomLimit()) {
                hasBottomLimit = true;
                bottomLimit = dialog.getBottomLimit();
            }
            else {
                hasBottomLimit = false;
            }
        }
        else {
            throw new AbortCommandException("Cell off");
        }

    }

    /**
     * Set manual control script management.
     * 
     * @param manualControlScriptManagement
     *            model.
     */
    public void setManualControlScriptManagement(ManualControlScriptManagement manualControlScriptManagement) {
        this.manualControlScriptManagement = manualControlScriptManagement;
    }

    /**
     * Set the time for the command.
     * 
     * @param time
     *            time to run the experiment.
     */
    public void setTime(double time) {
        this.time = time;
    }

    /**
     * Get the time for the command.
     * 
     * @return Time to run the experiment.
     */
    public double getTime() {
        return this.time;
    }

    /**
     * Set the cell of the device (no potential or no current).
     * 
     * @param state
     *            potential or current
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Get current state of the device (no potential or no current).
     * 
     * @return Potential or current.
     */
    public int getState() {
        return state;
    }

    /**
     * Determines if the manual control script has to stop when it reaches a top
     * limit.
     * 
     * @return True if the manual control script has to stop when it reaches a
     *         top limit, false otherwise
     */
    public boolean hasTopLimit() {
        return hasTopLimit;
    }

    /**
     * Define if the manual control script has to stop when it reaches a top
     * limit.
     * 
     * @param hasTopLimit
     *            Has top limit.
     */
    public void setHasTopLimit(boolean hasTopLimit) {
        this.hasTopLimit = hasTopLimit;
    }

    /**
     * Determines if the manual control script has to stop when it reaches a
     * bottom limit.
     * 
     * @return True if the manual control script has to stop when it reaches a
     *         bottom limit, false otherwise.
     */
    public boolean hasBottomLimit() {
        return hasBottomLimit;
    }

    /**
     * Define if the manual control script has to stop when it reaches a bottom
     * limit.
     * 
     * @param hasBottomLimit
     *            Has bottom limit.
     */
    public void setHasBottomLimit(boolean hasBottomLimit) {
        this.hasBottomLimit = hasBottomLimit;
    }

    /**
     * Set the value associated to the top limit.
     * 
     * @param topLimit
     *            Value of the top limit.
     */
    public void setTopLimit(double topLimit) {
        this.topLimit = topLimit;
    }

    /**
     * Get the value associated to the top limit.
     * 
     * @return Value of the top limit.
     */
    public double getTopLimit() {
        return topLimit;
    }

    /**
     * Set the value associated to the bottom limit.
     * 
     * @param bottomLimit
     *            Value of the bottom limit.
     */
    public void setBottomLimit(double bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    /**
     * Get the value associated to the bottom limit.
     * 
     * @return Value of the bottom limit.
     */
    public double getBottomLimit() {
        return bottomLimit;
    }

    /**
     * Check if any error.
     * 
     * @param potentiostatState
     *            Mode of the potentiostat (potentiostatic or galvanostatic).
     * @return Errors of the command.
     */
    @Override
    public CommandError checkCommand(IPotentiostatState potentiostatState) {

        CommandError commandErrors = new CommandError();

        // Bounds are inclusive. A time of exactly 0.2 or 65535 is accepted.
        if (time < MINTIME || time > MAXTIME) {

            commandErrors.addErrorMessage("The time value " + time + " is out of the range.");
        }

        // The unit of the limits follows the state configured for this command: current bounds
        // in galvanostat and voltage bounds otherwise.
        if (state == galvanostat) {

            if (hasTopLimit && (topLimit < getMinCurrent() || topLimit > getMaxCurrent()))
                commandErrors.addErrorMessage("The cutoff > value " + topLimit + " is out of the range.");

            if (hasBottomLimit && (bottomLimit < getMinCurrent() || bottomLimit > getMaxCurrent()))
                commandErrors.addErrorMessage("The cutoff < value " + bottomLimit + " is out of the range.");

        }
        else { // potentiostat.

            if (hasTopLimit && (topLimit < getMinVoltage() || topLimit > getMaxVoltage()))
                commandErrors.addErrorMessage("The cutoff > value " + topLimit + " is out of the range.");

            if (hasBottomLimit && (bottomLimit < getMinVoltage() || bottomLimit > getMaxVoltage()))
                commandErrors.addErrorMessage("The cutoff < value " + bottomLimit + " is out of the range.");
        }

        // Equal limits are accepted. Only a bottom limit above the top limit is reported.
        if (hasBottomLimit && hasTopLimit) {
            if (bottomLimit > topLimit)
                commandErrors.addErrorMessage("The cutoff < value should be lower than the cutoff > value.");
        }

        // This runs whether or not errors were found.
        potentiostatState.getNode(1).setEnable(true);

        return commandErrors;
    }

    /**
     * Get properties of the cell off command.
     * 
     * @return List of properties.
     */
    @Override
    public List<String[]> getProperties() {
        String[] property;

        List<String[]> properties = new ArrayList<String[]>();

        property = new String[2];
        property[0] = "Time";
        property[1] = time + "";
        properties.add(property);

        property = new String[2];
        property[0] = "Limit type";
        // Any state other than potentiostat is reported as "Current".
        if (state == potentiostat)

            property[1] = "Potential";
        else
            property[1] = "Current";
        properties.add(property);

        // Cutoff entries are present only when enabled, so their absence means no limit.
        if (hasTopLimit) {
            property = new String[2];
            property[0] = "Cutoff >";
            property[1] = topLimit + "";
            properties.add(property);
        }

        if (hasBottomLimit) {
            property = new String[2];
            property[0] = "Cutoff <";
            property[1] = bottomLimit + "";
            properties.add(property);
        }

        return properties;
    }

    /**
     * Get the cell off message for the device.
     * 
     * @return Message of the command.
     */
    public String getMessage() {

        // Depending on the device:
        if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0)
                || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0)
                || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0)) {

            return "$c0000;";
        }

        return "$c0@" + manualControlScriptManagement.getNode() + ";";
    }

    /**
     * Execute the command.
     * 
     * @param timer
     *            tick counter.
     * @return Time elapsed.
     */
    @Override
    public long execute(long timer) {

        IConnectionServices connectionServices = new ServicesFactoryImpl().getConnectionServices();

        // The messages must already have been built by setMessages or getMessages; otherwise the
        // list is null.
        for (Message message : messages) {
            // The abort flag and the limits are checked before each message, so a stop takes
            // effect between messages and never in the middle of one.
            if (manualControlScriptManagement.getAbortManualControlScript()) {
                break;
            }
            if (hasTopLimit || hasBottomLimit) {
                try {

                    ManualControlScriptInputChart mcsic = ManualControlScriptInputChart.getSingletonObject();
                    if (mcsic.isValidLastPoint()) {

                        // The comparisons are strict, so a reading exactly equal to a limit does
                        // not stop the command. The check is skipped until the chart has a valid
                        // last point.
                        if (((hasTopLimit) && (topLimit < mcsic.getLastPoint()))
                                || ((hasBottomLimit) && (bottomLimit > mcsic.getLastPoint()))) {
                            break;
                        }
                    }
                }
                catch (BusinessException e) {

                    e.printStackTrace();
                }
            }

            try {

                // Execute message
                long t1 = System.currentTimeMillis();

                connectionServices.writeBytes(message.getMessage().getBytes());

                long t2 = System.currentTimeMillis();

                // The write time is subtracted so that each message takes about getSleep() ms in
                // total. If the write takes longer than that, the sleep is clamped to zero.
                long t = message.getSleep() - (t2 - t1);

                Thread.sleep((t > 0) ? t : 0);

                // Next timer
                timer += message.getSleep();

                // Only for reading messages ($g... or $ib...)
                if ((message.getMessage().length() > 0)
                        && ((message.getMessage().charAt(1) == 'g') || message.getMessage().charAt(2) == 'b')) {
                    try {
                        ManualControlScriptInputChart.getSingletonObject().addTime(timer);
                    }
                    catch (BusinessException e) {
                        Register.getLogger().info(e.getMessage());
                    }

                }

            }
            catch (InterruptedException e) {
                Register.getLogger().info(e.getMessage());
            }
            catch (BusinessException e) {
                Register.getLogger().info(e.getMessage());
            }

        }
        return (timer);
    }

    /** Calculates the messages of the command. */
    @Override
    public void setMessages(double intervalTime, boolean cellOff, boolean analogReading) {

        messages = new ArrayList<Message>();

        long timeMessage = 100L;
        long timeZero = 0L;

        // Milliseconds are used from here on. For example, 10 s becomes 10000.
        double time = (getTime() * 1000);
        // A mode switch is sent only when the tracked real state differs. The tracked state is
        // then updated, so the results depend on the order in which commands are built.
        if (state == potentiostat && manualControlScriptManagement.getRealState() != potentiostat) {
            messages.add(new Message("$l000" + potentiostat + ";", 0L));
            time -= 0.0;
            manualControlScriptManagement.setRealState(potentiostat);
        }
        if (state == galvanostat && manualControlScriptManagement.getRealState() != galvanostat) {
            messages.add(new Message("$l000" + galvanostat + ";", 0L));
            time -= 0.0;
            manualControlScriptManagement.setRealState(galvanostat);
        }
        messages.add(new Message(getMessage(), 0L));
        time -= 0.0;
        // This marks the management object as cell-off for the commands built after this one.
        manualControlScriptManagement.setCellOff(true);
        // Depending on the device:
        if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0)
                || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0)
                || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0)) {

            if (state == potentiostat)
                messages.add(new Message("$g0002;", 0L));
            else
                messages.add(new Message("$g0000;", 0L));
        }
        else {
            if (state == potentiostat)
                messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";", 0L));
            else
                messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";", 0L));

        }
        int reads = 0;

        if (analogReading) {
            // Each iteration sends two messages of one interval each, and the division truncates.
            // For example, 10300 ms with a 1 s interval gives 5 reads, using 10000 ms and leaving
            // 300.
            reads = (int) (time / (2.0 * intervalTime * 1000));
            for (int i = 0; i < reads; i++) {

                // Depending on the device:
                if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0)
                        || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0)
                        || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0)) {

                    if (state == potentiostat)
                        messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
                    else
                        messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
                }
                else {

                    if (state == potentiostat)
                        messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";",
                                (long) (intervalTime * 1000)));
                    else
                        messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
                                (long) (intervalTime * 1000)));
                }

                time -= (intervalTime * 1000);
                messages.add(new Message("$ib0080;", (long) (intervalTime * 1000)));
                time -= (intervalTime * 1000);
            }
        }
        else {
            // Each iteration sends one message of one interval. For example, 10000 ms with a 0.5 s
            // interval gives 20 reads and no remainder.
            reads = (int) (time / (intervalTime * 1000));
            for (int j = 0; j < reads; j++) {

                // Depending on the device:
                if ((manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT400) == 0)
                        || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTATECL) == 0)
                        || (manualControlScriptManagement.getDeviceType().compareTo(DeviceType.USTAT300) == 0)) {

                    if (state == potentiostat)
                        messages.add(new Message("$g0002;", (long) (intervalTime * 1000)));
                    else
                        messages.add(new Message("$g0000;", (long) (intervalTime * 1000)));
                }
                else {

                    if (state == potentiostat)
                        messages.add(new Message("$g2@" + manualControlScriptManagement.getNode() + ";",
                                (long) (intervalTime * 1000)));
                    else
                        messages.add(new Message("$g0@" + manualControlScriptManagement.getNode() + ";",
                                (long) (intervalTime * 1000)));
                }
                time -= (intervalTime * 1000);
            }
        }

        // Leftover time shorter than the loop consumes is spent as a silent wait with empty text,
        // so the command lasts the full configured time.
        if (time > 0)
            messages.add(new Message("", (long) time));
    }

    /**
     * Get the messages of the command, calculating them if needed.
     * 
     * @param intervalTime
     *            Time between messages.
     * @param cellOff
     *            Cell off in current.
     * @param analogReading
     *            Analog reading for the command.
     * @return List of message to show in the command.
     */
    @Override
    public List<Message> getMessages(double intervalTime, boolean cellOff, boolean analogReading) {

        // The list is cached. Later calls ignore new arguments until modify clears the cache.
        if (messages == null)
            setMessages(intervalTime, cellOff, analogReading);

        return messages;

    }

    /**
     * Modify the command.
     */
    @Override
    public void modify() {
        CellOffCommandDialog dialog = new CellOffCommandDialog(state, getMinVoltage(), getMaxVoltage(), getMinCurrent(),
                getMaxCurrent());
        dialog.setTime(time);
        // Limits are preset in the dialog only when they are enabled.
        if (hasTopLimit)
            dialog.setTopLimit(topLimit);

        if (hasBottomLimit)
            dialog.setBottomLimit(bottomLimit);

        dialog.pack();
        dialog.setVisible(true);

        if (dialog.getSelectedOption() == CellOffCommandDialog.Options.ACCEPT) {
            state = dialog.getState();
            time = dialog.getTime();
            if (dialog.hasTopLimit()) {
                hasTopLimit = true;
                topLimit = dialog.getTopLimit();
            }
            else {
                hasTopLimit = false;
            }
            if (dialog.hasBottomLimit()) {
                hasBottomLimit = true;
                bottomLimit = dialog.getBottomLimit();
            }
            else {
                hasBottomLimit = false;
            }
        }
        // The cache is cleared even when the dialog is cancelled, so the messages are rebuilt on
        // the next getMessages call.
        messages = null;
    }

}
