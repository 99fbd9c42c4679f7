package com.fenlenix.gui.mcs.commands;

import com.fenlenix.gui.mcs.CommandsEnum;
import com.fenlenix.gui.mcs.Message;
import com.fenlenix.gui.mcs.potentiostatState.IPotentiostatState;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.business.ServicesFactoryImpl;
import com.fenlenix.impl.dropview.model.device.DeviceType;

import java.util.List;

/**
 * This represents the interface (and also provides the base) of a manual
 * control script command. To execute any of these commands the parameters of
 * the command have to be provided.
 */

public abstract class AbstractManualControlScriptCommand {

    protected static int potentiostat = 0;
    protected static int galvanostat = 1;
    protected static int multiState = 3;
    /**
     * The "300" bounds apply to USTAT300. They are also the fallback whenever the device type
     * cannot be read or is not listed in a switch.
     */
    protected static int MINVOLTAGE300 = -2048;
    protected static int MAXVOLTAGE300 = 2048;
    protected static int MINVOLTAGE = -4095;
    protected static int MAXVOLTAGE = 4095;
    protected static int DEFAULTVOLTAGE = 1000;
    protected static int MINCURRENT300 = -2000;
    protected static int MAXCURRENT300 = 2000;
    protected static int MINCURRENT400 = -20000;
    protected static int MAXCURRENT400 = 20000;
    protected static int MINCURRENTMULTI = -80000;
    protected static int MAXCURRENTMULTI = 80000;
    protected static int DEFAULTCURRENT = 1000;
    protected static double MAXCHARGE300 = 262.14;
    protected static double MAXCHARGE400 = 2621.4;
    protected static double MAXCHARGEMULTI = 5242.8;
    protected static double DEFAULTCHARGE = 100;
    /**
     * Time bounds are in seconds, because setMessages in subclasses multiplies the time by 1000 to
     * get milliseconds.
     */
    protected static double MINTIME = 0.2D;
    protected static double MAXTIME = 65535D;
    protected static double DEFAULTTIME = 10;
    protected static int MINSTEP = -500;
    protected static int MAXSTEP = 500;
    protected static int DEFAULTSTEP = 1;

    public static final boolean DIALOG_SHOW_TIME_RANGE = false;

    private CommandsEnum commandType;

    private boolean loadedFromFile;

    /**
     * Creates the base of a new manual control script command.
     * 
     * @param commandType
     *            name of the command.
     * @param loadedFromFile
     *            indicates if the command was just created or was received from
     *            a file.
     */
    public AbstractManualControlScriptCommand(CommandsEnum commandType, boolean loadedFromFile) {
        this.commandType = commandType;
        this.loadedFromFile = loadedFromFile;
    }

    /**
     * Gets the type of the command
     * 
     * @return Type of commands (rest, OCV, etc..)
     */
    public CommandsEnum getCommandType() {
        return commandType;
    }

    @Override
    public String toString() {
        return commandType.toString();
    }

    /**
     * Get the minimum voltage depending on the device type.
     * 
     * @return Minimum voltage.
     */
    public int getMinVoltage() {

        // Every call asks a new services factory for the device type, so the result follows the
        // currently connected device. Any type other than USTAT300 gets the wider range. If the
        // lookup throws, the USTAT300 range is returned.
        try {

            if (new ServicesFactoryImpl().getDeviceServices().getDeviceType() != DeviceType.USTAT300) {
                return MINVOLTAGE;
            }

        }
        catch (BusinessException e) {

            e.printStackTrace();
        }

        return MINVOLTAGE300;
    }

    /**
     * Get the maximum voltage depending on the device type.
     * 
     * @return Maximum voltage.
     */
    public int getMaxVoltage() {

        try {

            if (new ServicesFactoryImpl().getDeviceServices().getDeviceType() != DeviceType.USTAT300) {
                return MAXVOLTAGE;
            }

        }
        catch (BusinessException e) {

            e.printStackTrace();
        }

        return MAXVOLTAGE300;

    }

