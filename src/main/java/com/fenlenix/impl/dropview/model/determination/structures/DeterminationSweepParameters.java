package com.fenlenix.impl.dropview.model.determination.structures;

import com.fenlenix.dropview.model.technic.IParameter;
import com.fenlenix.dropview.model.technic.ITechnic;
import com.fenlenix.dropview.utils.Register;
import com.fenlenix.impl.dropview.business.BusinessException;
import com.fenlenix.impl.dropview.model.technic.TechnicEnum;
import com.fenlenix.impl.dropview.model.technic.UserParameters;
import com.fenlenix.impl.dropview.model.technic.ustat400.TechnicFactoryUstat400Impl;

/**
 * PGE parameters common to every sweep type
 */
public class DeterminationSweepParameters implements Cloneable {

    /** Pulse time */
    private static final double DEFAULT_PULSE_TIME = 40;
    /** Cleaning potential. Unit: V */
    private float cleaningPotential;
    /** Cleaning time. Unit: s */
    private float cleaningTime;
    /** Deposition potential. Unit: V */
    private float depositionPotential;
    /** Deposition time. Unit: s */
    private float depositionTime;
    /** Equilibration time. Unit: s */
    private float equilibrationTime;
    /** Leave cell on. */
    private boolean leaveCellOn;
    /** Stand by potential. */
    private boolean standByPotential;
    /** Stand by voltage. Unit: V */
    private float standByVoltage;
    /** Current range. */
    private IParameter currentRange;
    /** Start potential. Unit: V */
    private float startPotential;
    /** Final potential. Unit: V */
    private float endPotential;
    /** Potential step. Unit: V */
    private float potentialStep;
    /** Amplitude. Unit: V. */
    private float amplitude;
    /** Frequency. Unit: Hz */
    private float frequency;
    /** Sweep rate of the LSV sweep. Unit: V/s */
    private float sweepRateLSV;
    /** Sweep rate of the DP sweep. Unit: V/s */
    private float sweepRateDP;

    /** Pulse potential. Unit: V */
    private float pulsePotential;
    /** Pulse time. */
    private float pulseTime;

    /**
     * Default constructor. Loads the default parameters of the SWV, DPV and LSV technics
     */
    public DeterminationSweepParameters() {
        // Each technic comes from a fresh factory call. Every value read below is a copy taken at
        // construction time, so later changes to the technic defaults do not reach an existing
        // instance.
        ITechnic technic;
        // Only BusinessException is caught. If one is thrown, the fields read before the failing
        // call keep their values and the rest stay at Java defaults (0, false, null). The
        // constructor never passes the exception on to its caller.
        try {
            technic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.SWV);
            leaveCellOn = technic.isCellOn();
            standByPotential = technic.isStandByPotential();
            standByVoltage = technic.getStandByPotentialValue();

            // Get the cleaning parameters
            cleaningPotential = technic.getPretreatmentParameter(UserParameters.ECOND.getName()).getValue();
            // The cleaning and deposition values are read as pretreatment parameters of the SWV
            // technic, not as user parameters.
            cleaningTime = technic.getPretreatmentParameter(UserParameters.TCOND.getName()).getValue();

            // Get the deposition parameters
            depositionPotential = technic.getPretreatmentParameter(UserParameters.EDEP.getName()).getValue();
            depositionTime = technic.getPretreatmentParameter(UserParameters.TDEP.getName()).getValue();

            // Get the equilibration parameters
            equilibrationTime = technic.getPretreatmentParameter(UserParameters.TEQUIL.getName()).getValue();

            // Current range
            currentRange = CurrentsRange.getInstance().getList().get(0);

            // SQW sweep. User parameters
            startPotential = technic.getChannelUserParameter(UserParameters.EBEGIN.getName(), 0).getValue();
            endPotential = technic.getChannelUserParameter(UserParameters.EEND.getName(), 0).getValue();
            potentialStep = technic.getCommonUserParameter(UserParameters.ESTEP.getName()).getValue();
            amplitude = technic.getCommonUserParameter(UserParameters.EAMP.getName()).getValue();
            frequency = technic.getCommonUserParameter(UserParameters.FREQ.getName()).getValue();

            // DP and LSV sweeps. User parameters
            technic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.DPV);
            ITechnic lsvTechnic = new TechnicFactoryUstat400Impl().getTechnic(TechnicEnum.LSV);
            // LSV and DP each have their own SRATE parameter. The two are read from different
            // technics and kept in separate fields.
            this.sweepRateLSV = lsvTechnic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
            this.sweepRateDP = technic.getCommonUserParameter(UserParameters.SRATE.getName()).getValue();
            pulsePotential = technic.getCommonUserParameter(UserParameters.EPULS.getName()).getValue();
            // The pulse time does not come from any technic. It is always the fixed
            // DEFAULT_PULSE_TIME (40), narrowed to float.
            pulseTime = (float) DEFAULT_PULSE_TIME;

            Register.getLogger().debug("");
        } catch (BusinessException e) {
            e.printStackTrace();
        }

    }

    /**
     * This is a shallow copy. The primitive fields are duplicated, but currentRange is the same
     * IParameter object in both instances.
     */
    @Override
    public DeterminationSweepParameters clone() {
        try {
            DeterminationSweepParameters clon = (DeterminationSweepParameters) super.clone();
            return clon;
        } catch (CloneNotSupportedException e) {
            // The clone cannot fail because the class implements Cloneable. Only the message of
            // the exception is passed on, not its cause.
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * @return the leaveCellOn
     */
    public boolean isLeaveCellOn() {
        return leaveCellOn;
    }

    /**
     * @param leaveCellOn the leaveCellOn to set
     */
    public void setLeaveCellOn(boolean leaveCellOn) {
        this.leaveCellOn = leaveCellOn;
    }

    /**
     * @return the standByPotential
     */
    public boolean isStandByPotential() {
        return standByPotential;
    }

    /**
     * @param standByPotential the standByPotential to set
     */
    public void setStandByPotential(boolean standByPotential) {
        this.standByPotential = standByPotential;
    }

    /**
     * @return the standByVoltage
     */
    public float getStandByVoltage() {
        return standByVoltage;
    }

    /**
     * @param standByVoltage the standByVoltage to set
     */
    public void setStandByVoltage(float standByVoltage) {
        this.standByVoltage = standByVoltage;
    }

    /**
     * @return the cleaningPotential
     */
    public float getCleaningPotential() {
        return cleaningPotential;
    }

    /**
     * @param cleaningPotential the cleaningPotential to set
     */
    public void setCleaningPotential(float cleaningPotential) {
        this.cleaningPotential = cleaningPotential;
    }

    /**
     * @return the cleaningTime
     */
    public float getCleaningTime() {
        return cleaningTime;
    }

    /**
     * @param cleaningTime the cleaningTime to set
     */
    public void setCleaningTime(float cleaningTime) {
        this.cleaningTime = cleaningTime;
    }

    /**
     * @return the depositionPotential
     */
    public float getDepositionPotential() {
        return depositionPotential;
    }

    /**
     * @param depositionPotential the depositionPotential to set
     */
    public void setDepositionPotential(float depositionPotential) {
        this.depositionPotential = depositionPotential;
    }

    /**
     * @return the depositionTime
     */
    public float getDepositionTime() {
        return depositionTime;
    }

    /**
     * @param depositionTime the depositionTime to set
     */
    public void setDepositionTime(float depositionTime) {
        this.depositionTime = depositionTime;
    }

    /**
     * @return the equilibrationTime
     */
    public float getEquilibrationTime() {
        return equilibrationTime;
    }

    /**
     * @param equilibrationTime the equilibrationTime to set
     */
    public void setEquilibrationTime(float equilibrationTime) {
        this.equilibrationTime = equilibrationTime;
    }

    /**
     * @return the startPotential
     */
    public float getStartPotential() {
        return startPotential;
    }

    /**
     * @param startPotential the startPotential to set
     */
    public void setStartPotential(float startPotential) {
        this.startPotential = startPotential;
    }

    /**
     * @return the endPotential
     */
    public float getEndPotential() {
        return endPotential;
    }

    /**
     * @param endPotential the endPotential to set
     */
    public void setEndPotential(float endPotential) {
        this.endPotential = endPotential;
    }

    /**
     * @return the potentialStep
     */
    public float getPotentialStep() {
        return potentialStep;
    }

    /**
     * @param potentialStep the potentialStep to set
     */
    public void setPotentialStep(float potentialStep) {
        this.potentialStep = potentialStep;
    }

    /**
     * @return the amplitude
     */
    public float getAmplitude() {
        return amplitude;
    }

    /**
     * @param amplitude the amplitude to set
     */
    public void setAmplitude(float amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * @return the frequency
     */
    public float getFrequency() {
        return frequency;
    }

    /**
     * @param frequency the frequency to set
     */
    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    /**
     * @return the currentRange
     */
    public IParameter getCurrentRange() {
        return currentRange;
    }

    /**
     * @param currentRange the currentRange to set
     */
    public void setCurrentRange(IParameter currentRange) {
        this.currentRange = currentRange;
    }

    /**
     * @return the sweepRateLSV
     */
    public float getSweepRateLSV() {
        return sweepRateLSV;
    }

    /**
     * @return the sweepRateDP
     */
    public float getSweepRateDP() {
        return sweepRateDP;
    }

    /**
     * @param sweepRateLSV the sweepRateLSV to set
     */
    public void setSweepRateLSV(float sweepRateLSV) {
        this.sweepRateLSV = sweepRateLSV;
    }

    /**
     * @param sweepRateDP the sweepRateDP to set
     */
    public void setSweepRateDP(float sweepRateDP) {
        this.sweepRateDP = sweepRateDP;
    }

    /**
     * @return the pulsePotential
     */
    public float getPulsePotential() {
        return pulsePotential;
    }

    /**
     * @param pulsePotential the pulsePotential to set
     */
    public void setPulsePotential(float pulsePotential) {
        this.pulsePotential = pulsePotential;
    }

    /**
     * @return the pulseTime
     */
    public float getPulseTime() {
        return pulseTime;
    }

    /**
     * @param pulseTime the pulseTime to set
     */
    public void setPulseTime(float pulseTime) {
        this.pulseTime = pulseTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DeterminationSweepParameters [cleaningPotential=");
        builder.append(cleaningPotential);
        builder.append(", cleaningTime=");
        builder.append(cleaningTime);
        builder.append(", depositionPotential=");
        builder.append(depositionPotential);
        builder.append(", depositionTime=");
        builder.append(depositionTime);
        builder.append(", equilibrationTime=");
        builder.append(equilibrationTime);
        builder.append(", leaveCellOn=");
        builder.append(leaveCellOn);
        builder.append(", standByPotential=");
        builder.append(standByPotential);
        builder.append(", standByVoltage=");
        builder.append(standByVoltage);
        builder.append(", currentRange=");
        builder.append(currentRange);
        builder.append(", startPotential=");
        builder.append(startPotential);
        builder.append(", endPotential=");
        builder.append(endPotential);
        builder.append(", potentialStep=");
        builder.append(potentialStep);
        builder.append(", amplitude=");
        builder.append(amplitude);
        builder.append(", frequency=");
        builder.append(frequency);
        builder.append(", sweepRateLSV=");
        builder.append(sweepRateLSV);
        builder.append(", sweepRateDP=");
        builder.append(sweepRateDP);
        builder.append(", pulsePotential=");
        builder.append(pulsePotential);
        builder.append(", pulseTime=");
        builder.append(pulseTime);
        builder.append("]");
        return builder.toString();
    }

}