    /**
     * Get the minimum current depending on the device type.
     * 
     * @return Minimum current.
     */
    public int getMinCurrent() {

        try {

            // A type not matched here, or a failed lookup, falls through to the USTAT300 bound
            // below.
            switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {

                case USTAT300:
                    return MINCURRENT300;

                case USTAT400:
                case USTATECL:
                    return MINCURRENT400;

                case MULTISTAT:
                case MULTISTATP:
                    return MINCURRENTMULTI;
            }
        }
        catch (BusinessException e) {

            e.printStackTrace();
        }

        return MINCURRENT300;
    }

    /**
     * Get the maximum current depending on the device type.
     * 
     * @return Maximum current.
     */
    public int getMaxCurrent() {

        try {

            switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {

                case USTAT300:
                    return MAXCURRENT300;

                case USTAT400:
                case USTATECL:
                    return MAXCURRENT400;

                case MULTISTAT:
                case MULTISTATP:
                    return MAXCURRENTMULTI;
            }
        }
        catch (BusinessException e) {

            e.printStackTrace();
        }

        return MAXCURRENT300;
    }

    /**
     * Get the minimum charge depending on the device type.
     * 
     * @return Minimum charge.
     */
    public double getMinCharge() {
        // The minimum charge is zero for every device type.
        return 0.0;
    }

    /**
     * Get the maximum charge depending on the device type.
     * 
     * @return Maximum charge.
     */
    public double getMaxCharge() {

        try {

            // This follows the same pattern as the current bounds, for example 2621.4 for USTAT400
            // and USTATECL.
            switch (new ServicesFactoryImpl().getDeviceServices().getDeviceType()) {

                case USTAT300:
                    return MAXCHARGE300;

                case USTAT400:
                case USTATECL:
                    return MAXCHARGE400;

                case MULTISTAT:
                case MULTISTATP:
                    return MAXCHARGEMULTI;
            }

        }
        catch (BusinessException e) {

            e.printStackTrace();
        }

        return MAXCHARGE300;
    }

    /**
     * Allows modify manual control script commands depending on concrete rules.
     */
    public abstract void modify();

    /**
     * This will execute the command. The command has to be complete (not an
     * editing command).
     * 
     * @return time elapsed executing steps in the command.
     */
    public abstract long execute(long timer);

    /**
     * Calculates the messages from the command.
     * 
     * @param intervalTime
     *            time needed to create a new message.
     * @param cellOff
     *            the potential needs to be 0 to go from current to potential
     *            working.
     * @param analogReading
     *            type of reading.
     */
    public abstract void setMessages(double intervalTime, boolean cellOff, boolean analogReading);

    /**
     * Check if are command errors.
     * 
     * @param potentiostatState
     *            current state.
     * @return Command error.
     */
    public abstract CommandError checkCommand(IPotentiostatState potentiostatState);

    /**
     * Gets the properties that specify a command, each one as a
     * [property name, property value] array.
     * 
     * @return Properties.
     */
    public abstract List<String[]> getProperties();

    /**
     * Gets the value of a property from the command.
     * 
     * @param propName
     *            name of the property.
     * @return Value of the property.
     */
    public String getPropValue(String propName) {

        // Names match case-insensitively and the first match wins. The result is null when no
        // property has that name, for example a cutoff that is not enabled.
        for (String[] vProp : getProperties()) {

            if (vProp[0].equalsIgnoreCase(propName))
                return vProp[1];
        }

        return null;
    }

    /**
     * Calculates the messages from the command.
     * 
     * @param intervalTime
     *            time needed to create a new message.
     * @param cellOff
     *            the potential needs to be 0 to go from current to potential
     *            working.
     * @param analogReading
     *            type of reading.
     * @return List of messages.
     */
    public abstract List<Message> getMessages(double intervalTime, boolean cellOff, boolean analogReading);

    /**
     * Determines whether the command was loaded from a file.
     */
    public boolean isLoadedFromFile() {
        // This value is fixed at construction and never changes afterwards.
        return loadedFromFile;
    }

    /**
     * Resets the counters and/or state variables in the command so that the
     * command starts in a new position. The default implementation does nothing
     * and has to be overridden in the commands that require some resetting.
     */
    public void resetCounters() {
        // By default does nothing.
    }

}
